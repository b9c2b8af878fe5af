package o4;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 track selection array (o4.g_2): handed to the
 * players' track-change callback, which reads nothing from it, so it carries nothing.
 */
public final class g_2 {
}
