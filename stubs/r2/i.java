// Stand-in for Kotlin's Result.exceptionOrNull under its obfuscated name.
package r2;

public final class i {
    private i() {
    }

    public static Throwable a(Object outcome) {
        return outcome instanceof h_2 ? ((h_2) outcome).a : null;
    }
}
