package s4;

import android.content.Context;

import com.google.android.exoplayer2.util.Util;

/** Stand-in for the players' obfuscated ExoPlayer 2 utilities (s4.i0_2): the user agent of the real Util. */
public final class i0_2 {

    private i0_2() {
    }

    /** "name/version (Linux;Android x) ExoPlayerLib/..." */
    public static String I(Context context, String applicationName) {
        return Util.getUserAgent(context, applicationName);
    }
}
