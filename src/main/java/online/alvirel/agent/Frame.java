package online.alvirel.agent;

import kotlin.text.Charsets;

import org.json.JSONObject;

/**
 * Frame del túnel multiplexado: tipo, stream y payload.
 *
 * <ul>
 *   <li>HELLO (0x01) / HELLO_OK (0x02) / HELLO_ERR (0x03).</li>
 *   <li>OPEN (0x10) / OPEN_OK (0x11) / OPEN_ERR (0x12).</li>
 *   <li>DATA (0x20) – bloque de bytes de un stream.</li>
 *   <li>CLOSE (0x21) – cierre de un stream.</li>
 *   <li>WINDOW (0x22).</li>
 *   <li>PING (0x30) / PONG (0x31).</li>
 *   <li>CTRL (0x40).</li>
 * </ul>
 *
 * Wire: [type:1][stream_id:4 BE][payload:N].
 */
public final class Frame {
    public final byte type;
    public final int streamId;
    public final byte[] payload;

    public Frame(byte type, int streamId, byte[] payload) {
        this.type = type;
        this.streamId = streamId;
        // The payload array is kept by reference, not copied.
        this.payload = payload;
    }

    /** Payload como JSON; vacío o ilegible da un objeto vacío (y se anota como frame malo). */
    public final JSONObject parseJson() {
        byte[] payload = this.payload;
        JSONObject json;
        try {
            // An empty payload gives an empty object without counting as a bad frame. Text is
            // decoded as UTF-8.
            json = payload.length == 0 ? new JSONObject() : new JSONObject(new String(payload, Charsets.UTF_8));
        } catch (Exception e) {
            byte type = this.type;
            String frameType = type == 1 ? "HELLO"
                    : type == 2 ? "HELLO_OK"
                    : type == 3 ? "HELLO_ERR"
                    : type == 16 ? "OPEN"
                    : type == 17 ? "OPEN_OK"
                    : type == 18 ? "OPEN_ERR"
                    : type == 32 ? "DATA"
                    : type == 33 ? "CLOSE"
                    : type == 34 ? "WINDOW"
                    : type == 48 ? "PING"
                    : type == 49 ? "PONG"
                    : type == 64 ? "CTRL"
                    : String.format("desconocido(0x%02x)", Byte.valueOf(type));
            int payloadSize = payload.length;
            String className = e.getClass().getSimpleName();
            FrameCodec.logBadFrame("JSON ilegible en frame " + frameType + " del stream " + streamId + " ("
                    + payloadSize + " bytes) \u2014 la orden se pierde: " + className);
            // A bad payload still yields an empty object, so callers never get null and must cope
            // with missing keys.
            json = new JSONObject();
        }
        return json;
    }
}
