package k3;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;

/** Stand-in for the players' obfuscated ExoPlayer 2 renderers factory (k3.h_2): the real DefaultRenderersFactory. */
public class h_2 extends DefaultRenderersFactory {

    public h_2(Context context) {
        super(context);
    }

    /** The players pass no DRM session manager (null); ExoPlayer 2.19 takes DRM per media source. */
    public h_2(Context context, DrmSessionManager drmSessionManager) {
        super(context);
    }

    /** Sets the extension renderer mode. */
    public void i(int extensionRendererMode) {
        setExtensionRendererMode(extensionRendererMode);
    }
}
