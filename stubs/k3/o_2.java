package k3;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 media format (Format) (k3.o_2): only a parameter type of
 * callbacks that are never forwarded, so it carries nothing.
 */
public final class o_2 {

    private o_2() {
    }
}
