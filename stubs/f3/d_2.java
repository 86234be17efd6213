// Stand-in for the app's small composables (k: a numbered list whose lines run an action when tapped;
// a: a section title) and for the notification text limit M (5120 characters).
package f3;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.List;

public final class d_2 {
    private d_2() {
    }

    public static void k(List items, kotlin.jvm.functions.Function0 onClick, M.o_2 composer, int changed) {
        for (int n = 0; n < items.size(); n++) {
            TextView line = composer.add(new TextView(composer.context), null);
            line.setText((n + 1) + ". " + items.get(n));
            line.setTextSize(14);
            line.setPadding(0, composer.px(2), 0, composer.px(2));
            line.setOnClickListener(v -> onClick.invoke());
        }
    }

    public static void a(String title, Y.o_2 modifier, M.o_2 composer, int changed) {
        y.b_2.a(composer, androidx.compose.foundation.layout.c_2.b(Y.l_2.a, 12));
        TextView view = composer.add(new TextView(composer.context), modifier);
        view.setText(title);
        view.setTextSize(17);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static CharSequence M(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }
}
