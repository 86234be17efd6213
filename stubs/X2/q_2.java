// Stand-in for okhttp3.OkHttpClient (obfuscated): wraps the real client built from X2.p_2's timeouts.
package X2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class q_2 {
    public final OkHttpClient a;

    public q_2(p_2 builder) {
        a = new OkHttpClient.Builder()
                .connectTimeout(builder.v, TimeUnit.MILLISECONDS)
                .readTimeout(builder.w, TimeUnit.MILLISECONDS)
                .build();
    }
}
