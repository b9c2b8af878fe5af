package d4;

import com.google.android.exoplayer2.source.TrackGroupArray;

/** Stand-in for the players' obfuscated ExoPlayer 2 track group array (d4.h0_2): its length b. */
public final class h0_2 {

    /** Number of track groups. */
    public final int b;

    public h0_2(TrackGroupArray trackGroups) {
        b = trackGroups.length;
    }
}
