// Stand-in for okhttp3.Request.Builder (obfuscated): B(url) sets the url, e() builds the request.
package A1;

import okhttp3.Request;

public final class B_2 {
    private final Request.Builder builder = new Request.Builder();

    public B_2(int unused) {
    }

    public B_2 B(String url) {
        builder.url(url);
        return this;
    }

    public G0.p_2 e() {
        return new G0.p_2(builder.build());
    }
}
