/*
 * Receives the scheduled-reboot broadcast and hands it to RebootScheduler.onRebootAlarm through
 * runOffMainThread, along with a tag, a log area and a failure message.
 */
package online.alvirel.agent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Sonó el reinicio programado: [RebootScheduler.onRebootAlarm] decide, fuera del hilo principal. */
class ReinicioProgramadoReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) =
        runOffMainThread(context, "reinicio-programado", "Reinicio", "el reinicio programado falló") { app ->
            RebootScheduler.onRebootAlarm(app)
        }
}
