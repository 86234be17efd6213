/*
 * Keeps two process-wide byte counters that Tunnel adds to as data moves, and forwards start and
 * stop to ProxyService.
 */
package online.alvirel.agent;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Bytes que pasan por los streams del proxy: bajada (del destino al cliente) y subida (del cliente
 * al destino). Sus start/stop arrancan y paran el agente que los cuenta.
 */
public final class TrafficMonitor {
    /**
     * AtomicLong because the pump and writer coroutines of many streams add to these at the same
     * time; nothing here resets them.
     */
    private static final AtomicLong down = new AtomicLong();
    private static final AtomicLong up = new AtomicLong();

    public static void start(Context context) {
        ProxyService.start(context);
    }

    public static void stop(Context context) {
        ProxyService.stop(context);
    }

    /** (bajada, subida) en bytes desde que arrancó el proceso. */
    public static kotlin.Pair<Long, Long> snapshot() {
        // The two reads are separate, so the pair may combine values taken at slightly different
        // moments.
        return new kotlin.Pair<>(down.get(), up.get());
    }

    public static void addDown(long bytes) {
        down.addAndGet(bytes);
    }

    public static void addUp(long bytes) {
        up.addAndGet(bytes);
    }
}
