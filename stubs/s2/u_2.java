// Stand-in for Kotlin's EmptySet under its obfuscated name.
package s2;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class u_2 {
    public static final Set d = SetsKt.emptySet();

    private u_2() {
    }
}
