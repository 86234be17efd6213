// Stand-in for Compose's FontWeight: its weight; g is SemiBold.
package L0;

public final class k_2 {
    public static final k_2 g = new k_2(600);
    public final int a;

    public k_2(int a) {
        this.a = a;
    }
}
