// Stands in for NotificationCompatBuilder.Api31Impl (androidx.core.app): the action's authentication flag (API 31).
package androidx.core.app;

import android.app.Notification;

public final class x_2 {
    public static Notification.Action.Builder a(Notification.Action.Builder builder, boolean required) {
        return builder.setAuthenticationRequired(required);
    }
}
