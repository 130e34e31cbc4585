package com.lorvono.phone.clean.free.master.speedbooster.appclean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock that creates its own nine dot children, numbered 1 to 9 in row order.
 * Callbacks receive those numbers in the order the dots were chosen.
 */
public class PatternsUnlockView extends ViewGroup {
    private float dotSize;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private Drawable lingerDrawable;
    private Drawable errorDrawable;
    private float hitPadding;

    /**
     * Zero means no animation, so setActive neither starts nor clears one.
     */
    private int animationResId;

    private int lineColor;
    private int successColor;
    private int errorColor;
    private float strokeWidth;

    private float edgePadding;
    private float dotSpacing;

    /**
     * Whether a dot lying between the last selected dot and the newly touched one is selected
     * automatically, for example going from 1 to 3 also selects 2. The dots are laid out as shown
     * below:
     * <p />
     * 1 2 3
     * 4 5 6
     * 7 8 9
     */
    private boolean allowSkipping;

    private boolean errorState;
    private boolean inDisplayState;
    private final List<PatternDot> selectedDots = new ArrayList<>();
    private Paint linePaint;
    private Paint successPaint;
    private Paint errorPaint;
    private float touchX;
    private float touchY;
    private GestureCallback callback;
    private long timeoutMillis = 1000L;
    private CountDownTimer resetTimer;
    private Vibrator vibrator;
    private boolean vibrateEnabled;
    private int vibrateDuration;

    /**
     * Whether to hide the lines and the selected state of the dots while the user is selecting them.
     */
    private boolean antiPeeping;

    public PatternsUnlockView(Context context) {
        super(context);
        inDisplayState = false;
        errorState = false;
        initAttributes(context, null, 0, 0);
    }

