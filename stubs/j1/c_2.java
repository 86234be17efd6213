// Stands in for IconCompat's toIcon (androidx.core.graphics.drawable): the platform Icon of an IconCompat.
package j1;

import android.content.Context;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

public final class c_2 {
    public static Icon c(IconCompat icon, Context context) {
        // Always builds a resource icon and ignores context; IconCompat also converts bitmap and
        // URI icons.
        return Icon.createWithResource(icon.a, icon.b);
    }
}
