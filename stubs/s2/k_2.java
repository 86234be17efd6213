// Stand-in for Kotlin's Iterable helpers under their obfuscated names.
package s2;

import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    private k_2() {
    }

    /** joinToString: a null prefix, postfix or transform takes Kotlin's default; mask is the default-argument mask. */
    public static String I(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            E2.c_2 transform, int mask) {
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", (kotlin.jvm.functions.Function1) transform);
    }

    /** toSet. */
    public static Set R(Iterable items) {
        return CollectionsKt.toSet(items);
    }
}
