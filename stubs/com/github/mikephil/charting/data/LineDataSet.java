// Stand-in for MPAndroidChart's LineDataSet: how one line is drawn (width, dashes, circles, fill).
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    /**
     * mode is stored but ignored: points are always joined by straight segments, while
     * MPAndroidChart draws steps or curves for the other modes.
     */
    public Mode mode = Mode.LINEAR;
    public float lineWidth = 2.5f, circleRadius = 4f, formLineWidth = 1f;
    public int circleColor = 0xFF8CEAFF;
    public boolean drawCircles = true, drawCircleHole = true, drawFilled;
    public DashPathEffect dashPathEffect;
    public Drawable fillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }
}
