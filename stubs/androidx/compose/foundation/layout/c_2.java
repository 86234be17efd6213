// Stand-in for Compose's SizeKt: a fillMaxWidth, f size, i width, b height (dp).
package androidx.compose.foundation.layout;

public final class c_2 {
    public static final FillElement a = new FillElement();

    private c_2() {
    }

    public static Y.o_2 f(float size) {
        Y.o_2 modifier = new Y.o_2();
        modifier.width = size;
        modifier.height = size;
        return modifier;
    }

    public static Y.o_2 i(float width) {
        Y.o_2 modifier = new Y.o_2();
        modifier.width = width;
        return modifier;
    }

    public static Y.o_2 b(Y.o_2 base, float height) {
        Y.o_2 modifier = new Y.o_2(base);
        modifier.height = height;
        return modifier;
    }
}
