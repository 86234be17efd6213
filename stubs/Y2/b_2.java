// Stand-in for okhttp3.internal.Util (obfuscated): b is checkDuration, a timeout checked and given in ms.
package Y2;

import java.util.concurrent.TimeUnit;

public final class b_2 {
    public static int b(String name, long duration, TimeUnit unit) {
        return okhttp3.internal.Util.checkDuration(name, duration, unit);
    }
}
