package online.alvirel.agent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Sonó el reinicio programado: [RebootScheduler.onRebootAlarm] decide, fuera del hilo principal. */
class ReinicioProgramadoReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AgentLog.init(context)
        val app = context.applicationContext
        val pendiente: PendingResult? = goAsync()
        Thread({
            try {
                RebootScheduler.onRebootAlarm(app)
            } catch (t: Throwable) {
                AgentLog.error("Reinicio", "el reinicio programado falló", t)
            } finally {
                pendiente?.finish()
            }
        }, "reinicio-programado").start()
    }
}
