// Stand-in for okhttp3.OkHttpClient.Builder (obfuscated): v and w are the connect and read timeouts in ms.
package X2;

public final class p_2 {
    public int v = 10_000;
    public int w = 10_000;
}
