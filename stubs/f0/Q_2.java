// Stand-in for Compose's SolidColor brush: its colour, ARGB in a long.
package f0;

public final class Q_2 {
    public final long a;

    public Q_2(long a) {
        this.a = a;
    }
}