    public PatternsUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inDisplayState = false;
        errorState = false;
        initAttributes(context, attrs, 0, 0);
    }

    public PatternsUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inDisplayState = false;
        errorState = false;
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public PatternsUnlockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inDisplayState = false;
        errorState = false;
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Measure the view and its content to determine the measured width and the measured height.
     * This method is invoked by
     * {@link #measure(int, int)} and should be overridden by subclasses to provide accurate and
     * efficient measurement of their contents.
     * <strong>CONTRACT:</strong> When overriding this method, you <em>must</em> call
     * {@link #setMeasuredDimension(int, int)} to store the
     * measured width and height of this view. Failure to do so will trigger an
     * <code>IllegalStateException</code>, thrown by
     * {@link #measure(int, int)}. Calling the superclass'
     * {@link #onMeasure(int, int)} is a valid use.
     * <p/>
     * The base class implementation of measure defaults to the background size, unless a larger
     * size is allowed by the MeasureSpec. Subclasses should override
     * {@link #onMeasure(int, int)} to provide better measurements of their content.
     * <p/>
     * If this method is overridden, it is the subclass's responsibility to make sure the measured
     * height and width are at least the view's minimum height and width
     * ({@link #getSuggestedMinimumHeight()} and {@link #getSuggestedMinimumWidth()}).
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @see View#resolveSize(int, int)
     * @see View.MeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read and the view is always square. An UNSPECIFIED width measures
        // as 0.
        int dimension = measureSize(widthMeasureSpec);

        setMeasuredDimension(dimension, dimension);
    }

    /**
     * Called from layout when this view should assign a size and position to each of its children.
     * Derived classes with children should override this method and call layout on each of their
     * children.
     *
     * @param changed this is a new size or position for this view
     * @param l       left position, relative to parent
     * @param t       top position, relative to parent
     * @param r       right position, relative to parent
     * @param b       bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Dots are positioned only when the bounds change. A plain re-layout keeps their old
        // frames.
        if (changed) {
            if (dotSize > 0) {
                // A positive dotSize centres fixed-size dots in three equal cells. r - l is an
                // int, so the division truncates before widening: a width of 301 gives cells of
                // 100. With 300 wide and dotSize 60, the middle column's left edge is 100 + 20 =
                // 120.
                float cellWidth = (r - l) / 3;
                for (int i = 0; i < 9; i++) {
                    final PatternDot view = (PatternDot) getChildAt(i);

                    int row = i / 3;
                    int col = i % 3;
                    int left = (int) (col * cellWidth + (cellWidth - dotSize) / 2f);
                    int top = (int) (row * cellWidth + (cellWidth - dotSize) / 2f);

                    view.layout(left,
                            top,
                            (int) (left + dotSize),
                            (int) (top + dotSize));
                }
            } else {
                // Otherwise the dots stretch to fill the width after the two edge paddings and two
                // gaps. With 300 wide, edgePadding 15 and dotSpacing 30, cells are (300 - 30 - 60)
                // / 3 = 70. The third column then spans 215 to 285, which leaves 15 at the right
                // edge.
                float cellWidth = (r - l - edgePadding * 2 - dotSpacing * 2) / 3;

                for (int i = 0; i < 9; i++) {
                    final PatternDot view = (PatternDot) getChildAt(i);

                    int row = i / 3;
                    int col = i % 3;
                    int left = (int) (col * (cellWidth + dotSpacing) + edgePadding);
                    int top = (int) (row * (cellWidth + dotSpacing) + edgePadding);

                    view.layout(left,
                            top,
                            (int) (left + cellWidth),
                            (int) (top + cellWidth));
                }
            }
        }
    }

    /**
     * DOWN and MOVE are handled the same way, so a press that lands on a dot selects it at once.
     * Every action returns true outside display state, so later MOVE and UP events keep arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the view is in display state, cannot be touched.
        if (inDisplayState) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                touchX = event.getX();
                touchY = event.getY();

                PatternDot curTouchedDot = findDotAt(touchX, touchY);
                // Dots that are already chosen are passed over, so a dot appears in the pattern at
                // most once.
                if (null != curTouchedDot && !curTouchedDot.isChosen()) {
                    // If the selected dots is not empty, find out whether any dot will be skipped if
                    // user selected this one directly.
                    if (selectedDots.size() > 0 && allowSkipping) {
                        // The skipped dot is added before the touched one, so the order in the
                        // list matches the path drawn. It is marked as fill-selected, which means
                        // it does not vibrate.
                        PatternDot anchorTouchedDot = selectedDots.get(selectedDots.size() - 1);
                        PatternDot fillTouchedDot = findConnectingDot(anchorTouchedDot, curTouchedDot);

                        if (null != fillTouchedDot && !fillTouchedDot.isChosen()) {
                            fillTouchedDot.setActive(true, true);
                            selectedDots.add(fillTouchedDot);

                            notifyPatternChanged();
                        }
                    }

                    // Select this new dot.
                    curTouchedDot.setActive(true, false);
                    selectedDots.add(curTouchedDot);

                    notifyPatternChanged();
                }

                // If the selected dots is not empty, start drawing the line segment between the
                // selected dots.
                if (selectedDots.size() > 0) {
                    invalidate();
                }

                return true;
            }

            case MotionEvent.ACTION_UP: {
                // The selection is kept after UP. It is cleared only by setDisplayState(false,
                // ...) or by the reset timer.
                if (selectedDots.size() > 0) {
                    notifyPatternComplete();
                }

                return true;
            }
        }

        // Any other action is consumed without changing state.
        return true;
    }

    /**
     * Set the state of the pattern. If not in display state, touching the view is available. If you
     * want to show a right password, you should set <b>isError</b> to false. If you want to show a
     * wrong password, you should set <b>isError</b> to true.
     *
     * @param isDisplayState Whether to enter display state.
     * @param isError        Whether to show error pattern.
     * @param hasTimeout     Whether to timeout display state and reset to initialization state (Users
     *                       can normally draw a pattern).
     * @param timeout        Timeout in milliseconds.
     */
    public void setDisplayState(boolean isDisplayState, boolean isError, boolean hasTimeout, long timeout) {
        this.inDisplayState = isDisplayState;
        this.errorState = isError;

        // A timeout of zero or less keeps the previous timeoutMillis. Values below 1000 choose the
        // selected drawable and line paint over the linger variants.
        if (timeout > 0) {
            timeoutMillis = timeout;
        }

        // A reset timer from an earlier display state must not clear this one or a new drawing.
        if (resetTimer != null) {
            resetTimer.cancel();
        }
        if (isDisplayState && hasTimeout) {
            resetTimer = createResetTimer();
            resetTimer.start();
        }

        // Leaving display state drops the whole selection so a new pattern can be drawn. Entering
        // it keeps the selection and only restyles the chosen dots.
        if (!isDisplayState) {
            selectedDots.clear();
            for (int index = 0; index < getChildCount(); index++) {
                PatternDot patternDot = (PatternDot) getChildAt(index);
                patternDot.setActive(false, false);
            }
        } else {
            for (int index = 0; index < getChildCount(); index++) {
                PatternDot patternDot = (PatternDot) getChildAt(index);
                patternDot.updateBackground(isDisplayState, isError);
            }
        }

        invalidate();
    }

    /**
     * Draws the lines between the selected dots and, while the user is drawing, from the last
     * selected dot to the touch point.
     *
     * @param canvas The canvas to draw on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (antiPeeping) {
            return;
        }

        // One segment is drawn per consecutive pair, so a single dot draws no segment.
        for (int i = 1; i < selectedDots.size(); i++) {
            PatternDot patternDotStart = selectedDots.get(i - 1);
            PatternDot patternDotEnd = selectedDots.get(i);

            if (inDisplayState && !errorState) {
                canvas.drawLine(
                        patternDotStart.getCenterX(),
                        patternDotStart.getCenterY(),
                        patternDotEnd.getCenterX(),
                        patternDotEnd.getCenterY(),
                        timeoutMillis < 1000 ? linePaint : successPaint);
            } else if (inDisplayState && errorState) {
                canvas.drawLine(
                        patternDotStart.getCenterX(),
                        patternDotStart.getCenterY(),
                        patternDotEnd.getCenterX(),
                        patternDotEnd.getCenterY(),
                        errorPaint);
            } else {
                canvas.drawLine(
                        patternDotStart.getCenterX(),
                        patternDotStart.getCenterY(),
                        patternDotEnd.getCenterX(),
                        patternDotEnd.getCenterY(),
                        linePaint);
            }
        }

        // The line that follows the finger is shown only while drawing, never in display state.
        if (!inDisplayState && selectedDots.size() > 0) {
            PatternDot lastPatternDot = selectedDots.get(selectedDots.size() - 1);
            canvas.drawLine(lastPatternDot.getCenterX(), lastPatternDot.getCenterY(), touchX, touchY, linePaint);
        }
    }

    /**
     * Find the dot that overlaps point (x, y). Be aware that any dots will be returned as long as
     * its occupies <code>(x, y)</code> regardless whether it's been selected.
     *
     * @param x X-coordinate of the point.
     * @param y Y-coordinate of the point.
     * @return The dot that overlaps the point, or null.
     */
    private PatternDot findDotAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            PatternDot view = (PatternDot) getChildAt(i);

            // hitPadding enlarges each dot's touch area on every side. Where the enlarged areas
            // overlap, the earliest child in row order wins.
            if (x >= view.getLeft() - hitPadding
                    && x < view.getRight() + hitPadding
                    && y >= view.getTop() - hitPadding
                    && y < view.getBottom() + hitPadding) {
                return view;
            }
        }

        return null;
    }

    /**
     * In case the user wants to skip discontinuous selected dots, it's necessary to search for the
     * 'skipped dot'. If it does exist here, it will be automatically selected.
     *
     * @param anchorPatternDot The previous dot selected.
     * @param curPatternDot    The current dot selected.
     * @return The dot lying between the two, or null if there is none.
     */
    private PatternDot findConnectingDot(PatternDot anchorPatternDot, PatternDot curPatternDot) {
        // The two dots are ordered so that only low-to-high pairs need matching. Drawing 3 to 1
        // finds the same middle dot as 1 to 3.
        if (anchorPatternDot.getIndex() > curPatternDot.getIndex()) {
            PatternDot tmpPatternDot = anchorPatternDot;

            anchorPatternDot = curPatternDot;
            curPatternDot = tmpPatternDot;
        }

        int index;
        // Dot numbers start at 1 and child positions at 0, so child (n) is dot n + 1. A row pair
        // such as 4 and 6 returns child 4, which is dot 5.
        if (anchorPatternDot.getIndex() % 3 == 1 && curPatternDot.getIndex() - anchorPatternDot.getIndex() == 2) {
            index = anchorPatternDot.getIndex();
        } else if (anchorPatternDot.getIndex() <= 3 && curPatternDot.getIndex() - anchorPatternDot.getIndex() == 6) {
            index = anchorPatternDot.getIndex() + 2;
        } else if (anchorPatternDot.getIndex() == 1 && curPatternDot.getIndex() == 9
                || anchorPatternDot.getIndex() == 3 && curPatternDot.getIndex() == 7) {
            // Both diagonals pass through the centre dot, which is child 4.
            index = 4;
        } else {
            return null;
        }

        return (PatternDot) getChildAt(index);
    }

    private int measureSize(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY and AT_MOST both take the full offered size.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }

        return result;
    }

    private void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.PatternsUnlockView,
                defStyleAttr,
                defStyleRes);

        // The drawables must be read before the dots are created below, because each dot's
        // constructor applies normalDrawable.
        normalDrawable = typedArray.getDrawable(R.styleable.PatternsUnlockView_puv_normalDrawable);
        selectedDrawable = typedArray.getDrawable(R.styleable.PatternsUnlockView_puv_selectedDrawable);
        errorDrawable = typedArray.getDrawable(R.styleable.PatternsUnlockView_puv_errorDrawable);
        lingerDrawable = typedArray.getDrawable(R.styleable.PatternsUnlockView_puv_lingerDrawable);

        dotSize = typedArray.getDimension(R.styleable.PatternsUnlockView_puv_dotSize, 0.0f);
        hitPadding = typedArray.getDimension(R.styleable.PatternsUnlockView_puv_hitPadding, 0.0f);
        animationResId = typedArray.getResourceId(R.styleable.PatternsUnlockView_puv_dotAnimation, 0);

        // Unset colours default to fully transparent and unset dimensions to 0.
        lineColor = typedArray.getColor(R.styleable.PatternsUnlockView_puv_lineColor, Color.TRANSPARENT);
        successColor = typedArray.getColor(R.styleable.PatternsUnlockView_puv_successColor, Color.TRANSPARENT);
        errorColor = typedArray.getColor(R.styleable.PatternsUnlockView_puv_errorColor, Color.TRANSPARENT);
        strokeWidth = typedArray.getDimension(R.styleable.PatternsUnlockView_puv_strokeWidth, 0.0f);

        edgePadding = typedArray.getDimension(R.styleable.PatternsUnlockView_puv_edgePadding, 0.0f);
        dotSpacing = typedArray.getDimension(R.styleable.PatternsUnlockView_puv_dotSpacing, 0.0f);
        allowSkipping = typedArray.getBoolean(R.styleable.PatternsUnlockView_puv_allowSkip, false);
        vibrateEnabled = typedArray.getBoolean(R.styleable.PatternsUnlockView_puv_vibrate, false);
        vibrateDuration = typedArray.getInt(R.styleable.PatternsUnlockView_puv_vibrateDuration, 20);

        typedArray.recycle();

        // The vibrator is fetched only when vibration is enabled and the view is not in the layout
        // editor.
        if (vibrateEnabled && !isInEditMode()) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);

        successPaint = new Paint(Paint.DITHER_FLAG);
        successPaint.setStyle(Paint.Style.STROKE);
        successPaint.setStrokeWidth(strokeWidth);
        successPaint.setColor(successColor);
        successPaint.setAntiAlias(true);

        errorPaint = new Paint(Paint.DITHER_FLAG);
        errorPaint.setStyle(Paint.Style.STROKE);
        errorPaint.setStrokeWidth(strokeWidth);
        errorPaint.setColor(errorColor);
        errorPaint.setAntiAlias(true);

        // Exactly nine children are added, and onLayout and findConnectingDot rely on that count
        // and order.
        for (int i = 0; i < 9; i++) {
            PatternDot dot = new PatternDot(getContext(), i + 1);
            addView(dot);
        }

        // A ViewGroup skips onDraw by default, and the connecting lines are drawn there.
        setWillNotDraw(false);
    }

    public void setAntiPeeping(boolean antiPeeping) {
        this.antiPeeping = antiPeeping;
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    private void notifyPatternComplete() {
        if (null != callback) {
            callback.onPatternComplete(getSelectedIds());
        }
    }

    private void notifyPatternChanged() {
        if (null != callback) {
            callback.onPatternChanged(getSelectedIds());
        }
    }

    private void notifyReset() {
        if (null != callback) {
            callback.onPatternReset();
        }
    }

    /**
     * Returns a new array on each call, holding the dot numbers (1 to 9) in selection order.
     */
    private int[] getSelectedIds() {
        int[] patternDotIds = new int[selectedDots.size()];
        for (int i = 0; i < selectedDots.size(); i++) {
            PatternDot patternDot = selectedDots.get(i);
            patternDotIds[i] = patternDot.getIndex();
        }

        return patternDotIds;
    }

    /**
     * Ticks every 100 ms, but only the finish does any work.
     */
    private CountDownTimer createResetTimer() { return new CountDownTimer(timeoutMillis, 100L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Nothing to do.
        }

        @Override
        public void onFinish() {
            // The listener is told before the state is cleared. The rest repeats the reset done by
            // setDisplayState(false, ...).
            notifyReset();
            inDisplayState = false;
            errorState = false;
            if (selectedDots.size() > 0) {
                selectedDots.clear();
                for (int index = 0; index < getChildCount(); index++) {
                    PatternDot patternDot = (PatternDot) getChildAt(index);
                    patternDot.setActive(false, false);
                }
            }
            invalidate();
        }
    }; }

    public interface GestureCallback {
        void onPatternComplete(int[] patternDotIds);

        void onPatternChanged(int[] patternDotIds);

        void onPatternReset();
    }

    /**
     * Each dot's number is fixed at creation and does not depend on its position among the
     * children.
     */
    private final class PatternDot extends View {
        private int index;
        private boolean selected;

        PatternDot(Context context, int index) {
            super(context);

            selected = false;
            this.index = index;
            setBackgroundDrawable(normalDrawable);
        }

        int getCenterX() {
            return (getLeft() + getRight()) / 2;
        }

        int getCenterY() {
            return (getTop() + getBottom()) / 2;
        }

        int getIndex() {
            return this.index;
        }

        boolean isChosen() {
            return selected;
        }

        void setActive(boolean isActive, boolean isFillSelected) {
            // Repeating a call with the same state is a no-op, so an already chosen dot is not
            // animated or vibrated again.
            if (selected == isActive) {
                return;
            }

            selected = isActive;

            if (selectedDrawable != null) {
                // With antiPeeping the normal drawable is kept whatever the state. Nothing changes
                // when selectedDrawable is null.
                setBackgroundDrawable(antiPeeping
                        ? normalDrawable
                        : isActive ? selectedDrawable : normalDrawable);
            }

            if (animationResId != 0) {
                if (isActive) {
                    startAnimation(AnimationUtils.loadAnimation(getContext(), animationResId));
                } else {
                    clearAnimation();
                }
            }

            // Only dots the user touches directly vibrate. Dots filled in between do not.
            if (vibrateEnabled && !isFillSelected && isActive) {
                vibrator.vibrate(vibrateDuration);
            }
        }

        void updateBackground(boolean isDisplayState, boolean isError) {
            // Only chosen dots are restyled in display state. Unchosen dots keep their current
            // background.
            if (!isDisplayState || !selected || selectedDrawable == null) {
                return;
            }

            setBackgroundDrawable(antiPeeping
                    ? normalDrawable
                    : isError ? errorDrawable : (timeoutMillis < 1000) ? selectedDrawable : lingerDrawable);
        }
    }
}
