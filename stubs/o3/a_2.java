// Stand-in for the obfuscated JSON array: hands on to org.json.JSONArray; d holds the same items.
package o3;

import java.util.ArrayList;

import org.json.JSONArray;

public class a_2 extends JSONArray {
    public final ArrayList d = new ArrayList();

    /** Appends value. */
    public final a_2 d(Object value) {
        d.add(value);
        put(value);
        return this;
    }

    public final Object c(int index) {
        return d.get(index);
    }
}
