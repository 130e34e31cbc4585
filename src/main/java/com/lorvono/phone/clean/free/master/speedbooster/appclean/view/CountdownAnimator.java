/*
 * Shows a seconds countdown in a TextView. start() queues one tick per second on a Handler, and
 * each tick shows the remaining count and plays the fade animation. A final tick hides the view
 * and notifies the listener. cancel() drops the queued ticks and hides the view without notifying.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.Locale;

public class CountdownAnimator {
    private Handler handler;
    private TextView textView;
    private int total;
    private int remaining;
    private Animation animation;
    private CountdownListener listener;

    public CountdownAnimator(final TextView textView, int total) {
        // A Handler created without a Looper binds to the constructing thread's looper, so every
        // tick runs on that thread.
        this.handler = new Handler();
        this.textView = textView;
        this.total = total;

        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
    }

    public void cancel() {
        handler.removeCallbacks(tickRunnable);
        textView.setText("");
        textView.setVisibility(View.GONE);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;

        // A zero duration becomes 1000 ms, so the animation spans one tick.
        if (this.animation.getDuration() == 0) {
            this.animation.setDuration(1000);
        }
    }

    public void setOnFinishListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Drops ticks left from an earlier start, which would otherwise also decrement the shared
        // remaining count.
        handler.removeCallbacks(tickRunnable);
        textView.setText(String.format(Locale.getDefault(), "%d", total));
        textView.setVisibility(View.VISIBLE);

        remaining = total;
        // Posts total+1 ticks: one now, then one per second. With total 3, ticks at 0, 1, 2 and 3
        // s show 3, 2, 1, and the last one finishes. With total 0, only this immediate tick runs,
        // and it finishes at once.
        handler.post(tickRunnable);
        for (int i = 1; i <= total; i++) {
            handler.postDelayed(tickRunnable, i * 1000);
        }
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (remaining <= 0) {
                textView.setVisibility(View.GONE);

                if (null != listener) {
                    listener.onCountdownFinished(CountdownAnimator.this);
                }

                return;
            }

            textView.setText(String.format(Locale.getDefault(), "%d", remaining));
            textView.startAnimation(animation);
            --remaining;
        }
    };

    public interface CountdownListener {
        void onCountdownFinished(CountdownAnimator countdownAnimator);
    }
}
