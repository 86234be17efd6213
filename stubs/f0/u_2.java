// Stand-in for Compose's Color companion: b is Black, g Transparent (ARGB in a long; 0 = no colour).
package f0;

public final class u_2 {
    public static final long b = 0xFF000000L;
    public static final long g = 0L;

    private u_2() {
    }
}
