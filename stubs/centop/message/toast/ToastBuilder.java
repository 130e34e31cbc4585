// Stand-in for the toast/snackbar builder library (disguised centop.*.toast): collects the message, fonts, colour and duration of a toast.
package centop.message.toast;

import android.content.Context;
import android.graphics.Typeface;

public class ToastBuilder {
    public enum Duration { LENGTH_SHORT, LENGTH_LONG }

    final Context context;
    CharSequence text, actionLabel;
    Typeface textTypeface, actionLabelTypeface;
    int color = 0xFF323232;
    Duration duration = Duration.LENGTH_SHORT;

    private ToastBuilder(Context context) {
        this.context = context;
    }

    public static ToastBuilder with(Context context) {
        return new ToastBuilder(context);
    }

    public ToastBuilder text(int resId) {
        text = context.getText(resId);
        return this;
    }

    public ToastBuilder textTypeface(Typeface typeface) {
        textTypeface = typeface;
        return this;
    }

    public ToastBuilder actionLabel(int resId) {
        actionLabel = context.getText(resId);
        return this;
    }

    public ToastBuilder actionLabelTypeface(Typeface typeface) {
        actionLabelTypeface = typeface;
        return this;
    }

    public ToastBuilder color(int color) {
        this.color = color;
        return this;
    }

    public ToastBuilder duration(Duration duration) {
        this.duration = duration;
        return this;
    }
}
