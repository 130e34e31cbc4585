// Stand-in for the shrunk image-loader entry (centop.b.a.c, a Glide-style with(context)); hands on to ImageLoader (Picasso).
package centop.b.a;

import android.content.Context;

import centop.image.loader.ImageLoader;

public class c {
    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    /** with(context) */
    public static c a(Context context) {
        return new c(context);
    }

    /** load(path) */
    public j a(String path) {
        return new j(ImageLoader.with(context).load(path));
    }
}
