package b4;

/** Stand-in for the players' obfuscated ExoPlayer 2 ID3 text frame (b4.m_2), a kind of {@link z3.a_2.b_2}. */
public class m_2 extends z3.a_2.b_2 {
}
