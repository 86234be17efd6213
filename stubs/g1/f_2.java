// Stands in for FileProvider's path strategy (androidx.core.content): an authority and its named root folders.
package g1;

import java.io.File;
import java.util.HashMap;

public final class f_2 {
    public final String a;
    public final HashMap<String, File> b = new HashMap<>();

    public f_2(String authority) {
        this.a = authority;
    }

    /** Whether path is root itself or lies under it. */
    public static boolean a(String path, String root) {
        path = trimSlash(path);
        root = trimSlash(root);
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + '/');
    }

    private static String trimSlash(String s) {
        return s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
