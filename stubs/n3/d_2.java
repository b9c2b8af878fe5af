package n3;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 decoder counters (n3.d_2, DecoderCounters): only a
 * parameter type of callbacks that are never forwarded, so it carries nothing.
 */
public final class d_2 {

    private d_2() {
    }
}
