// Stand-in for the shrunk image request builder (centop.b.a.j): centerCrop/placeholder/resize/into over ImageLoader (Picasso).
package centop.b.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import centop.image.loader.ImageLoader;

public class j {
    private final ImageLoader loader;

    j(ImageLoader loader) {
        this.loader = loader;
    }

    /** centerCrop() */
    public j e() {
        loader.centerCrop();
        return this;
    }

    /** placeholder(drawable) */
    public j a(Drawable placeholder) {
        loader.placeholder(placeholder);
        return this;
    }

    /** resize(width, height) */
    public j a(int width, int height) {
        loader.resize(width, height);
        return this;
    }

    /** into(view) */
    public void a(ImageView target) {
        loader.into(target);
    }
}
