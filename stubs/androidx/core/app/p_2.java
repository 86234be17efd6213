// Stands in for androidx.core.app.NotificationCompat.Action: the parts of an action the builder reads.
package androidx.core.app;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public class p_2 {
    public Bundle a;
    public IconCompat b;
    public boolean c;
    public boolean d;
    public CharSequence e;
    public PendingIntent f;
}
