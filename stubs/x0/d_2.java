// Stand-in for Compose UI's node setters (modifier, locals, measure policy, key hash) on the current node.
package x0;

import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

public final class d_2 {
    private final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }

    public void a(M.o_2 composer, Object value) {
        if (!(composer.node() instanceof LinearLayout)) {
            return;
        }
        LinearLayout node = (LinearLayout) composer.node();
        // Only the modifier and row policy setters act, and only on a LinearLayout; the locals and
        // key hash setters do nothing, unlike Compose.
        if (kind == 0 && value instanceof Y.o_2) {
            node.setLayoutParams(composer.params((Y.o_2) value));
        } else if (kind == 2 && value instanceof y.F_2) {
            node.setOrientation(LinearLayout.HORIZONTAL);
            int gap = composer.px(((y.F_2) value).gap);
            if (gap > 0) {
                GradientDrawable space = new GradientDrawable();
                space.setSize(gap, gap);
                node.setDividerDrawable(space);
                node.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            }
        }
    }
}
