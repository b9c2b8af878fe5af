package d4;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 extractor media source (d4.n_2): only its factory
 * {@link d_2} is used, the real ProgressiveMediaSource.Factory.
 */
public final class n_2 {

    private n_2() {
    }

    public static final class d_2 {

        private final ProgressiveMediaSource.Factory factory;

        public d_2(r4.i_2.a_2 dataSourceFactory) {
            factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        /** A media source for a progressive stream (e.g. a WAV or MP4 URL). */
        public q_2 a(Uri uri) {
            return new q_2(factory.createMediaSource(MediaItem.fromUri(uri)));
        }
    }
}
