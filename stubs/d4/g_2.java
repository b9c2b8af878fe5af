package d4;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

/** Stand-in for the players' obfuscated ExoPlayer 2 concatenating media source (d4.g_2): plays the sources one after another. */
public class g_2 extends q_2 {

    public g_2(q_2[] mediaSources) {
        super(new ConcatenatingMediaSource(mediaSources));
    }
}
