// Stand-in for Material3's ButtonColors: container (a) and content (b) colours; copy is a(...).
package J;

public final class j_2 {
    public final long a;
    public final long b;

    public j_2(long a, long b) {
        this.a = a;
        this.b = b;
    }

    public j_2 a(long container, long content, long disabledContainer, long disabledContent) {
        // Disabled colours are dropped; Material3 keeps them.
        return new j_2(container, content);
    }
}
