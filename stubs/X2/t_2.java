// Stand-in for okhttp3.Response (obfuscated): g is the HTTP code, j_2 the body or null.
package X2;

import java.io.Closeable;

import okhttp3.Response;

public final class t_2 implements Closeable {
    public final Response a;
    public final int g;
    public final u_2 j_2;

    public t_2(Response response) {
        a = response;
        g = response.code();
        j_2 = response.body() == null ? null : new u_2(response.body());
    }

    @Override
    public void close() {
        a.close();
    }
}
