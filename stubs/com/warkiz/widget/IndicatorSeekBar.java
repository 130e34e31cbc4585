// Stand-in for IndicatorSeekBar (com.github.warkiz.widget:indicatorseekbar): a SeekBar that shows its progress text above the thumb and reports through OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * In this stub the bar extends the platform SeekBar, whereas the library's IndicatorSeekBar is a
 * View that draws its own track and indicator.
 */
public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;
    private String indicatorFormat;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF3D7BF7);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress reaches SeekParams here and fromUser is dropped, unlike the
                // library, whose SeekParams also carries fromUser and the seek bar.
                if (listener != null) listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /** Format of the text above the thumb; "${PROGRESS}" stands for the progress value. */
    public void setIndicatorTextFormat(String format) {
        indicatorFormat = format;
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), (int) (textPaint.getTextSize() * 1.5f)), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorFormat == null || getThumb() == null) return;
        Rect thumb = getThumb().getBounds();
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        canvas.drawText(indicatorFormat.replace("${PROGRESS}", String.valueOf(getProgress())), x, textPaint.getTextSize(), textPaint);
    }
}
