package online.alvirel.agent

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import capability.CapabilityProbe
import app.watchdog.WatchdogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Programa y ejecuta el REINICIO PROGRAMADO del teléfono.
 *
 * [onRebootAlarm] termina siempre en un reinicio o en un "NO" que queda escrito en el log. Antes de
 * reiniciar mira que haya vía (Device Owner o root), que no haya una rotación en curso, que el seguro
 * del modo avión no esté armado y que no esté pasando tráfico de un cliente. Si algo de eso lo impide,
 * APLAZA [DEFER_MINUTES] minutos, con un techo de [MAX_DEFERRALS] aplazamientos seguidos.
 */
object RebootScheduler {
    /**
     * Código de la alarma propia. DISTINTO del de la rotación (7001): conviven y no se pisan.
     */
    private const val REQUEST_CODE_REBOOT = 7002

    /** Cuánto se mira si hay tráfico. */
    private const val OBSERVE_WINDOW_MS = 4000L

    /** Umbral de "hay un cliente usando el proxy": bytes pasados en la ventana de observación. */
    private const val MIN_USEFUL_BYTES_TO_DEFER = 1024L

    /** Cada cuánto se reintenta cuando el reinicio se aplaza. */
    private const val DEFER_MINUTES = 10

    /**
     * Tras este número de aplazamientos seguidos se DEJA de aplazar y el reinicio queda para el
     * próximo turno.
     */
    private const val MAX_DEFERRALS = 6

    /** Aplazamientos seguidos en este proceso. No se persiste. */
    @Volatile
    var deferCount = 0

