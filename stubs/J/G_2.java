// Stand-in for Material3's LocalColorScheme.
package J;

public final class G_2 {
    public static final M.P0_2 a = new M.P0_2(new E_2());

    private G_2() {
    }
}
