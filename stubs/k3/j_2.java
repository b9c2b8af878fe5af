package k3;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Stand-in for the players' obfuscated ExoPlayer 2 player factory (k3.j_2): builds a {@link i0_2}. */
@SuppressWarnings("deprecation")
public final class j_2 {

    private j_2() {
    }

    public static i0_2 c(Context context, h_2 renderersFactory, o4.c_2 trackSelector) {
        return new i0_2(new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector));
    }
}
