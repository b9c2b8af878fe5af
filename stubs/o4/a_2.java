package o4;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 adaptive track selection (o4.a_2): only its
 * factory {@link a_3} is used, the real AdaptiveTrackSelection.Factory.
 */
public final class a_2 {

    private a_2() {
    }

    public static class a_3 extends AdaptiveTrackSelection.Factory {
    }
}
