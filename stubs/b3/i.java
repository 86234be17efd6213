// Stand-in for okhttp3.internal.connection.RealCall (obfuscated): e() is execute().
package b3;

import java.io.IOException;

public final class i {
    private final okhttp3.Call call;

    public i(X2.q_2 client, G0.p_2 request, boolean forWebSocket) {
        call = client.a.newCall(request.a);
    }

    public X2.t_2 e() throws IOException {
        return new X2.t_2(call.execute());
    }
}
