package k3;

import com.google.android.exoplayer2.PlaybackException;

/** Stand-in for the players' obfuscated ExoPlayer 2 playback error (k3.i_2): carries the real PlaybackException. */
public class i_2 extends Exception {

    public i_2(PlaybackException cause) {
        super(cause);
    }
}
