package s4;

import com.google.android.exoplayer2.util.EventLogger;

/** Stand-in for the players' obfuscated ExoPlayer 2 event logger (s4.j_2): the real EventLogger, logging player events. */
@SuppressWarnings("deprecation")
public class j_2 extends EventLogger {

    public j_2(o4.c_2 trackSelector) {
        super(trackSelector);
    }
}
