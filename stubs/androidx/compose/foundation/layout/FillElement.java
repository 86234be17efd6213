package androidx.compose.foundation.layout;

// Stand-in for Compose's FillElement (fillMaxWidth).
public final class FillElement extends Y.o_2 {
    FillElement() {
        fillWidth = true;
    }
}
