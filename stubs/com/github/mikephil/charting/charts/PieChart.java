// Stand-in for MPAndroidChart's PieChart: draws the slices with gaps, hole and highlight shift; a tap selects a slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    /**
     * usePercentValues, drawCenterText, drawEntryLabels and rotationEnabled are stored but never
     * read, so no labels, values or centre text are drawn and a drag never rotates the pie, unlike
     * MPAndroidChart.
     */
    private boolean usePercentValues, drawHole = true, drawCenterText = true, drawEntryLabels = true, rotationEnabled = true;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    private float total() {
        float sum = 0;
        for (PieEntry e : data.dataSet.entries) sum += Math.max(0, e.getY());
        return sum;
    }

    private int highlightedIndex() {
        if (highlighted == null || highlighted.length == 0 || data == null) return -1;
        for (int i = 0; i < data.dataSet.entries.size(); i++)
            if (data.dataSet.entries.get(i).getX() == highlighted[0].getX()) return i;
        return -1;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - extraOffsets[0] - extraOffsets[2];
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - extraOffsets[1] - extraOffsets[3];
        return Math.min(w, h) / 2f - dp(data.dataSet.selectionShift);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.dataSet;
        float total = total(), radius = radius();
        if (total <= 0 || radius <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float gap = (float) Math.toDegrees(dp(set.sliceSpace) / radius);
        float angle = rotationAngle;
        int selected = highlightedIndex();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.entries.size(); i++) {
            float sweep = Math.max(0, set.entries.get(i).getY()) / total * 360f * phaseY;
            // The selected slice is moved outward along its middle angle, whereas MPAndroidChart
            // draws it in place with a radius larger by the selection shift.
            float shift = i == selected ? dp(set.selectionShift) : 0;
            double mid = Math.toRadians(angle + sweep / 2);
            float ox = (float) Math.cos(mid) * shift, oy = (float) Math.sin(mid) * shift;
            oval.set(cx - radius + ox, cy - radius + oy, cx + radius + ox, cy + radius + oy);
            paint.setColor(set.getColor(i));
            if (sweep > gap) canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        performClick();
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float dist = (float) Math.hypot(dx, dy), radius = radius(), total = total();
        int index = -1;
        if (total > 0 && dist <= radius + dp(data.dataSet.selectionShift) && (!drawHole || dist >= radius * holeRadius / 100f)) {
            float touchAngle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 720) % 360;
            float start = 0;
            for (int i = 0; i < data.dataSet.entries.size() && index < 0; i++) {
                start += Math.max(0, data.dataSet.entries.get(i).getY()) / total * 360f;
                if (touchAngle < start) index = i;
            }
        }
        if (!highlightPerTapEnabled) return true;
        if (index < 0 || index == highlightedIndex()) {
            highlightValues(null);
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            PieEntry entry = data.dataSet.entries.get(index);
            highlightValues(new Highlight[]{new Highlight(entry.getX())});
            if (selectionListener != null) selectionListener.onValueSelected(entry, highlighted[0]);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
