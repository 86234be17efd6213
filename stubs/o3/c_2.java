// Stand-in for the obfuscated JSON object: hands on to org.json.JSONObject.
package o3;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c_2 extends JSONObject {
    /** The JSON null. */
    public static final Object c = JSONObject.NULL;

    /** Read view of the members: a.get(key) is opt(key). */
    public final Map<String, Object> a = new AbstractMap<String, Object>() {
        @Override
        public Object get(Object key) {
            return opt((String) key);
        }

        @Override
        public Set<Entry<String, Object>> entrySet() {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Iterator<String> it = keys(); it.hasNext(); ) {
                String key = it.next();
                copy.put(key, opt(key));
            }
            return copy.entrySet();
        }
    };

    public c_2() {
    }

    public c_2(String json) throws JSONException {
        super(json);
    }

    /** optString. */
    public final String j(String key, String fallback) {
        return optString(key, fallback);
    }

    /** put. */
    public final c_2 l(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** put of a boolean, value first. */
    public final c_2 m(boolean value, String key) {
        return l(key, value);
    }

    /** optBoolean, fallback first. */
    public final boolean e(boolean fallback, String key) {
        return optBoolean(key, fallback);
    }

    /** optInt, fallback first. */
    public final int f(int fallback, String key) {
        return optInt(key, fallback);
    }

    /** The nested object under key, or null. */
    public final c_2 h(String key) {
        return of(opt(key));
    }

    /** The nested array under key, or null. */
    public final a_2 g(String key) {
        Object value = opt(key);
        if (value instanceof a_2) return (a_2) value;
        if (!(value instanceof JSONArray)) return null;
        a_2 items = new a_2();
        JSONArray array = (JSONArray) value;
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            items.d(item instanceof JSONObject ? of(item) : item);
        }
        return items;
    }

    static c_2 of(Object value) {
        if (value instanceof c_2) return (c_2) value;
        if (!(value instanceof JSONObject)) return null;
        try {
            return new c_2(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
