// Stands in for NotificationCompatBuilder.Api24Impl (androidx.core.app): builder calls of API 24.
package androidx.core.app;

import android.app.Notification;

public final class t_2 {
    public static Notification.Action.Builder a(Notification.Action.Builder builder, boolean allow) {
        return builder.setAllowGeneratedReplies(allow);
    }

    public static Notification.Builder e(Notification.Builder builder, CharSequence[] history) {
        return builder.setRemoteInputHistory(history);
    }
}
