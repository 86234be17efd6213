// Stand-in for Compose's PaddingKt: h is padding(horizontal, vertical) with its default mask.
package androidx.compose.foundation.layout;

public final class b_2 {
    private b_2() {
    }

    public static Y.o_2 h(Y.o_2 base, float horizontal, float vertical, int mask) {
        Y.o_2 modifier = new Y.o_2(base);
        modifier.padH = (mask & 1) != 0 ? 0 : horizontal;
        modifier.padV = (mask & 2) != 0 ? 0 : vertical;
        return modifier;
    }
}
