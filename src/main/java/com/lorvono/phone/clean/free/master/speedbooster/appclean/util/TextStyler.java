/*
 * Applies two fonts from the app's assets to TextViews. An instance loads the regular and bold
 * faces once in its constructor and reuses them. The static applyBold and applyRegular load the
 * font file again on every call and need no instance.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TextStyler {
    private Typeface regularTypeface;
    private Typeface boldTypeface;

    public TextStyler(Context context) {
        // createFromAsset throws a RuntimeException if the font file is missing from assets, so
        // construction fails instead of falling back.
        this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Product-Sans-Regular.ttf");
        this.boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Product-Sans-Bold.ttf");
    }

    public static void applyBold(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Product-Sans-Bold.ttf"));
    }

    public static void applyRegular(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Product-Sans-Regular.ttf"));
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public void setBold(TextView textView) {
        textView.setTypeface(this.boldTypeface);
    }

    public Typeface getRegularTypeface() {
        return regularTypeface;
    }

    public void setRegular(TextView textView) {
        textView.setTypeface(this.regularTypeface);
    }

}
