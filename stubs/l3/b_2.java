package l3;

import android.view.Surface;

import d4.z_2;
import k3.i_2;
import k3.o_2;
import k3.x_2;
import n3.d_2;

import java.io.IOException;

/** Stand-in for the default bodies of {@link c_2} (l3.b_2): all empty. */
public final class b_2 {

    private b_2() {
    }

    public static void a(c_2 l, c_2.a_2 t, int reason) {
    }

    public static void b(c_2 l, c_2.a_2 t, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    public static void c(c_2 l, c_2.a_2 t, int trackType, d_2 decoderCounters) {
    }

    public static void d(c_2 l, c_2.a_2 t, int trackType, d_2 decoderCounters) {
    }

    public static void e(c_2 l, c_2.a_2 t, int trackType, String decoderName, long initializationDurationMs) {
    }

    public static void f(c_2 l, c_2.a_2 t, int trackType, o_2 format) {
    }

    public static void g(c_2 l, c_2.a_2 t, z_2.c_2 mediaLoadData) {
    }

    public static void h(c_2 l, c_2.a_2 t) {
    }

    public static void i(c_2 l, c_2.a_2 t) {
    }

    public static void j(c_2 l, c_2.a_2 t) {
    }

    public static void k(c_2 l, c_2.a_2 t, Exception error) {
    }

    public static void l(c_2 l, c_2.a_2 t) {
    }

    public static void m(c_2 l, c_2.a_2 t, int droppedFrames, long elapsedMs) {
    }

    public static void n(c_2 l, c_2.a_2 t, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {
    }

    public static void o(c_2 l, c_2.a_2 t, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {
    }

    public static void p(c_2 l, c_2.a_2 t, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData, IOException error, boolean wasCanceled) {
    }

    public static void q(c_2 l, c_2.a_2 t, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {
    }

    public static void r(c_2 l, c_2.a_2 t, boolean shuffleModeEnabled) {
    }

    public static void s(c_2 l, c_2.a_2 t) {
    }

    public static void t(c_2 l, c_2.a_2 t) {
    }

    public static void u(c_2 l, c_2.a_2 t, z3.a_2 metadata) {
    }

    public static void v(c_2 l, c_2.a_2 t, x_2 playbackParameters) {
    }

    public static void w(c_2 l, c_2.a_2 t, i_2 error) {
    }

    public static void x(c_2 l, c_2.a_2 t, boolean playWhenReady, int playbackState) {
    }

    public static void y(c_2 l, c_2.a_2 t, int state) {
    }

    public static void z(c_2 l, c_2.a_2 t) {
    }

    public static void A(c_2 l, c_2.a_2 t, Surface surface) {
    }

    public static void B(c_2 l, c_2.a_2 t, int audioSessionId) {
    }

    public static void C(c_2 l, c_2.a_2 t) {
    }

    public static void D(c_2 l, c_2.a_2 t) {
    }

    public static void E(c_2 l, c_2.a_2 t, boolean isSeeking) {
    }

    public static void F(c_2 l, c_2.a_2 t, int width, int height) {
    }

    public static void G(c_2 l, c_2.a_2 t, int repeatMode) {
    }

    public static void H(c_2 l, c_2.a_2 t, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
