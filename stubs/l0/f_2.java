// Stand-in for Compose's ImageVector: only its name and fill colour, drawn as a plain solid placeholder.
package l0;

public final class f_2 {
    public final String b;
    public final long a;

    /**
     * Holds no size, viewport or paths, unlike Compose's ImageVector.
     */
    public f_2(String name, long color) {
        this.b = name;
        this.a = color;
    }
}
