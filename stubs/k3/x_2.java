package k3;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 playback parameters (PlaybackParameters) (k3.x_2): only a parameter type of
 * callbacks that are never forwarded, so it carries nothing.
 */
public final class x_2 {

    private x_2() {
    }
}
