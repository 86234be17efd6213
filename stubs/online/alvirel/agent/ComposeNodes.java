// Stand-in for Compose UI's ComposeUiNode.SetCompositeKeyHash apply: no key hashes are kept here.
package online.alvirel.agent;

public final class ComposeNodes {
    private ComposeNodes() {
    }

    /**
     * Does nothing, while Compose stores the hash on the current node.
     */
    public static void setCompositeKeyHash(int hash, M.o_2 composer, int key, x0.d_2 setter) {
    }
}
