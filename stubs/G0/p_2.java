// Stand-in for okhttp3.Request (obfuscated).
package G0;

import okhttp3.Request;

public final class p_2 {
    public final Request a;

    public p_2(Request request) {
        a = request;
    }
}
