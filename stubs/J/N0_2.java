// Stand-in for Material3's Text: a TextView, or part of a button's or chip's label while one is drawn.
package J;

import android.graphics.Typeface;
import android.widget.TextView;

public final class N0_2 {
    private N0_2() {
    }

    public static void b(String text, Y.o_2 modifier, long color, long fontSize, Object fontStyle, L0.k_2 fontWeight,
            Object fontFamily, long letterSpacing, Object decoration, Object textAlign, long lineHeight, int overflow,
            boolean softWrap, int maxLines, int minLines, Object onTextLayout, Object style, M.o_2 composer,
            int changed, int changed1, int mask) {
        if (composer.capturing()) {
            composer.captureText(text, color);
            return;
        }
        // Only size, colour and bold from weight 600 apply; Material3's Text honours all its
        // parameters.
        TextView view = composer.add(new TextView(composer.context), modifier);
        view.setText(text);
        view.setTextSize(fontSize > 0 ? fontSize : 15);
        if (color != 0) {
            view.setTextColor((int) color);
        }
        if (fontWeight != null && fontWeight.a >= 600) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
