// Stands in for NotificationCompatBuilder.Api20Impl (androidx.core.app): Notification builder calls of API 20.
package androidx.core.app;

import android.app.Notification;
import android.os.Bundle;

public final class q_2 {
    public static Notification.Builder a(Notification.Builder builder, Notification.Action action) {
        return builder.addAction(action);
    }

    public static Notification.Action.Builder b(Notification.Action.Builder builder, Bundle extras) {
        return builder.addExtras(extras);
    }

    public static Notification.Action d(Notification.Action.Builder builder) {
        return builder.build();
    }

    public static Notification.Builder g(Notification.Builder builder, String group) {
        return builder.setGroup(group);
    }

    public static Notification.Builder h(Notification.Builder builder, boolean groupSummary) {
        return builder.setGroupSummary(groupSummary);
    }

    public static Notification.Builder i(Notification.Builder builder, boolean localOnly) {
        return builder.setLocalOnly(localOnly);
    }

    public static Notification.Builder j(Notification.Builder builder, String sortKey) {
        return builder.setSortKey(sortKey);
    }
}
