// Stand-in for Compose's Arrangement: a is Start, e is SpaceBetween (both without a gap here).
package y;

public final class i {
    public static final a_2 a = new a_2(0);
    /**
     * Lays out like Start here, while Compose's SpaceBetween spreads the free space between
     * children.
     */
    public static final a_2 e = new a_2(0);

    private i() {
    }
}
