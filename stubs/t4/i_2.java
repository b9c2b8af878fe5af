package t4;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 video listener (t4.i_2): the methods the app
 * overrides. Every app body is empty or calls the empty bodies of {@link h_2}, so nothing is
 * forwarded to it ({@code k3.i0_2.s} registers nothing).
 */
public interface i_2 {

    /** Surface size changed. */
    void D(int width, int height);

    /** First frame rendered. */
    void n();

    /** Video size changed. */
    void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
