/*
 * Joins three string pieces into a single message and hands it to the given AgentLog under the
 * tag, at warn or info level; the private constructor keeps the class from being instantiated.
 */
package util;

import online.alvirel.agent.AgentLog;

/** Líneas de la bitácora armadas de tres partes. */
public final class LogFormat {
    private LogFormat() {
    }

    /** Aviso (warn) con first + second + third. */
    public static void logParts(String first, String second, String third, AgentLog log, String tag) {
        log.warn(tag, first + second + third);
    }

    /** Información (info) con first + second + third. */
    public static void logPartsInfo(String first, String second, String third, AgentLog log, String tag) {
        log.info(tag, first + second + third);
    }
}
