// Stand-in for Kotlin stdlib helpers (coerceIn, copyTo) and Compose's sp unit under obfuscated names.
package f3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class l_2 {
    /** Upload icon, built once by SettingsCardContent. */
    public static l0.f_2 e;

    private l_2() {
    }

    /** coerceIn. */
    public static int p(int value, int min, int max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    /** InputStream.copyTo. */
    public static long w(InputStream input, OutputStream output) throws IOException {
        return kotlin.io.ByteStreamsKt.copyTo(input, output, 8192);
    }

    /** A font size in sp: the long holds the sp value itself. */
    public static long J(int sp) {
        return sp;
    }
}
