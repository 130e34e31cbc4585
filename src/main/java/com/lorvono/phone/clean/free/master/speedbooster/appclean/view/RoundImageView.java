/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the whole view. The corner
 * radius comes from the riv_radius attribute, and an absent value gives square corners. The
 * onLayout and setFrame overrides only delegate to the superclass.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;

public class RoundImageView extends ImageView {
    private float radius;

    public RoundImageView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attributeSet, int defStyleAttr) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attributeSet,
                R.styleable.RoundImageView,
                defStyleAttr,
                0);

        // getDimensionPixelSize rounds the dimension to whole pixels, and the default is 0, which
        // leaves the corners square.
        radius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_riv_radius, 0);
        // The TypedArray must not be read after it is recycled, so the radius is copied out first.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current width and height on every draw, so the corners
        // follow size changes.
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw so that image pixels outside the rounded path
        // are not drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }
}
