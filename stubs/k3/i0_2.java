package k3;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import d4.h0_2;
import d4.q_2;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 player (k3.i0_2): the real SimpleExoPlayer of
 * ExoPlayer 2.19.1, so PlayerView takes it, built by {@link j_2#c}. The short names that the players
 * call hand on to the real members; the readable ones (release, getRendererType, getPlayWhenReady,
 * setPlayWhenReady) are the real ones.
 */
@SuppressWarnings("deprecation")
public class i0_2 extends SimpleExoPlayer {

    i0_2(SimpleExoPlayer.Builder builder) {
        super(builder);
    }

    /** Sets play-when-ready. */
    public void e(boolean playWhenReady) {
        setPlayWhenReady(playWhenReady);
    }

    /** Play-when-ready. */
    public boolean n() {
        return getPlayWhenReady();
    }

    /** Seeks to a position in a window ({@code C.TIME_UNSET}: the window's default position). */
    public void j(int windowIndex, long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    /** Seeks in the current window. */
    public void W(long positionMs) {
        seekTo(positionMs);
    }

    /** Prepares the player with a media source. */
    public void v0(q_2 mediaSource, boolean resetPosition, boolean resetState) {
        prepare(mediaSource, resetPosition, resetState);
    }

    public void w0() {
        release();
    }

    /** Index of the current window. */
    public int M() {
        return getCurrentMediaItemIndex();
    }

    /** Duration of the current window in ms. */
    public long F() {
        return getDuration();
    }

    /** Position in the current window in ms. */
    public long S() {
        return getCurrentPosition();
    }

    /** Track type (1 audio, 2 video, 3 text) of a renderer. */
    public int P(int rendererIndex) {
        return getRendererType(rendererIndex);
    }

    /**
     * The playback error, if any. The players call it on every position discontinuity and drop the
     * result; it only reads.
     */
    public PlaybackException u() {
        return getPlayerError();
    }

    /** Adds an analytics listener: the event logger {@code s4.j_2} or an app {@code l3.c_2}. */
    public void q0(AnalyticsListener listener) {
        addAnalyticsListener(listener);
    }

    /**
     * Takes a video listener and registers nothing: every body the app gives {@code t4.i_2} is empty
     * or calls the empty default bodies of {@code t4.h_2}.
     */
    public void s(t4.i_2 listener) {
    }

    /**
     * Adds the app's event listener: the real callbacks whose app bodies do something reach it
     * (state changes, errors, position discontinuities, track changes). Its other callbacks only call
     * the empty defaults, and its {@code d4.z_2} and {@code z3.e_2} sides are never registered.
     */
    public void m(final a0_2.a_2 listener) {
        addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                listener.e(playWhenReady, playbackState);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                listener.p(new i_2(error));
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                listener.g(reason);
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                listener.q(new h0_2(getCurrentTrackGroups()), new o4.g_2());
            }
        });
    }
}
