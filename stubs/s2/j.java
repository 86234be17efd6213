// Stand-in for Kotlin's array helpers under their obfuscated names.
package s2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class j {
    private j() {
    }

    /** listOfNotNull(vararg). */
    public static List z(Object[] elements) {
        return CollectionsKt.listOfNotNull(elements);
    }

    /** ByteArray.joinToString(""), each byte through transform. */
    public static String B(byte[] bytes, E2.c_2 transform) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(transform.f(b));
        }
        return out.toString();
    }
}
