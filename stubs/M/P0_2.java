// Stand-in for Compose's ProvidableCompositionLocal: only its default value, a.
package M;

public final class P0_2 {
    public final Object a;

    public P0_2(Object a) {
        this.a = a;
    }
}
