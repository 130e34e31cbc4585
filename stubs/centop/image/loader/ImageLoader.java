// Stand-in for the app's image loader (disguised name centop.image.loader): loads a file path, URI or nothing into an ImageView through Picasso 2.5.
package centop.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ImageLoader {
    private final Context context;
    private Uri uri;
    private boolean centerCrop;
    private Drawable placeholder;
    private int width, height;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /** A path without a scheme is a local file; an empty path loads nothing and shows only the placeholder. */
    public ImageLoader load(String path) {
        if (path != null && !path.isEmpty()) uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        return this;
    }

    public ImageLoader load(Uri uri) {
        this.uri = uri;
        return this;
    }

    public ImageLoader centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageLoader placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public ImageLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(ImageView target) {
        RequestCreator request = Picasso.with(context).load(uri);
        if (placeholder != null) request.placeholder(placeholder);
        if (width > 0 && height > 0) request.resize(width, height);
        else if (centerCrop) request.fit();
        if (centerCrop) request.centerCrop();
        request.into(target);
    }
}
