// Stand-in for IndicatorSeekBar's SeekParams (com.github.warkiz.widget:indicatorseekbar): the values reported while seeking.
package com.warkiz.widget;

public class SeekParams {
    /**
     * Only progress is set, unlike the library, which also reports progressFloat and fromUser.
     */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
