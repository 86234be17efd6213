// Stand-in for Compose's ImageVector.Builder: keeps the name and the first path's fill colour.
package l0;

import java.util.List;

public final class e_2 {
    private final String name;
    private long color;

    public e_2(String name, float width, float height, float viewportWidth, float viewportHeight, long tint,
            int blendMode, boolean autoMirror, int mask) {
        this.name = name;
    }

    /** addPath with a solid fill. */
    public static void a(e_2 builder, List nodes, f0.Q_2 fill) {
        // Keeps only the first nonzero fill and drops the nodes, while Compose's builder records
        // every path.
        if (builder.color == 0) {
            builder.color = fill.a;
        }
    }

    /** build. */
    public f_2 b() {
        return new f_2(name, color);
    }
}
