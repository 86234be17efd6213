// Stands in for androidx.collection.ArraySet: a set made with a starting capacity.
package q;

import java.util.LinkedHashSet;

public final class g_2<E> extends LinkedHashSet<E> {
    /**
     * Keeps insertion order, unlike ArraySet, which orders its elements by hash code.
     */
    public g_2(int capacity) {
        super(capacity);
    }
}
