package online.alvirel.agent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Revisión del vigilante de red ([NetworkRecovery.runCheck]). En BOOT_COMPLETED vuelve a poner lo
 * que el reinicio borró: el vigilante, el reinicio programado, la rotación periódica y el agente.
 */
class NetworkRecoveryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AgentLog.init(context)
        val app = context.applicationContext
        val pendiente: PendingResult? = goAsync()
        Thread({
            try {
                if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                    AgentLog.info("Recovery", "arrancó el teléfono: vuelvo a poner las alarmas")
                    NetworkRecovery.rearmAfterBoot(app)
                    RebootScheduler.rescheduleReboot(app, "arrancó el teléfono")
                    val ajustes = AgentSettings(app)
                    if (ajustes.localRotationMinutes > 0) RotationAlarms.scheduleRotation(app, ajustes.localRotationMinutes)
                    if (ajustes.isPaired && ajustes.preferences.getBoolean("auto_start", true)) ProxyService.start(app)
                } else {
                    NetworkRecovery.runCheck(app)
                }
            } catch (t: Throwable) {
                AgentLog.error("Recovery", "la revisión del vigilante falló", t)
            } finally {
                pendiente?.finish()
            }
        }, "vigilante-red").start()
    }
}
