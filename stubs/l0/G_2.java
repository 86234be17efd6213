// Stand-in for Compose's VectorKt: a is the default fill type (NonZero).
package l0;

public final class G_2 {
    public static final int a = 0;

    private G_2() {
    }
}
