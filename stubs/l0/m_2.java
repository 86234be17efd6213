// Stand-in for Compose's PathNode.LineTo (the placeholder icons do not draw their paths).
package l0;

public final class m_2 {
    /**
     * The coordinates are dropped; Compose's LineTo keeps them.
     */
    public m_2(float x, float y) {
    }
}
