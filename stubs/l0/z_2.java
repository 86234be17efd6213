// Stand-in for Compose's PathNode.RelativeVerticalTo (the placeholder icons do not draw their paths).
package l0;

public final class z_2 {
    /**
     * The offset is dropped; Compose's RelativeVerticalTo keeps it.
     */
    public z_2(float dy) {
    }
}
