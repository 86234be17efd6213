// Stands in for NotificationCompatBuilder.Api21Impl (androidx.core.app): Notification builder calls of API 21.
package androidx.core.app;

import android.app.Notification;
import android.media.AudioAttributes;
import android.net.Uri;

public final class r_2 {
    public static Notification.Builder a(Notification.Builder builder, String person) {
        return builder.addPerson(person);
    }

    public static Notification.Builder b(Notification.Builder builder, String category) {
        return builder.setCategory(category);
    }

    public static Notification.Builder c(Notification.Builder builder, int color) {
        return builder.setColor(color);
    }

    public static Notification.Builder d(Notification.Builder builder, Notification publicVersion) {
        return builder.setPublicVersion(publicVersion);
    }

    public static Notification.Builder e(Notification.Builder builder, Uri sound, AudioAttributes attributes) {
        return builder.setSound(sound, attributes);
    }

    public static Notification.Builder f(Notification.Builder builder, int visibility) {
        return builder.setVisibility(visibility);
    }
}
