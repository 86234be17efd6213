// Stand-in for Compose UI's ComposeUiNode.Companion: node constructor (b) and setters for modifier (c),
// locals (d), measure policy (e) and key hash (f).
package x0;

public final class e_2 {
    public static final j b = new j();
    public static final d_2 c = new d_2(0);
    public static final d_2 d = new d_2(1);
    public static final d_2 e = new d_2(2);
    public static final d_2 f = new d_2(3);

    private e_2() {
    }
}
