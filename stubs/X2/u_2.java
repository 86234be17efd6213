// Stand-in for okhttp3.ResponseBody (obfuscated): b() is source(), and that source's n() is inputStream().
package X2;

import java.io.InputStream;

import okhttp3.ResponseBody;

public final class u_2 {
    public final ResponseBody a;

    public u_2(ResponseBody body) {
        a = body;
    }

    public u_2 b() {
        return this;
    }

    public InputStream n() {
        return a.byteStream();
    }
}
