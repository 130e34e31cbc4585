// Stand-in for the toast/snackbar shower (disguised centop.*.toast): shows a built message as a coloured toast with its action label.
package centop.message.toast;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastShower {
    public static void show(ToastBuilder b) {
        float density = b.context.getResources().getDisplayMetrics().density;
        int pad = (int) (14 * density);
        LinearLayout bar = new LinearLayout(b.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(b.color);
        background.setCornerRadius(4 * density);
        bar.setBackground(background);
        TextView message = new TextView(b.context);
        message.setText(b.text);
        message.setTextColor(Color.WHITE);
        if (b.textTypeface != null) message.setTypeface(b.textTypeface);
        bar.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (b.actionLabel != null) {
            TextView action = new TextView(b.context);
            action.setText(b.actionLabel);
            action.setTextColor(Color.WHITE);
            action.setPadding(pad, 0, 0, 0);
            if (b.actionLabelTypeface != null) action.setTypeface(b.actionLabelTypeface);
            bar.addView(action);
        }
        Toast toast = new Toast(b.context);
        toast.setView(bar);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(b.duration == ToastBuilder.Duration.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
