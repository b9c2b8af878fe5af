// Stand-in for the app's obfuscated image loader l5.t_2 (see README, Stand-ins): hands on to Glide 4.16.0.
package l5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class t_2 {
    private final Context context;
    private String url;
    private int placeholder;

    private t_2(Context context) {
        this.context = context;
    }

    /** A loader for the context. */
    public static t_2 p(Context context) {
        return new t_2(context);
    }

    /** The image to load. */
    public t_2 k(String url) {
        this.url = url;
        return this;
    }

    /** The drawable shown while it loads or when it fails. */
    public t_2 f(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Loads into the view; the callback hears a() when it shows, b() when it fails. */
    public void e(ImageView view, e_2 callback) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean first) {
                        callback.b();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource source, boolean first) {
                        callback.a();
                        return false;
                    }
                }).into(view);
    }
}
