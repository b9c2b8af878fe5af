package k3;

import d4.h0_2;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 player interface (k3.a0_2): only its event
 * listener {@link a_2} is used. {@link i0_2#m} hands the real callbacks on to e, p, g and q.
 */
public interface a0_2 {

    /** The player event listener: the methods the app overrides. */
    interface a_2 {

        /** Play-when-ready or playback state (2 buffering, 3 ready, 4 ended) changed. */
        void e(boolean playWhenReady, int playbackState);

        /** Playback failed. */
        void p(i_2 error);

        /** Position discontinuity (0 auto transition, 1 seek, ...). */
        void g(int reason);

        /** Tracks changed. */
        void q(h0_2 trackGroups, o4.g_2 trackSelections);

        default void A(j0_2 timeline, Object manifest, int reason) {
            z_2.g(this, timeline, manifest, reason);
        }

        default void C(boolean isLoading) {
            z_2.f(this, isLoading);
        }

        default void c(int repeatMode) {
            z_2.d(this, repeatMode);
        }

        default void d(x_2 playbackParameters) {
            z_2.b(this, playbackParameters);
        }

        default void f(boolean shuffleModeEnabled) {
            z_2.a(this, shuffleModeEnabled);
        }

        default void o() {
            z_2.e(this);
        }
    }
}
