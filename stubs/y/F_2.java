// Stand-in for Compose's MeasurePolicy of a Row: the gap between its children, in dp.
package y;

public final class F_2 {
    public final float gap;

    public F_2(float gap) {
        this.gap = gap;
    }
}
