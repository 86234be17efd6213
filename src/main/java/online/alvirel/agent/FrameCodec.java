/*
 * Builds tunnel frames laid out as one type byte, a 4-byte big-endian stream id and the payload,
 * returned as okio ByteStrings. JSON frames carry their object as UTF-8 text. logBadFrame counts
 * malformed frames in a process-wide counter and throttles the resulting warnings.
 */
package online.alvirel.agent;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.text.Charsets;
import okio.ByteString;
import org.json.JSONObject;

/**
 * Codificación de los frames del túnel.
 */
public final class FrameCodec {
    /**
     * Shared by all threads and never reset here.
     */
    public static final AtomicLong frameErrors = new AtomicLong(0L);

    public static ByteString encodeFrame(byte type, int streamId, byte[] payload) {
        // Adds 5 bytes for the header. ByteBuffer writes the int in big-endian order by default.
        ByteBuffer buffer = ByteBuffer.allocate(payload.length + 5);
        buffer.put(type);
        buffer.putInt(streamId);
        buffer.put(payload);
        byte[] bytes = buffer.array();
        return ByteString.of(bytes);
    }

    public static ByteString encodeDataFrame(int streamId, byte[] payload, int offset, int length) {
        ByteBuffer buffer = ByteBuffer.allocate(length + 5);
        // Type 32 is 0x20, the DATA type; only the given slice of payload is copied.
        buffer.put((byte) 32);
        buffer.putInt(streamId);
        buffer.put(payload, offset, length);
        byte[] bytes = buffer.array();
        return ByteString.of(bytes);
    }

    public static ByteString encodeEmptyFrame(int streamId, byte type) {
        return encodeFrame(type, streamId, new byte[0]);
    }

    /** Cuenta el frame malo y sólo loguea los primeros 5 y luego uno de cada 100. */
    public static void logBadFrame(String message) {
        long count = frameErrors.incrementAndGet();
        // For example, counts 1 to 5, 100 and 200 are logged and the rest are only counted.
        if (count <= 5L || count % 100 == 0L) {
            AgentLog.INSTANCE.warn("Protocolo", message + " [van " + count + " frames malos]");
        }
    }

    public static ByteString encodeJsonFrame(byte type, int streamId, JSONObject obj) {
        String str = obj.toString();
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        return encodeFrame(type, streamId, bytes);
    }
}
