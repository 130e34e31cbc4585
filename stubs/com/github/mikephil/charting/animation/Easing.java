// Stand-in for MPAndroidChart's Easing (com.github.PhilJay:MPAndroidChart): the easing curves the charts animate with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInCirc = t -> (float) -(Math.sqrt(1 - t * t) - 1);
    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
}
