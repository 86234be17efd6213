// Stand-in for Compose's Composer: instead of a slot table it emits real android.widget views into a parent
// ViewGroup. Nothing is remembered between passes: every pass builds its views anew.
package M;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayDeque;

public class o_2 {
    /** inserting: always true, every pass creates its nodes. */
    public boolean M_3 = true;
    /** compoundKeyHash. */
    public int N_3;
    public final Context context;
    private final ArrayDeque<ViewGroup> parents = new ArrayDeque<>();
    /** While a button or chip draws its label, its texts gather here instead of becoming views. */
    private StringBuilder label;
    private long labelColor;
    private long labelIcon;

    public o_2(ViewGroup root) {
        context = root.getContext();
        parents.push(root);
    }

    /** getSkipping: never, every pass draws. */
    public boolean y() {
        return false;
    }

    /** skipToGroupEnd. */
    public void L() {
    }

    /** startReplaceGroup. */
    public void Q(int key) {
    }

    /** end: closes a group, or the node opened by l when node is true. */
    public void q(boolean node) {
        if (node) {
            parents.pop();
        }
    }

    /** changed(Object). */
    public boolean h(Object value) {
        return true;
    }

    /** changed(Object). */
    public boolean f(Object value) {
        return true;
    }

    /** changed(Int). */
    public boolean d(int value) {
        return true;
    }

    /** rememberedValue: always the empty marker. */
    public Object H() {
        // Compose's Composer returns the value stored by updateRememberedValue, but Y discards it
        // here, so remember blocks run again on every pass.
        return k_2.a;
    }

    /** updateRememberedValue. */
    public void Y(Object value) {
    }

    /** consume(CompositionLocal): its default value. */
    public Object k(P0_2 local) {
        // Values provided higher up are ignored here; Compose's consume returns the nearest
        // provided value and falls back to the default.
        return local.a;
    }

    /** currentCompositionLocalMap. */
    public m0_2 m() {
        return m0_2.a;
    }

    /** startReusableNode. */
    public void S() {
    }

    /** createNode: the node becomes the parent of what follows, until q(true). */
    public void l(x0.j factory) {
        push(factory.a(context), null);
    }

    /** useNode. */
    public void b0() {
    }

    // ── what the stand-in composables use ──

    public ViewGroup node() {
        return parents.peek();
    }

    public int px(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public LinearLayout.LayoutParams params(Y.o_2 modifier) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (modifier != null) {
            if (modifier.fillWidth) {
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (modifier.width >= 0) {
                p.width = px(modifier.width);
            }
            if (modifier.height >= 0) {
                p.height = px(modifier.height);
            }
            p.setMargins(px(modifier.padH), px(modifier.padV), px(modifier.padH), px(modifier.padV));
        }
        return p;
    }

    public <T extends View> T add(T view, Y.o_2 modifier) {
        node().addView(view, params(modifier));
        return view;
    }

    public void push(ViewGroup group, Y.o_2 modifier) {
        add(group, modifier);
        parents.push(group);
    }

    public void pop() {
        parents.pop();
    }

    public boolean capturing() {
        return label != null;
    }

    public void captureText(String text, long color) {
        label.append(text);
        if (color != 0) {
            labelColor = color;
        }
    }

    public void captureIcon(long color) {
        labelIcon = color == 0 ? 0xFF000000L : color;
    }

    /** Runs a label lambda and returns its texts; the label's colour and icon go on the view. */
    public String label(Runnable content, android.widget.TextView view) {
        label = new StringBuilder();
        labelColor = 0;
        labelIcon = 0;
        content.run();
        String text = label.toString();
        label = null;
        if (view != null) {
            view.setText(text);
            if (labelColor != 0) {
                view.setTextColor((int) labelColor);
            }
            if (labelIcon != 0) {
                ColorDrawable icon = new ColorDrawable((int) labelIcon);
                icon.setBounds(0, 0, px(18), px(18));
                view.setCompoundDrawables(icon, null, null, null);
                view.setCompoundDrawablePadding(px(6));
            }
        }
        return text;
    }
}
