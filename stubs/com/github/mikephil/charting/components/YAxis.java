// Stand-in for MPAndroidChart's YAxis: a vertical axis, with an optional line at zero.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * Never read here; MPAndroidChart draws a zero line when set.
     */
    public boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }
}
