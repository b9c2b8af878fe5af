/*
 * Loads an image URL through Glide and sets the result as a CoordinatorLayout's background. The
 * server address from the string resources is first swapped in the URL for what
 * Login.server(context, "") gives, and a custom view target then moves the drawable onto the
 * layout.
 */
package helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.draritor.Login;
import com.draritor.R;

/** Loads an image URL on the app's server (Login.server) as a layout's background, through Glide. */
public class BackgroundLoader {

    public static void load(Context context, String url, CoordinatorLayout layout) {
        // Glide.with(context) ties the request to that context's lifecycle, so it stops when the
        // screen goes away.
        Glide.with(context)
                .load(url.replace(context.getString(R.string.server), Login.server(context, "")))
                .into(new CustomViewTarget<CoordinatorLayout, Drawable>(layout) {
                    @Override
                    public void onResourceReady(Drawable image, Transition<? super Drawable> transition) {
                        view.setBackground(image);
                    }

                    // A failed load does nothing, so whatever background the layout already had
                    // stays.
                    @Override
                    public void onLoadFailed(Drawable error) {
                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                        // When Glide clears the request, the placeholder replaces the image so the
                        // layout stops holding a drawable Glide has released.
                        view.setBackground(placeholder);
                    }
                });
    }
}
