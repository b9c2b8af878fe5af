package o4;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 track selection array (o4.g_2): handed to the
 * players' track-change callback, which reads nothing from it.
 */
public final class g_2 {

    public final TrackSelectionArray selections;

    public g_2(TrackSelectionArray selections) {
        this.selections = selections;
    }
}
