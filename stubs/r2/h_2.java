// Stand-in for Kotlin's Result.Failure under its obfuscated name: the outcome of a block that threw.
package r2;

public final class h_2 {
    public final Throwable a;

    public h_2(Throwable exception) {
        this.a = exception;
    }
}
