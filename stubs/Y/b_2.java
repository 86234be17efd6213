// Stand-in for Compose's Alignment companion: m is CenterVertically.
package Y;

public final class b_2 {
    public static final f_2 m = new f_2();

    private b_2() {
    }
}
