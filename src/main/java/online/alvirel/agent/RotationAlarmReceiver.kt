/*
 * Handles the periodic rotation alarm. It rotates through the service's tunnel when a tunnel is
 * running and idle, then schedules the next alarm from the stored interval.
 */
package online.alvirel.agent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/** Sonó la rotación periódica: rota por el túnel del servicio y programa la siguiente. */
class RotationAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AgentLog.init(context)
        val app = context.applicationContext
        // goAsync keeps the broadcast alive after onReceive returns; the finish call in the
        // finally block releases it.
        val pendiente: PendingResult? = goAsync()
        scope.launch {
            try {
                val tunel = ProxyService.instance?.tunnel
                when {
                    tunel == null -> AgentLog.warn("Alarma", "sonó la rotación programada pero el agente no está corriendo: no roto")
                    // The same ROTANDO check used by the panel's rotate order, so an alarm that
                    // fires during a rotation is skipped.
                    tunel.state == TunnelState.ROTANDO -> AgentLog.info("Alarma", "sonó la rotación programada pero ya hay una en curso: la salteo")
                    else -> tunel.rotateLocally("alarma")
                }
            } catch (t: Throwable) {
                AgentLog.error("Alarma", "la rotación programada falló", t)
            } finally {
                // Rescheduling sits in finally, so a skipped rotation, a failed one or a missing
                // agent still leaves the next alarm set; an interval of 0 schedules nothing.
                val minutos = AgentSettings(app).localRotationMinutes
                if (minutos > 0) RotationAlarms.scheduleRotation(app, minutos)
                pendiente?.finish()
            }
        }
    }

    companion object {
        @JvmField
        val RELOJ = SimpleDateFormat("HH:mm", Locale.getDefault())

        /**
         * SupervisorJob keeps one failed launch from cancelling this shared scope for later
         * alarms.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
