// Stand-in for Material3's HorizontalDivider (d) and Button (e): a thin grey View, and a Button that shows
// the texts its content draws and runs onClick.
package J;

import android.view.View;
import android.widget.Button;

public final class s0_2 {
    private s0_2() {
    }

    public static void d(Y.o_2 modifier, float thickness, long color, M.o_2 composer, int changed) {
        Y.o_2 line = new Y.o_2(modifier);
        line.fillWidth = true;
        line.height = thickness > 0 ? thickness : 1;
        composer.add(new View(composer.context), line).setBackgroundColor((int) (color != 0 ? color : 0xFFCAC4D0L));
    }

    public static void e(kotlin.jvm.functions.Function0 onClick, Y.o_2 modifier, boolean enabled, Object shape, j_2 colors, Object elevation,
            Object border, y.A_2 contentPadding, Object interactionSource, kotlin.jvm.functions.Function3 content, M.o_2 composer, int changed,
            int mask) {
        Button button = new Button(composer.context);
        button.setAllCaps(false);
        composer.label(() -> content.invoke(y.G_2.a, composer, 0), button);
        // Only the content colour applies here; container colour, shape, elevation, border and
        // padding are ignored, unlike Material3's Button.
        if (colors != null && colors.b != 0) {
            button.setTextColor((int) colors.b);
        }
        // Bit 4 of the mask: enabled left to its default, true.
        button.setEnabled((mask & 4) != 0 || enabled);
        button.setOnClickListener(v -> onClick.invoke());
        composer.add(button, modifier);
    }
}
