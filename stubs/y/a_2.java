// Stand-in for Compose's Arrangement.Horizontal: only the gap between children, in dp.
package y;

public class a_2 {
    public final float gap;

    public a_2(float gap) {
        this.gap = gap;
    }
}
