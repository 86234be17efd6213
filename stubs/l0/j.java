// Stand-in for Compose's PathNode.Close: c is its one instance.
package l0;

public final class j {
    public static final j c = new j();

    private j() {
    }
}
