// Stand-in for Compose's Spacer: an android.widget.Space of the modifier's size.
package y;

import android.widget.Space;

public final class b_2 {
    private b_2() {
    }

    public static void a(M.o_2 composer, Y.o_2 modifier) {
        if (!composer.capturing()) {
            composer.add(new Space(composer.context), modifier);
        }
    }
}
