package l0;

// Stand-in for Compose's PathNode.MoveTo (the placeholder icons do not draw their paths).
public final class n_2 {
    public n_2(float x, float y) {
    }
}
