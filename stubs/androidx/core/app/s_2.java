// Stands in for NotificationCompatBuilder.Api23Impl (androidx.core.app): action builder and large icon of API 23.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class s_2 {
    public static Notification.Action.Builder a(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }

    public static Notification.Builder b(Notification.Builder builder, Icon largeIcon) {
        return builder.setLargeIcon(largeIcon);
    }
}
