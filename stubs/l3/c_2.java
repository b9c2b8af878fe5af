package l3;

import android.view.Surface;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import d4.h0_2;
import d4.z_2;
import k3.i_2;
import k3.o_2;
import k3.x_2;
import n3.d_2;
import o4.g_2;

import java.io.IOException;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 analytics listener (l3.c_2): the methods the app
 * overrides. {@code k3.i0_2.q0} registers the app's listeners as real AnalyticsListeners, whose real
 * callbacks keep their empty defaults: nothing is forwarded to the methods below, because every app
 * body is empty or calls the empty bodies of {@link b_2}.
 */
public interface c_2 extends AnalyticsListener {

    /** Event time: only a parameter type. */
    final class a_2 {

        private a_2() {
        }
    }

    void A(a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void B(a_2 eventTime);

    void C(a_2 eventTime);

    void D(a_2 eventTime, int trackType, d_2 decoderCounters);

    void E(a_2 eventTime);

    void F(a_2 eventTime, int repeatMode);

    void G(a_2 eventTime);

    void H(a_2 eventTime, Exception error);

    void I(a_2 eventTime, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData);

    void J(a_2 eventTime, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData);

    void a(a_2 eventTime, int audioSessionId);

    void b(a_2 eventTime, int trackType, o_2 format);

    void c(a_2 eventTime, boolean playWhenReady, int playbackState);

    void d(a_2 eventTime);

    void e(a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void f(a_2 eventTime, Surface surface);

    void g(a_2 eventTime, x_2 playbackParameters);

    void h(a_2 eventTime, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData, IOException error, boolean wasCanceled);

    void i(a_2 eventTime);

    void j(a_2 eventTime, int reason);

    void k(a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void l(a_2 eventTime, int trackType, String decoderName, long initializationDurationMs);

    void m(a_2 eventTime, z3.a_2 metadata);

    void n(a_2 eventTime, boolean shuffleModeEnabled);

    void o(a_2 eventTime, i_2 error);

    void p(a_2 eventTime, h0_2 trackGroups, g_2 trackSelections);

    void q(a_2 eventTime, int state);

    void r(a_2 eventTime);

    void s(a_2 eventTime);

    void t(a_2 eventTime, boolean isSeeking);

    void u(a_2 eventTime, int width, int height);

    void v(a_2 eventTime, int trackType, d_2 decoderCounters);

    void w(a_2 eventTime, z_2.c_2 mediaLoadData);

    void x(a_2 eventTime);

    void y(a_2 eventTime, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData);

    void z(a_2 eventTime, int droppedFrames, long elapsedMs);
}
