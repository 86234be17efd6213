// Stand-in for Compose's FillElement (fillMaxWidth).
package androidx.compose.foundation.layout;

public final class FillElement extends Y.o_2 {
    FillElement() {
        fillWidth = true;
    }
}
