// Stand-in for Compose's PersistentCompositionLocalMap: one empty map.
package M;

public final class m0_2 {
    public static final m0_2 a = new m0_2();

    private m0_2() {
    }
}
