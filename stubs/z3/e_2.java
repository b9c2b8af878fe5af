package z3;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 metadata output (z3.e_2). Its only app body looks
 * at the entries and does nothing with them, so it is not registered and nothing is forwarded.
 */
public interface e_2 {

    void u(a_2 metadata);
}
