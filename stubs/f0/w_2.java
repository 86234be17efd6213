// Stands in for androidx.core's NotificationChannelCompat builder: the channel of the update notification.
package f0;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class w_2 {
    /** The platform channel needs no preparation. */
    public static void y() {
    }

    public static NotificationChannel c() {
        return new NotificationChannel("alvirel_update", "Actualizaciones", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void k(NotificationChannel channel) {
        channel.setDescription("Avisa cuando el panel ofrece una versión nueva de la app");
    }
}
