// Stand-in for Kotlin's string functions (kotlin.text.StringsKt) under their obfuscated names.
package N2;

import java.util.List;

public final class e_2 {
    private e_2() {
    }

    /** isBlank. */
    public static boolean y0(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }

    /** split(vararg delimiters). */
    public static List I0(CharSequence text, String[] delimiters) {
        return kotlin.text.StringsKt.split(text, delimiters, false, 0);
    }

    /** substringAfterLast(delimiter). */
    public static String M0(String text, String delimiter) {
        return kotlin.text.StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** trim. */
    public static CharSequence O0(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    /** removeSurrounding(prefix, suffix). */
    public static String E0(String text, String prefix, String suffix) {
        return kotlin.text.StringsKt.removeSurrounding(text, prefix, suffix);
    }

    /** lastIndex. */
    public static int t0(CharSequence text) {
        return kotlin.text.StringsKt.getLastIndex(text);
    }
}
