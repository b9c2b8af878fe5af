package d4;

import java.io.IOException;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 media source event listener (d4.z_2): the methods
 * the app overrides. Nothing registers it (the players add their listener as {@code k3.a0_2.a_2}
 * only) and every app body is empty, so nothing is forwarded.
 */
public interface z_2 {

    /** Load event info: only a parameter type. */
    final class b_2 {

        private b_2() {
        }
    }

    /** Media load data: only a parameter type. */
    final class c_2 {

        private c_2() {
        }
    }

    void E(int windowIndex, q_2.a_2 mediaPeriodId);

    void F(int windowIndex, q_2.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    void H(int windowIndex, q_2.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData, IOException error, boolean wasCanceled);

    void J(int windowIndex, q_2.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    void i(int windowIndex, q_2.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    void j(int windowIndex, q_2.a_2 mediaPeriodId);

    void l(int windowIndex, q_2.a_2 mediaPeriodId);

    void m(int windowIndex, q_2.a_2 mediaPeriodId, c_2 mediaLoadData);
}
