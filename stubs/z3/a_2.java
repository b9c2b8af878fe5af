package z3;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;

/** Stand-in for the players' obfuscated ExoPlayer 2 timed metadata (z3.a_2): the entries of a real Metadata. */
public final class a_2 {

    /** A metadata entry; an ID3 text frame is a {@link b4.m_2}. */
    public static class b_2 {
    }

    private final Metadata metadata;

    public a_2(Metadata metadata) {
        this.metadata = metadata;
    }

    /** Number of entries. */
    public int b() {
        return metadata.length();
    }

    public b_2 a(int index) {
        return metadata.get(index) instanceof TextInformationFrame ? new b4.m_2() : new b_2();
    }
}