    val formatter = DateFormatHolder { SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()) }

    /**
     * Se acaba de disparar el reinicio programado: DECIDE y EJECUTA.
     *
     * O reinicia, o deja escrito por qué no.
     */
    fun onRebootAlarm(context: Context) {
        // All times in this run use this one reading of the clock, so the log and the reboot mark
        // can differ by the length of the checks, up to the 4 s traffic window.
        val ahora = System.currentTimeMillis()
        AgentLog.info("Reinicio", "⏰ sonó el reinicio programado (${formatTime(ahora)})")

        val ajustes = AgentSettings(context)
        // La SIGUIENTE alarma se programa antes que todo lo demás.
        val proximo = rescheduleReboot(context, reason = "tras sonar la alarma")
        if (proximo == null) {
            AgentLog.info("Reinicio", "el reinicio programado está apagado: no reinicio nada")
            AgentLog.flush()
            return
        }

        // NO reiniciar hasta darse de alta.
        if (!ajustes.isPaired) {
            AgentLog.warn("Reinicio", "tocaba reiniciar pero el teléfono no está emparejado: no lo toco " +
                "(la alarma sigue puesta para ${formatTime(proximo)})")
            AgentLog.flush()
            return
        }

        // Hay algo que reinicie: Device Owner o root.
        val owner = DevicePolicyController(context)
        val controlador = CapabilityProbe(context, 1)
        AgentSettings(context)
        val comprobarPermiso = NetworkRotator.isRootAvailable()
        val permisoSecure = context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) ==
            PackageManager.PERMISSION_GRANTED
        val vall = RebootPolicy(
            rootAvailable = comprobarPermiso,
            secureSettingsGranted = permisoSecure,
            deviceOwner = owner.isDeviceOwner(),
            adminActive = owner.isAdminActive(),
            capabilities = controlador.capabilities(),
        )
        val vía = if (vall.deviceOwner) "Device Owner" else if (vall.rootAvailable) "root" else null
        if (vía == null) {
            AgentLog.warn(
                "Reinicio", "NO PUEDO reiniciar este teléfono: no es Device Owner y no tiene root " +
                    "(root=${vall.rootAvailable} owner=${vall.deviceOwner} admin=${vall.adminActive}). El ajuste está puesto pero " +
                    "no se va a cumplir NUNCA hasta que el equipo se resetee y se corra `adb shell " +
                    "dpm set-device-owner online.alvirel.agent/.DomiDeviceAdminReceiver`",
            )
            AgentLog.flush()
            return
        }

        // Rotación en curso: no se reinicia a media rotación.
        val servicio = ProxyService.instance
        // With no service there is no tunnel, so this counts as not rotating and the rotation
        // check never blocks the reboot.
        val estado = servicio?.tunnel?.state ?: TunnelState.DESCONECTADO
        if (estado == TunnelState.ROTANDO) {
            deferReboot(context, "hay una rotación en curso")
            AgentLog.flush()
            return
        }

        // Seguro del modo avión ARMADO: hay una rotación a medio hacer.
        val seguroArmado = try {
            WatchdogUtils.isAirplaneGuardArmed(context)
        } catch (e: Throwable) { false }
        if (seguroArmado) {
            deferReboot(context, "el seguro del modo avión está armado (rotación a medio hacer)")
            AgentLog.flush()
            return
        }

        // Alguien usando el proxy AHORA. Se salta si el servicio no está arriba.
        if (ProxyService.instance != null) {
            val antes = TrafficMonitor.snapshot()
            // Bloquea el hilo que llama durante la ventana de observación.
            Thread.sleep(OBSERVE_WINDOW_MS)
            val despues = TrafficMonitor.snapshot()
            // This is the sum of the growth of both snapshot counters. For example, 600 + 500 =
            // 1100 bytes, which is at least 1024, so the reboot is deferred. The log shows 1 KB
            // because the division truncates.
            val tráfico = (despues.first - antes.first) + (despues.second - antes.second)
            if (tráfico >= MIN_USEFUL_BYTES_TO_DEFER) {
                deferReboot(context, "hay tráfico de un cliente pasando (${tráfico / 1024} KB en ${OBSERVE_WINDOW_MS / 1000}s)")
                AgentLog.flush()
                return
            }
            AgentLog.info("Reinicio", "sin tráfico en los últimos ${OBSERVE_WINDOW_MS / 1000}s (${tráfico} bytes): se puede reiniciar")
        } else {
            AgentLog.info("Reinicio", "el servicio no está arriba: no hay ningún cliente que cortar")
        }

        // Vía de reiniciar.
        deferCount = 0
        // Se anota el reinicio ANTES de ejecutarlo; se guarda el valor anterior para devolverlo si
        // el reinicio no sale.
        val anteriorReboot = ajustes.preferences.getLong("reboot_last_at", 0L)
        // The mark is written before reboot() because a successful reboot ends the process.
        // rescheduleReboot counts the next turn from this value, so the alarm is set again from it.
        ajustes.setRebootLastAt(System.currentTimeMillis())
        val siguiente = rescheduleReboot(context, reason = "tras anotar el reinicio") ?: proximo
        AgentLog.warn("Reinicio", "🔄 REINICIANDO el teléfono por mantenimiento programado (vía $vía) " +
            "— el próximo queda para ${formatTime(siguiente)}")
        AgentLog.flush()

        val resultado = DevicePolicyController(context).reboot()
        // first is the success flag and second is the system's message. On failure the old mark is
        // restored, so the next turn is not counted from a reboot that never happened.
        if (!resultado.first) {
            // El reinicio no salió: dejar la marca como estaba y reintentar por la vía de aplazamiento.
            ajustes.setRebootLastAt(anteriorReboot)
            AgentLog.error("Reinicio", "el reinicio programado no se pudo hacer: ${resultado.second}", null)
            deferReboot(context, "el sistema rechazó el reinicio (${resultado.second})")
            AgentLog.flush()
        }
    }

    /**
     * Aplaza el reinicio [DEFER_MINUTES] minutos, hasta [MAX_DEFERRALS] veces seguidas; pasado el
     * techo, lo deja para el próximo turno.
     */
    fun deferReboot(context: Context, reason: String) {
        // The counter lives only in memory, so a process restart starts it again at 0.
        deferCount++
        if (deferCount > MAX_DEFERRALS) {
            deferCount = 0
            AgentLog.warn("Reinicio", "el teléfono lleva ~${MAX_DEFERRALS * DEFER_MINUTES} min ocupado " +
                "($reason): NO lo reinicio a la fuerza y lo dejo para el próximo turno. Si esto se " +
                "repite todos los días, la hora del reinicio está mal elegida para este equipo")
            return
        }
        AgentLog.info("Reinicio", "reinicio APLAZADO ${DEFER_MINUTES} min ($reason) — intento $deferCount de $MAX_DEFERRALS")
        scheduleAlarm(context, System.currentTimeMillis() + DEFER_MINUTES * 60_000L, "aplazado: $reason")
    }

    /**
     * Programa (o desarma) la SIGUIENTE alarma del reinicio y devuelve cuándo queda.
     *
     * - CADA N DÍAS (N > 0): a la hora:minuto fijada (calculado con `Calendar`); con N > 1 se corre
     *   día a día hasta el turno más cercano a N días desde el último reinicio anotado.
     * - Si no, CADA N HORAS desde el último reinicio anotado; N ≤ 0 = desactivado (alarma cancelada).
     *
     * @return el instante programado para el próximo reinicio, o null si quedó desactivado.
     */
    fun rescheduleReboot(context: Context, reason: String): Long? {
        val ajustes = AgentSettings(context)
        val ahora = System.currentTimeMillis()
        val everyDays = ajustes.rebootEveryDays
        val proximo: Long? = when {
            everyDays > 0 -> {
                val cc = java.util.Calendar.getInstance().apply {
                    timeInMillis = ahora
                    set(java.util.Calendar.HOUR_OF_DAY, ajustes.rebootHourOfDay)
                    set(java.util.Calendar.MINUTE, ajustes.rebootMinute)
                    set(java.util.Calendar.SECOND, 0)
                    set(java.util.Calendar.MILLISECOND, 0)
                    // Margen al futuro (1 min): si la hora de HOY ya pasó, mañana.
                    if (timeInMillis <= ahora + 60_000L) add(java.util.Calendar.DAY_OF_YEAR, 1)
                }
                val lastAt = ajustes.preferences.getLong("reboot_last_at", 0L)
                if (everyDays > 1 && lastAt > 0L) {
                    // Se corre el calendario día a día hasta cumplir los N días, con un tope de vueltas.
                    // La marca queda después de la hora fijada (comprobaciones, aplazamientos): medio
                    // día de margen para que el turno del día N no se pase al siguiente.
                    val límite = everyDays * 86_400_000L + lastAt - 43_200_000L
                    var días = 0
                    // A reboot_last_at in the future, for example after the clock went back, could
                    // push the limit far ahead. The 400-day cap bounds the loop.
                    while (cc.timeInMillis < límite && días < 400) {
                        cc.add(java.util.Calendar.DAY_OF_YEAR, 1)
                        días++
                    }
                    if (días >= 400) {
                        AgentLog.warn("Reinicio", "el último reinicio anotado (${formatTime(lastAt)}) está tan "
                            + "adelantado que no pude encontrar el próximo turno: ¿el reloj del teléfono "
                            + "está mal?")
                    }
                }
                cc.timeInMillis
            }
            else -> {
                val interval = ajustes.rebootEveryHours
                if (interval <= 0) {
                    null
                } else {
                    val everyHours = interval * 3_600_000L
                    val lastAt = ajustes.preferences.getLong("reboot_last_at", 0L)
                    // Sin `reboot_last_at` se cuenta desde ahora.
                    val programmed = if (lastAt > 0L) lastAt + everyHours else ahora + everyHours
                    // Si ya tocaba (o toca en menos de 1 min), se cuenta un intervalo entero desde ahora.
                    if (programmed <= ahora + 60_000L) ahora + everyHours else programmed
                }
            }
        }
        if (proximo == null) {
            // Desactivado: se RETIRA la alarma encolada.
            val mensaje = "el reinicio programado está apagado ($reason)"
            val nm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                // cancel only matches a PendingIntent with the same component, action and request
                // code as the one in scheduleAlarm, so these three must stay identical.
                val recibidor = PendingIntent.getBroadcast(context, REQUEST_CODE_REBOOT,
                    Intent(context, ReinicioProgramadoReceiver::class.java)
                        .setAction("online.alvirel.agent.REINICIO_PROGRAMADO"),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                nm.cancel(recibidor)
            }
            catch (t: Throwable) { AgentLog.warn("Reinicio", "no pude cancelar la alarma de reinicio: va a " +
                "sonar y no hará nada — ${t.message}") }
            AgentLog.info("Reinicio", "reinicio programado SIN alarma: $mensaje")
            return null
        }
        scheduleAlarm(context, proximo, reason)
        return proximo
    }

    /**
     * Pone la alarma EXACTA del reinicio (con respaldo a la aproximada si no hay permiso o el sistema
     * la rechaza) y deja constancia de cuándo queda.
     */
    fun scheduleAlarm(context: Context, atMillis: Long, reason: String) {
        val nm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = PendingIntent.getBroadcast(context, REQUEST_CODE_REBOOT,
            Intent(context, ReinicioProgramadoReceiver::class.java)
                .setAction("online.alvirel.agent.REINICIO_PROGRAMADO"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // A time already past shows as 0 min. The division truncates, so 90 s shows as 1 min.
        val enMinutos = ((atMillis - System.currentTimeMillis()) / 60_000L).coerceAtLeast(0L)
        try {
            // canScheduleExactAlarms only exists from API 31, so the version test must come first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !nm.canScheduleExactAlarms()) {
                nm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pi)
                AgentLog.warn("Reinicio", "sin permiso de alarma exacta: uso la aproximada " +
                    "(Android puede atrasarla)")
            } else {
                nm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pi)
            }
            AgentLog.info("Reinicio", "próximo reinicio: ${formatTime(atMillis)} " +
                "(en $enMinutos min) — $reason")
        } catch (e: SecurityException) {
            // El sistema rechazó la exacta: se reintenta con la aproximada.
            AgentLog.warn("Reinicio", "el sistema rechazó la alarma exacta (${e.message}): reintento con la " +
                "aproximada")
            val aprox = runCatching {
                nm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pi)
            }
            if (aprox.isSuccess) AgentLog.info("Reinicio", "próximo reinicio (aproximado): ${formatTime(atMillis)}")
            aprox.exceptionOrNull()?.let { err ->
                AgentLog.error("Reinicio", "NO quedó ninguna alarma de reinicio puesta: la función queda MUERTA " +
                    "hasta que se vuelva a guardar el ajuste o el teléfono arranque", err)
            }
        }
    }

    fun formatTime(ms: Long): String = formatter.get().format(Date(ms))
}
