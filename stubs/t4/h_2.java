package t4;

/** Stand-in for the default bodies of {@link i_2} (t4.h_2): empty. */
public final class h_2 {

    private h_2() {
    }

    public static void a(i_2 listener) {
    }

    public static void b(i_2 listener, int width, int height) {
    }
}
