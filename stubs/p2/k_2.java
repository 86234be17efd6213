// Stand-in for Kotlin's createFailure under its obfuscated name: wraps a Throwable as a failed outcome.
package p2;

public final class k_2 {
    private k_2() {
    }

    public static Object f(Throwable exception) {
        return new r2.h_2(exception);
    }
}
