package d4;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.WrappingMediaSource;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 media source (d4.q_2): a real MediaSource that
 * plays the one it wraps (made by {@link n_2.d_2#a} or {@link g_2}).
 */
public class q_2 extends WrappingMediaSource {

    /** Media period id: only a parameter type of {@link z_2} callbacks, which are never forwarded. */
    public static final class a_2 {

        private a_2() {
        }
    }

    public q_2(MediaSource mediaSource) {
        super(mediaSource);
    }
}
