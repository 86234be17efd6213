// The JSON object under the readable name its Kotlin callers use: the same object as o3.c_2.
package json;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends o3.c_2 {
    public static final Object NULL = JSONObject.NULL;

    public JsonObject() {
    }

    public JsonObject(String json) throws JSONException {
        super(json);
    }

    public final JsonObject putBoolean(boolean value, String key) {
        m(value, key);
        return this;
    }

    public final boolean optBoolean(boolean fallback, String key) {
        return e(fallback, key);
    }

    public final Map<String, Object> getMap() {
        return a;
    }
}
