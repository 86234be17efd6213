/*
 * Handles the status broadcast of a PackageInstaller session. When the system needs a person to
 * confirm, it launches the confirmation activity carried inside the intent. Otherwise it only logs
 * success, or failure with the status code and message. AgentLog is initialised first because a
 * receiver can run with no activity having started in the process.
 */
package online.alvirel.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

/** Recibe el estado de la sesión de instalación que abre UpdateManager.installApk. */
public final class ActualizadorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AgentLog.INSTANCE.init(context);
        // A missing status extra defaults to STATUS_FAILURE, so such a broadcast lands in the
        // error branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String detalle = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // El sistema pide que alguien confirme: se abre su pantalla desde acá.
            Intent confirmar = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirmar == null) {
                AgentLog.INSTANCE.warn("Update", "el instalador pide confirmación pero no mandó su pantalla");
                return;
            }
            // The receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            confirmar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(confirmar);
            AgentLog.INSTANCE.info("Update", "el instalador pide confirmación: tocá «Instalar» en el equipo");
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            AgentLog.INSTANCE.success("Update", "instalación terminada");
        } else {
            // detalle may be null when the installer sent no message. String concatenation then
            // prints the word null.
            AgentLog.INSTANCE.error("Update", "la instalación falló (estado " + status + "): " + detalle, null);
        }
    }
}
