package online.alvirel.agent

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Date

/**
 * Gestiona la **alarma exacta** que dispara la rotación periódica localmente.
 *
 * ## Exacta vs aproximada
 * Con `setExactAndAllowWhileIdle` la rotación cae en el minuto programado aunque el teléfono esté en Doze. Android 12+
 * exige permiso de alarma exacta; sin él, degradamos a `setAndAllowWhileIdle` (aproximada, puede atrasarse varios
 * minutos) PERO LOGUEAMOS el aviso.
 */
object RotationAlarms {

    fun formatClock(ms: Long): String = RotationAlarmReceiver.RELOJ.format(Date(ms))

    /**
     * Programa (o re-programa) la próxima rotación periódica dentro de [everyMin] minutos.
     * `everyMin <= 0` la CANCELA. La alarma sale por [RotationAlarmReceiver].
     */
    fun scheduleRotation(context: Context, everyMin: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code 7001 differs from the reboot's 7002, so setting or cancelling one never
        // replaces the other. There is no action, so cancel must build the intent the same way.
        val pendingResult = PendingIntent.getBroadcast(context, 7001,
            Intent(context, RotationAlarmReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        if (everyMin <= 0) {
            // Desactivada: cancelar cualquier alarma previa.
            val err = runCatching { alarmManager.cancel(pendingResult) }.exceptionOrNull()
            if (err != null) AgentLog.warn("Alarma", "no pude cancelar la alarma vieja: ${err.message}")
            AgentLog.info("Alarma", "rotación programada DESACTIVADA (0 min)")
            return
        }

        // The trigger time counts from this call, not from the last trigger. For example, everyMin
        // = 30 at 10:00 fires at 10:30, and any delay in calling this shifts every later rotation.
        val triggerAtMillis = System.currentTimeMillis() + everyMin * 60_000L

        try {
            // canScheduleExactAlarms only exists from API 31, so the version test must come first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingResult)
                AgentLog.warn("Alarma",
                    "sin permiso de alarma exacta: uso la aproximada (Android puede atrasarla varios minutos)")
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingResult)
                AgentLog.success("Alarma", "alarma EXACTA programada (sobrevive a Doze)")
            }
            val next = formatClock(triggerAtMillis)
            AgentLog.info("Alarma", "próxima rotación en $everyMin min → $next")
        } catch (e: SecurityException) {
            // El sistema rechazó la exacta: degradamos a aproximada.
            AgentLog.warn("Alarma", "el sistema rechazó la alarma exacta (${e.message}): reintento con la aproximada")
            val aprox = runCatching {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingResult)
            }
            if (aprox.isSuccess) {
                AgentLog.info("Alarma",
                    "próxima rotación (aproximada) en $everyMin min → ${formatClock(triggerAtMillis)}")
            }
            // Both attempts failed, so no rotation alarm is queued until scheduleRotation runs
            // again.
            aprox.exceptionOrNull()?.let { err ->
                AgentLog.error("Alarma",
                    "NO quedó ninguna alarma programada: la rotación local queda MUERTA hasta que se reconfigure", err)
            }
        }
    }
}
