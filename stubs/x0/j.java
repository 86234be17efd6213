// Stand-in for Compose UI's node constructor: makes the LinearLayout a layout node is drawn into.
package x0;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class j {
    public ViewGroup a(Context context) {
        // Builds a LinearLayout rather than a Compose layout node, with its children centred
        // vertically.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }
}
