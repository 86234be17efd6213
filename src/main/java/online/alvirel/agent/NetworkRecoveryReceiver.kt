/*
 * Runs the network watcher's check, or on the boot broadcast restores what the reboot cleared,
 * always on a background thread. runOffMainThread keeps the broadcast open with goAsync until the
 * work ends, and it logs any failure instead of letting it escape the thread.
 */
package online.alvirel.agent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Revisión del vigilante de red ([NetworkRecovery.runCheck]). En BOOT_COMPLETED vuelve a poner lo
 * que el reinicio borró: el vigilante, el reinicio programado, la rotación periódica y el agente.
 */
class NetworkRecoveryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) =
        runOffMainThread(context, "vigilante-red", "Recovery", "la revisión del vigilante falló") { app ->
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                // The order on boot is: the watcher first, then the reboot schedule, then the
                // rotation alarm only when the minutes are above 0, and finally the proxy only
                // when paired and «auto_start» is true. «auto_start» counts as true when it was
                // never set.
                AgentLog.info("Recovery", "arrancó el teléfono: vuelvo a poner las alarmas")
                NetworkRecovery.rearmAfterBoot(app)
                RebootScheduler.rescheduleReboot(app, "arrancó el teléfono")
                val ajustes = AgentSettings(app)
                if (ajustes.localRotationMinutes > 0) RotationAlarms.scheduleRotation(app, ajustes.localRotationMinutes)
                if (ajustes.isPaired && ajustes.preferences.getBoolean("auto_start", true)) ProxyService.start(app)
            } else {
                NetworkRecovery.runCheck(app)
            }
        }
}

/** Corre [work] en un hilo propio, con el broadcast abierto (goAsync) hasta que termina; un fallo queda en el log. */
internal fun BroadcastReceiver.runOffMainThread(context: Context, thread: String, tag: String, failure: String,
                                                work: (Context) -> Unit) {
    // The log is initialised before the thread starts, so failures inside the work can be logged.
    AgentLog.init(context)
    val app = context.applicationContext
    // goAsync keeps the broadcast alive after onReceive returns; the result is released only by
    // finish below.
    val pendiente: BroadcastReceiver.PendingResult? = goAsync()
    Thread({
        try {
            work(app)
        } catch (t: Throwable) {
            AgentLog.error(tag, failure, t)
        } finally {
            // finish runs in finally, so the broadcast is closed on success and after a logged
            // failure alike.
            pendiente?.finish()
        }
    }, thread).start()
}
