// Stand-in for the over-scroll decorator helper (disguised lotis.*; overscroll-decor): over-scroll effect on a list and view elevation.
package lotis.view.overscroll;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollHelper {
    /** Turns on the list's over-scroll effect (either orientation). */
    public static void setUp(RecyclerView recyclerView, boolean horizontal) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public static void setElevation(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }
}
