// Stand-in for Compose's PathNode.RelativeCurveTo (the placeholder icons do not draw their paths).
package l0;

public final class s_2 {
    /**
     * The coordinates are dropped; Compose's RelativeCurveTo keeps them.
     */
    public s_2(float x1, float y1, float x2, float y2, float x3, float y3) {
    }
}
