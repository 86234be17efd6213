// Stands in for NotificationCompatBuilder.Api29Impl (androidx.core.app): builder calls of API 29.
package androidx.core.app;

import android.app.Notification;

public final class w_2 {
    public static Notification.Builder a(Notification.Builder builder, boolean allow) {
        return builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static Notification.Builder b(Notification.Builder builder, Notification.BubbleMetadata bubble) {
        return builder.setBubbleMetadata(bubble);
    }

    public static Notification.Action.Builder c(Notification.Action.Builder builder, boolean contextual) {
        return builder.setContextual(contextual);
    }
}
