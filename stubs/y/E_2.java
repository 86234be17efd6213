// Stand-in for Compose's rowMeasurePolicy.
package y;

public final class E_2 {
    private E_2() {
    }

    public static F_2 a(a_2 arrangement, Y.f_2 alignment, M.o_2 composer, int changed) {
        // Alignment is ignored; only the arrangement's gap is kept.
        return new F_2(arrangement.gap);
    }
}
