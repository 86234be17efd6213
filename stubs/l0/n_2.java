// Stand-in for Compose's PathNode.MoveTo (the placeholder icons do not draw their paths).
package l0;

public final class n_2 {
    /**
     * The coordinates are dropped; Compose's MoveTo keeps them.
     */
    public n_2(float x, float y) {
    }
}
