// Stand-in for compiler-made string concatenation helpers under their obfuscated names.
package C;

import online.alvirel.agent.AgentLog;

public final class Z_2 {
    private Z_2() {
    }

    public static String i(String first, String second, String third) {
        return first + second + third;
    }

    public static String e(int number, String prefix) {
        return prefix + number;
    }

    /** Warns first + second + third under tag. */
    public static void s(String first, String second, String third, AgentLog log, String tag) {
        util.LogFormat.logParts(first, second, third, log, tag);
    }

    /** Warns first + second under tag. */
    public static void q(String first, String second, AgentLog log, String tag) {
        log.warn(tag, first + second);
    }
}
