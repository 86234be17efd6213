// Stand-in for Kotlin's collectionSizeOrDefault(10) under its obfuscated name.
package s2;

import java.util.Collection;

public final class m_2 {
    private m_2() {
    }

    public static int y(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
