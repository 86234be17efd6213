// Stand-in for Material3's Icon: a plain solid square of the icon's colour (no vector drawing).
package J;

import android.view.View;

public final class S_2 {
    private S_2() {
    }

    public static void a(l0.f_2 image, Y.o_2 modifier, long tint, M.o_2 composer, int changed, int mask) {
        long color = tint != 0 ? tint : image.a;
        if (composer.capturing()) {
            composer.captureIcon(color);
            return;
        }
        composer.add(new View(composer.context), modifier).setBackgroundColor((int) (color == 0 ? 0xFF000000L : color));
    }
}
