// Stand-in for MPAndroidChart's LineChart: draws axes, labels, grid and each line data set (dashes, circles, fill, icons).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    /**
     * Only the left and X axes are drawn. axisRight takes settings but is never drawn, while
     * MPAndroidChart draws a right axis unless it is disabled, and drawZeroLine is never read.
     */
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    private static float niceStep(float raw) {
        if (raw <= 0) return 1f;
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        for (float f : new float[]{1f, 2f, 2.5f, 4f, 5f, 10f}) if (raw <= f * magnitude) return f * magnitude;
        return 10f * magnitude;
    }

    private float[] range(AxisBase axis, boolean x) {
        // Bounds are the raw data extremes or the custom values, with no space added, unlike
        // MPAndroidChart's Y axis, which pads the range by a percentage at top and bottom.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.dataSets) for (Entry e : set.entries) {
            float v = x ? e.getX() : e.getY();
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (axis.customMinimum || min == Float.MAX_VALUE) min = axis.axisMinimum;
        if (axis.customMaximum || max == -Float.MAX_VALUE) max = axis.axisMaximum;
        return new float[]{min, max == min ? min + 1 : max};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float[] xr = range(xAxis, true), yr = range(axisLeft, false);
        float textH = textPaint.getTextSize();
        float yStep = niceStep((yr[1] - yr[0]) / 5), xStep = niceStep((xr[1] - xr[0]) / 6);
        float labelW = 0;
        for (float v = (float) Math.ceil(yr[0] / yStep) * yStep; v <= yr[1]; v += yStep)
            labelW = Math.max(labelW, textPaint.measureText(axisLeft.format(v)));
        boolean bottomLabels = xAxis.isEnabled() && xAxis.position == XAxis.XAxisPosition.BOTTOM;
        content.set(getPaddingLeft() + extraOffsets[0] + (axisLeft.isEnabled() ? labelW + dp(6) : dp(4)),
                getPaddingTop() + extraOffsets[1] + dp(4) + (bottomLabels ? 0 : textH + dp(4)),
                getWidth() - getPaddingRight() - extraOffsets[2] - dp(8),
                getHeight() - getPaddingBottom() - extraOffsets[3] - (bottomLabels ? textH + dp(6) : dp(4)));
        if (content.width() <= 0 || content.height() <= 0) return;
        float sx = content.width() / (xr[1] - xr[0]), sy = content.height() / (yr[1] - yr[0]);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.8f));
        if (axisLeft.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(axisLeft.getTextColor());
            for (float v = (float) Math.ceil(yr[0] / yStep) * yStep; v <= yr[1]; v += yStep) {
                float py = content.bottom - (v - yr[0]) * sy;
                if (axisLeft.drawGridLines) {
                    paint.setColor(axisLeft.gridColor);
                    paint.setPathEffect(axisLeft.gridDashEffect);
                    canvas.drawLine(content.left, py, content.right, py, paint);
                }
                canvas.drawText(axisLeft.format(v), content.left - dp(4), py + textH / 3, textPaint);
            }
            paint.setPathEffect(null);
            paint.setColor(axisLeft.axisLineColor);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (xAxis.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(xAxis.getTextColor());
            float labelY = bottomLabels ? content.bottom + textH + dp(2) : content.top - dp(4);
            for (float v = (float) Math.ceil(xr[0] / xStep) * xStep; v <= xr[1]; v += xStep) {
                float px = content.left + (v - xr[0]) * sx;
                if (xAxis.drawGridLines) {
                    // X grid lines ignore gridDashEffect and stay solid, while MPAndroidChart
                    // dashes them once enableGridDashedLine is called on the X axis.
                    paint.setColor(xAxis.gridColor);
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
                canvas.drawText(xAxis.format(v), px, labelY, textPaint);
            }
            paint.setColor(xAxis.axisLineColor);
            float ay = bottomLabels ? content.bottom : content.top;
            canvas.drawLine(content.left, ay, content.right, ay, paint);
        }
        for (LineDataSet set : data.dataSets) {
            if (set.entries.isEmpty()) continue;
            Path line = new Path();
            float[] pts = new float[set.entries.size() * 2];
            for (int i = 0; i < set.entries.size(); i++) {
                Entry e = set.entries.get(i);
                pts[2 * i] = content.left + (e.getX() - xr[0]) * sx;
                pts[2 * i + 1] = content.bottom - (e.getY() * phaseY - yr[0]) * sy;
                if (i == 0) line.moveTo(pts[0], pts[1]);
                else line.lineTo(pts[2 * i], pts[2 * i + 1]);
            }
            // The area under a line is filled only when a drawable is set; MPAndroidChart falls
            // back to the fill colour when none is given.
            if (set.drawFilled && set.fillDrawable != null) {
                Path fill = new Path(line);
                fill.lineTo(pts[pts.length - 2], content.bottom);
                fill.lineTo(pts[0], content.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                set.fillDrawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                set.fillDrawable.draw(canvas);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(dp(set.lineWidth));
            paint.setPathEffect(set.dashPathEffect);
            canvas.drawPath(line, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.entries.size(); i++) {
                float px = pts[2 * i], py = pts[2 * i + 1];
                if (set.drawCircles) {
                    paint.setColor(set.circleColor);
                    canvas.drawCircle(px, py, dp(set.circleRadius), paint);
                    if (set.drawCircleHole) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(px, py, dp(set.circleRadius) / 2, paint);
                    }
                }
                Drawable icon = set.entries.get(i).getIcon();
                if (set.drawIcons && icon != null) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() / 2 : (int) dp(6);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() / 2 : (int) dp(6);
                    icon.setBounds((int) px - w, (int) py - h, (int) px + w, (int) py + h);
                    icon.draw(canvas);
                }
            }
        }
    }
}
