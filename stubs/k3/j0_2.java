package k3;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 timeline (Timeline) (k3.j0_2): only a parameter type of
 * callbacks that are never forwarded, so it carries nothing.
 */
public final class j0_2 {

    private j0_2() {
    }
}
