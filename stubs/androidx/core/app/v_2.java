// Stands in for NotificationCompatBuilder.Api28Impl (androidx.core.app): the action's semantic action (API 28).
package androidx.core.app;

import android.app.Notification;

public final class v_2 {
    public static Notification.Action.Builder b(Notification.Action.Builder builder, int semanticAction) {
        return builder.setSemanticAction(semanticAction);
    }
}
