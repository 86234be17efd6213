// Stand-in for okio.ByteString (obfuscated): a holds the real ByteString that okhttp3.WebSocket.send takes.
package l3;

import okio.ByteString;

public final class l_2 {
    public final ByteString a;

    public l_2(ByteString bytes) {
        a = bytes;
    }
}
