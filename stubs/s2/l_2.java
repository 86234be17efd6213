// Stand-in for Kotlin's listOf under its obfuscated name.
package s2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    public static List v(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
