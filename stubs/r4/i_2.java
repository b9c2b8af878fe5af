package r4;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 data source (r4.i_2): only its factory interface
 * {@link a_2} is used, a real DataSource.Factory.
 */
public interface i_2 {

    interface a_2 extends DataSource.Factory {
    }
}
