package k3;

/**
 * Stand-in for the default bodies of {@link a0_2.a_2} (k3.z_2): all empty, so those callbacks are
 * not forwarded.
 */
public final class z_2 {

    private z_2() {
    }

    public static void a(a0_2.a_2 listener, boolean shuffleModeEnabled) {
    }

    public static void b(a0_2.a_2 listener, x_2 playbackParameters) {
    }

    public static void d(a0_2.a_2 listener, int repeatMode) {
    }

    public static void e(a0_2.a_2 listener) {
    }

    public static void f(a0_2.a_2 listener, boolean isLoading) {
    }

    public static void g(a0_2.a_2 listener, j0_2 timeline, Object manifest, int reason) {
    }
}
