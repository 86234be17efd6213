// Stand-in for okio.ByteString.Companion (obfuscated): e(bytes) is ByteString.of(bytes).
package i1;

public final class m_2 {
    public static l3.l_2 e(byte[] bytes) {
        return new l3.l_2(okio.ByteString.of(bytes));
    }
}
