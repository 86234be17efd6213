package online.alvirel.agent

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import capability.CapabilityProbe
import org.json.JSONObject

/**
 * Recuperación de red: si el agente pasa más del umbral (en minutos) sin conectar con el
 * broker, sube una ESCALERA de acciones. En cada revisión prueba, desde el escalón siguiente
 * al último que actuó, hasta dar con uno que se pueda ejecutar:
 *
 *  - 1 reiniciar el TÚNEL,
 *  - 2 reiniciar el SERVICIO entero,
 *  - 3 ciclo de MODO AVIÓN,
 *  - 4 reiniciar el TELÉFONO (a lo sumo 3 reinicios; la cuenta se perdona a las 24 h).
 *
 * Antes de la escalera, si el servicio no está vivo, lo arranca (escalón 0). Entre escalones
 * espera los minutos de [stageThresholds]. Donde un escalón no se puede ejecutar, lo saltea con log.
 */
object NetworkRecovery {

    /**
     * Schedule and cancel share one request code, so at most one recovery alarm exists at any
     * time.
     */
    private const val CHECK_REQUEST_CODE = 9101
    /**
     * All ladder state lives in this file, so counters such as reinicios and vueltas survive a
     * reboot.
     */
    private const val PREFS = "alvirel_recovery"

    /**
     * El reinicio del TÚNEL, cableado por ProxyService. Devuelve si re-abrió el socket.
     * Si nadie lo cablea, el escalón 1 se saltea.
     */
    @Volatile
    var tunnelRestarter: (() -> Boolean)? = null

    // Minutos de espera por escalón antes de subir al siguiente.
    val stageThresholds = mapOf(0 to 2, 1 to 2, 2 to 3, 3 to 5, 4 to 15)

    /**
     * Any stage outside 0..4 is named "?".
     */
    fun stageName(stage: Int) = when (stage) {
        0 -> "nada todavía"
        1 -> "reiniciar el túnel"
        2 -> "reiniciar el servicio"
        3 -> "ciclo de modo avión"
        4 -> "reiniciar el teléfono"
        else -> "?"
    }

    /** Minutos de espera tras el escalón dado; 60 si ya hubo 3 reinicios o 3 vueltas. */
    fun thresholdFor(context: Context, stage: Int): Int {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var minutos = 60
        // If either counter has reached 3, every stage waits 60 minutes. A stage missing from
        // stageThresholds also gets 60. For example, stage 3 normally gets 5.
        if (prefs.getInt("reinicios", 0) < 3 && prefs.getInt("vueltas", 0) < 3) {
            val umbral = stageThresholds[stage]
            if (umbral != null) {
                minutos = umbral
            }
        }
        return minutos
    }

    /**
     * Llamar cada vez que el agente se conecta al broker. Si había una caída anotada, la
     * escalera vuelve a cero y, si algún escalón actuó, el episodio queda en el historial.
     */
    fun onRecovered(service: ProxyService) {
        val ctx = service.applicationContext
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // When the watcher is off, nothing is reset, and any recorded downtime and stage stay as
        // they were.
        if (!prefs.getBoolean("activo", false)) return
        val desde = prefs.getLong("sin_conexion_desde", 0L)
        val escalon = prefs.getInt("escalon", 0)
        // Both values are zero: there was no outage and no action, so there is nothing to reset or
        // log.
        if (desde == 0L && escalon == 0) return        // no habia nada que contar

        // escalon can be above 0 while desde is 0; the episode is then logged as 0 minutes.
        val minutosCaido = if (desde > 0) {
            (System.currentTimeMillis() - desde) / 60_000
        } else {
            0L
        }
        // A successful connection also forgives the reboot count and the rounds, not just the
        // current stage.
        prefs.edit()
            .putLong("sin_conexion_desde", 0L)
            .putInt("escalon", 0)
            .putLong("ultima_accion_en", 0L)
            .putInt("reinicios", 0)
            .putLong("primer_reinicio_en", 0L)
            .putInt("vueltas", 0)
            .apply()

        // An episode is recorded only when some stage acted. Reconnecting on its own leaves the
        // previous episode in place.
        if (escalon > 0) {
            AgentLog.debug(
                "Recovery",
                "✅ RECUPERADO tras $minutosCaido min caído · lo arregló el escalón $escalon (${stageName(escalon)})"
            )
            // Historial del episodio, escrito con commit.
            prefs.edit()
                .putInt("ultimo_episodio_escalon", escalon)
                .putLong("ultimo_episodio_ts", System.currentTimeMillis())
                .putLong("ultimo_episodio_caido_min", minutosCaido)
                .commit()
        } else {
            AgentLog.debug("Recovery", "conectado: la escalera vuelve a cero (estuvo $minutosCaido min sin conectar)")
        }
        reschedule(ctx)
    }

    /** Anota el PRIMER instante sin conexión con el broker; si ya estaba anotado, no hace nada. */
    fun markDisconnected(context: Context, razon: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Only the first disconnect is kept, so downtime is measured from the first loss and not
        // from later ones.
        if (prefs.getLong("sin_conexion_desde", 0L) != 0L) return   // ya estaba anotado
        val ahora = System.currentTimeMillis()
        prefs.edit().putLong("sin_conexion_desde", ahora).apply()
        AgentLog.debug("Recovery", "empiezo a contar: sin conexión con el broker ($razon)")
    }

    /** Lo que la app muestra: el estado de la escalera. */
    fun status(service: ProxyService): JSONObject {
        val ctx = service.applicationContext
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val desde = prefs.getLong("sin_conexion_desde", 0L)
        val estado = JSONObject()
        estado.put("activo", prefs.getBoolean("activo", false))
        estado.put("umbral_min", AgentSettings(ctx).networkRecoveryMinutes)
        // Minutes are truncated, so 119 seconds down shows as 1.
        estado.put("caido_min", if (desde != 0L) (System.currentTimeMillis() - desde) / 60_000 else 0L)
        estado.put("escalon", prefs.getInt("escalon", 0))
        estado.put("escalon_nombre", stageName(prefs.getInt("escalon", 0)))
        estado.put("reinicios", prefs.getInt("reinicios", 0))
        estado.put("vueltas", prefs.getInt("vueltas", 0))
        return estado
    }

    /**
     * Arma (o re-arma) el vigilante y programa la próxima revisión. Si la recuperación
     * está apagada por ajuste, cancela la alarma.
     */
    fun arm(context: Context) {
        val ctx = context.applicationContext
        val ajustes = AgentSettings(ctx)
        val min = ajustes.networkRecoveryMinutes
        // A setting of zero or less disables recovery and also removes any pending alarm.
        if (min <= 0) {
            AgentLog.debug("Recovery", "recuperación de red apagada por ajuste: no armo el vigilante")
            cancelCheck(ctx)
            return
        }
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // activo goes to true only here; rearmAfterBoot is what sets it back to false.
        prefs.edit().putBoolean("activo", true).apply()
        AgentLog.debug(
            "Recovery",
            "vigilante ARMADO: si paso $min min sin conectar, me arreglo solo · ${describe(ctx)}"
        )
        reschedule(ctx)
    }

    /** Arranca el servicio del agente. */
    fun startProxyService(context: Context) {
        runCatching { ProxyService.start(context) }
            .onSuccess { AgentLog.debug("Recovery", "servicio arrancado por el vigilante") }
            .onFailure {
                AgentLog.error(
                    "Recovery",
                    "NO pude arrancar el servicio: el teléfono se queda sin agente hasta la próxima revisión",
                    it
                )
                AgentLog.flush()
            }
    }

    /**
     * Un reinicio del teléfono borra las alarmas programadas: en BOOT_COMPLETED se vuelve
     * a armar, salvo que el vigilante estuviera apagado o el arranque automático apagado.
     */
    fun rearmAfterBoot(context: Context) {
        val ctx = context.applicationContext
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.getBoolean("activo", false)) {
            AgentLog.debug("Recovery", "arrancó el teléfono, pero el vigilante estaba apagado: no lo armo")
            return
        }
        // Con el arranque automático apagado, el vigilante queda desarmado.
        if (!AgentSettings(ctx).preferences.getBoolean("auto_start", true)) {
            // activo is also cleared, so later checks and reschedule cancel the alarm instead of
            // re-arming it.
            AgentLog.debug("Recovery", "arrancó el teléfono con el arranque automático apagado: no armo el vigilante")
            prefs.edit().putBoolean("activo", false).apply()
            return
        }
        AgentLog.debug(
            "Recovery",
            "arrancó el teléfono: vuelvo a armar la alarma (Android las borra al reiniciar) · ${describe(ctx)}"
        )
        // arm checks the minutes setting again and may still cancel.
        arm(ctx)
    }

    fun scheduleCheck(context: Context, minutos: Int) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The request code, target and flags must match cancelCheck exactly, or cancel will not
        // find this alarm.
        val pi = PendingIntent.getBroadcast(
            context, CHECK_REQUEST_CODE,
            Intent(context, NetworkRecoveryReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Zero or negative minutes become 1 minute. For example, 3 minutes means now + 180_000 ms.
        val triggerAt = System.currentTimeMillis() + minutos.coerceAtLeast(1) * 60_000L
        try {
            // From Android 12 (S) on, exact alarms need the user-granted permission. Without it
            // the alarm is inexact and may fire late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
                AgentLog.throttled(100L, "Recovery", "recovery_alarma_inexacta", "sin permiso de alarma exacta: la revisión puede atrasarse varios minutos")
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            }
            AgentLog.debug("Recovery", "próxima revisión en $minutos min")
        } catch (e: SecurityException) {
            // Si el sistema rechaza la exacta, caer a la aproximada.
            AgentLog.warn("Recovery", "el sistema rechazó la alarma exacta (${e.message}): reintento con la aproximada")
            runCatching { am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi) }
                .onFailure {
                    AgentLog.error(
                        "Recovery",
                        "NO quedó ninguna revisión programada: la recuperación de red queda MUERTA",
                        it
                    )
                    AgentLog.flush()
                }
        }
    }

    fun cancelCheck(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        runCatching {
            // This must match the PendingIntent built in scheduleCheck.
            val pi = PendingIntent.getBroadcast(
                context, CHECK_REQUEST_CODE,
                Intent(context, NetworkRecoveryReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            am.cancel(pi)
        }.onFailure { AgentLog.warn("Recovery", "no pude cancelar la revisión: va a saltar igual y no hará nada — ${it.message}") }
    }

    /** Una revisión: si la caída supera el umbral, ejecuta el primer escalón realizable por encima del último. */
    fun runCheck(context: Context) {
        val ctx = context.applicationContext
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val ajustes = AgentSettings(ctx)
        val min = ajustes.networkRecoveryMinutes
        if (min <= 0) {
            AgentLog.debug("Recovery", "revisión: la recuperación quedó apagada por ajuste, cancelo la alarma")
            cancelCheck(ctx)                                      // loop no reprogramado -> se muere
            return
        }
        if (!prefs.getBoolean("activo", false)) {
            AgentLog.debug("Recovery", "revisión: el vigilante está apagado (lo paró el operador), cancelo la alarma")
            cancelCheck(ctx)
            return
        }
        // An unpaired phone keeps the alarm running at the threshold interval but never escalates
        // and never records downtime.
        if (!ajustes.isPaired) {
            AgentLog.warn("Recovery", "revisión: el teléfono no está emparejado — no hay nada que recuperar, no escalo")
            scheduleCheck(ctx, min)
            return
        }

        // Siempre reprograma, a lo sumo con el intervalo del escalón 0.
        scheduleCheck(ctx, minOf(min, stageThresholds[0] ?: 2))

        // By this point the next check is already scheduled, so every early return below still
        // leaves an alarm pending, and each one also calls reschedule to set a more precise
        // interval.
        val ahora = System.currentTimeMillis()

        // ESCALÓN 0: si el servicio no está vivo, se lo arranca antes de medir la caída,
        // dejando pasar la espera del escalón 0 entre intentos.
        val escalonPrevio = prefs.getInt("escalon", 0)
        // The service counts as alive only while ProxyService.instance is set.
        val servicioVivo = online.alvirel.agent.ProxyService.instance != null
        // Stage 0 only runs while the ladder is below stage 2. Once stage 2 or higher has acted, a
        // dead service is left to the ladder and the wait of that stage.
        if (!servicioVivo && escalonPrevio < 2) {
            val ultimaAccion = prefs.getLong("ultima_accion_en", 0L)
            // With no earlier action, ultima_accion_en is 0, so the first attempt goes ahead at
            // once. After that the service is started at most once every 2 minutes (120_000 ms).
            if (ahora - ultimaAccion < (stageThresholds[0] ?: 2) * 60_000L) {
                AgentLog.debug("Recovery", "el servicio no está vivo, pero hace nada que lo intenté: espero")
                reschedule(ctx)
                return
            }
            AgentLog.warn("Recovery", "⚠️ el SERVICIO no está vivo y nadie lo levantó: lo arranco yo (escalón 0)")
            // Starts the downtime clock if it was not running, so time with a dead service counts
            // toward the threshold.
            markDisconnected(ctx, "el servicio no estaba vivo")
            prefs.edit().putLong("ultima_accion_en", ahora).apply()
            startProxyService(ctx)
            reschedule(ctx)
            return
        }

        // ¿Hay una desconexion que remediar?
        val desde = prefs.getLong("sin_conexion_desde", 0L)
        if (desde == 0L) {
            AgentLog.debug("Recovery", "revisión: conectado, no hay nada que hacer")
            reschedule(ctx)
            return
        }
        // Integer minutes: 4 min 59 s counts as 4.
        val caidoMin = (ahora - desde) / 60_000
        if (caidoMin < min) {
            AgentLog.debug("Recovery", "revisión: lleva $caidoMin min sin conectar (el umbral son $min)")
            reschedule(ctx)
            return
        }

        // --- No subir mientras el último escalón no cumplió su espera.
        val escalon = prefs.getInt("escalon", 0)
        val ultimaAccion = prefs.getLong("ultima_accion_en", 0L)
        // The wait is that of the stage that last acted, not of the one about to run. It becomes
        // 60 once reinicios or vueltas reaches 3.
        val guardia = thresholdFor(ctx, escalon)
        // When no stage has acted yet (ultimaAccion 0), the first check past the threshold climbs
        // right away. After stage 2 acts, for example, the next stage waits 3 minutes.
        if (ultimaAccion > 0 && ahora - ultimaAccion < guardia * 60_000L) {
            AgentLog.debug(
                "Recovery",
                "lleva $caidoMin min caído, pero el escalón $escalon (${stageName(escalon)}) fue hace ${(ahora - ultimaAccion) / 60_000} min: le doy los $guardia min completos antes de subir"
            )
            reschedule(ctx)
            return
        }

        // --- Qué puede hacer este equipo; null si no se pudo averiguar.
        val policy = runCatching {
            val zap = DevicePolicyController(ctx)
            val sonda = CapabilityProbe(ctx, 1)
            AgentSettings(ctx)
            online.alvirel.agent.RebootPolicy(
                rootAvailable = online.alvirel.agent.NetworkRotator.isRootAvailable(),
                secureSettingsGranted = ctx.checkSelfPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED,
                deviceOwner = zap.isDeviceOwner(),
                adminActive = zap.isAdminActive(),
                capabilities = sonda.capabilities(),
            )
        }.getOrNull()

        // --- Desde el escalón siguiente, el primero que se pueda ejecutar.
        var stage = escalon + 1
        while (true) {
            // The ladder is exhausted. escalon goes back to 0 and ultima_accion_en is set to now,
            // so stage 1 runs again only after the stage 0 wait: 2 minutes, or 60 once vueltas
            // reaches 3.
            if (stage > 4) {
                // La escalera se agotó sin recuperar: vuelve a empezar desde abajo. Desde la
                // tercera vuelta, cada escalón espera 60 min.
                val vueltas = prefs.getInt("vueltas", 0) + 1
                prefs.edit()
                    .putInt("vueltas", vueltas)
                    .putInt("escalon", 0)
                    .putLong("ultima_accion_en", System.currentTimeMillis())
                    .apply()
                if (vueltas >= 3) {
                    AgentLog.error(
                        "Recovery",
                        "🛑 probé TODO lo que este equipo puede hacer, $vueltas vueltas, y sigue ${caidoMin} min sin conectar. " +
                            "Paso a reintentar cada 60 min: esto ya no se arregla desde el teléfono (¿SIM sin datos? ¿broker caído? ¿la casa sin internet?)",
                        null
                    )
                    AgentLog.flush()
                } else {
                    AgentLog.warn("Recovery", "vuelta $vueltas de la escalera terminada sin recuperar: vuelvo a empezar desde abajo")
                }
                break
            }

            // ejecuto true means the stage acted and the climb stops for this check. false,
            // including a thrown exception, moves straight to the next stage in the same check.
            val ejecuto = when (stage) {
                1 -> {
                    // El TÚNEL, con el reinicio que cableó ProxyService.
                    val reiniciar = tunnelRestarter
                    if (reiniciar != null) {
                        AgentLog.debug("Recovery", "escalón 1: reinicio el TÚNEL (cierro el WebSocket y lo vuelvo a levantar)")
                        runCatching { reiniciar() }
                            .onFailure { AgentLog.error("Recovery", "escalón 1: el reinicio del túnel lanzó; sigo con el siguiente", it) }
                            .getOrDefault(false)
                    } else {
                        AgentLog.warn("Recovery", "escalón 1 SALTEADO: nadie puso `reiniciarTunel` (¿ProxyService no lo cableó?)")
                        false
                    }
                }
                2 -> {
                    // Parar el SERVICIO por la vía normal (o con stopService si falla) y volver a arrancarlo.
                    AgentLog.debug("Recovery", "escalón 2: reinicio el SERVICIO entero (lleva $caidoMin min sin conectar)")
                    AgentLog.flush()
                    runCatching {
                        AgentLog.debug("Service", "parada de mantenimiento pedida por el vigilante de red")
                        ctx.startService(
                            Intent(ctx, ProxyService::class.java).setAction("online.alvirel.agent.STOP_INTERNO")
                        )
                    }.onFailure {
                        AgentLog.warn("Recovery", "no pude parar el servicio por la vía normal (${it.message}): pruebo con stopService")
                        runCatching { ctx.stopService(Intent(ctx, ProxyService::class.java)) }
                            .onFailure { err -> AgentLog.error("Recovery", "tampoco pude pararlo con stopService", err) }
                    }
                    // Dar tiempo a que termine la parada antes de volver a arrancar.
                    runCatching { Thread.sleep(4000L) }
                    // Stage 2 always counts as acted, even if stopping or starting failed, because
                    // startProxyService swallows its own errors. The 4 s pause before it blocks
                    // the thread running the check.
                    startProxyService(ctx)
                    true
                }
                3 -> {
                    // Ciclo de modo avión para despegar la radio. Se saltea donde rotar
                    // equivale a reiniciar el teléfono: los reinicios los cuenta el escalón 4.
                    if (policy == null) {
                        AgentLog.warn("Recovery", "escalón 3 SALTEADO: no pude averiguar qué puede hacer este equipo")
                        false
                    } else if (!policy.canTouchRadio()) {
                        AgentLog.warn(
                            "Recovery",
                            "escalón 3 SALTEADO: este equipo no puede tocar la radio — ${policy.blockReason()}"
                        )
                        false
                    } else if (policy.rotationIsReboot()) {
                        AgentLog.debug("Recovery",
                            "escalón 3 SALTEADO: en este equipo (Device Owner sin root ni asistente) rotar ES reiniciar, y los reinicios los cuenta el escalón 4")
                        false
                    } else {
                        AgentLog.debug("Recovery", "escalón 3: ciclo de MODO AVIÓN por «${policy.radioMethod()}» para despegar la radio (${caidoMin} min sin conectar)")
                        AgentLog.flush()
                        runCatching { ProxyService.requestAirplaneCycle(ctx) }
                            .onFailure { AgentLog.error("Recovery", "escalón 3: no pude pedir el ciclo de avión", it) }
                            .isSuccess
                    }
                }
                4 -> {
                    // A lo sumo 3 reinicios sin recuperar; la cuenta se perdona cuando pasaron
                    // más de 24 h desde el primero.
                    val p = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    var reinicios = p.getInt("reinicios", 0)
                    var primerReinicio = p.getLong("primer_reinicio_en", 0L)
                    val ahoraMs = System.currentTimeMillis()
                    // The count is forgiven only when more than 86_400_000 ms (24 h) have passed
                    // since the first reboot. For example, a reboot at hour 0 and another at hour
                    // 23 still count as 2.
                    if (reinicios > 0 && primerReinicio > 0 &&
                        ahoraMs - primerReinicio > 86_400_000L
                    ) {
                        AgentLog.debug("Recovery", "pasaron más de 24 h desde el primer reinicio: perdono la cuenta ($reinicios → 0)")
                        p.edit().putInt("reinicios", 0).putLong("primer_reinicio_en", 0L).apply()
                        reinicios = 0
                        primerReinicio = 0L
                    }
                    // At 3 reboots, stage 4 is skipped. The loop then reaches stage 5, so the
                    // round ends and vueltas goes up.
                    if (reinicios >= 3) {
                        AgentLog.warn("Recovery", "escalón 4 SALTEADO: ya reinicié $reinicios veces sin recuperar. NO reinicio más (reiniciar cada rato para siempre no arregla nada y desgasta el equipo)")
                        false
                    } else if (policy == null || (!policy.deviceOwner && !policy.rootAvailable)) {
                        AgentLog.warn("Recovery", "escalón 4 SALTEADO: este teléfono no puede reiniciarse solo (no es Device Owner y no tiene root). Es el último escalón que había: no queda nada más que probar")
                        false
                    } else {
                        // commit (no apply): el contador tiene que quedar escrito antes del reinicio.
                        p.edit()
                            .putInt("reinicios", reinicios + 1)
                            .putLong("primer_reinicio_en", if (primerReinicio <= 0) ahoraMs else primerReinicio)
                            .putInt("escalon", stage)
                            .putLong("ultima_accion_en", ahoraMs)
                            .commit()
                        AgentLog.warn(
                            "Recovery",
                            "🔄 REINICIO EL TELÉFONO: lleva $caidoMin min sin poder conectar con el broker y ya probé túnel, servicio y radio. " +
                                "Va el reinicio ${reinicios + 1} de 3 (al volver, el BOOT_COMPLETED de este mismo receptor re-arma la alarma)"
                        )
                        AgentLog.flush()
                        // reboot() yields a pair of (succeeded, reason). A thrown exception
                        // becomes false with its message.
                        val reboot = runCatching { online.alvirel.agent.DevicePolicyController(ctx).reboot() }
                            .getOrElse { false to "el intento de reinicio lanzó: ${it.message}" }
                        // Only reinicios is restored. primer_reinicio_en, escalon and
                        // ultima_accion_en keep the values committed just above, and the exhausted
                        // round then sets escalon back to 0.
                        if (!reboot.first) {
                            // El reinicio no salió: no cuenta.
                            p.edit().putInt("reinicios", reinicios).commit()
                            AgentLog.error("Recovery", "el reinicio NO salió: ${reboot.second}", null)
                            AgentLog.flush()
                        }
                        reboot.first
                    }
                }
                else -> false
            }

            // Un escalón que actuó queda registrado con su instante; si no actuó, se prueba el siguiente.
            if (ejecuto) {
                // Written with apply. For stage 4 the same values were already committed before
                // the reboot.
                prefs.edit().putInt("escalon", stage).putLong("ultima_accion_en", System.currentTimeMillis()).apply()
                break
            }
            stage++
        }
        // This reschedule replaces the alarm set at the top of runCheck, because scheduleCheck
        // always builds the same PendingIntent (same request code and target), and AlarmManager
        // keeps one alarm per PendingIntent.
        reschedule(ctx)
    }

    fun reschedule(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val min = AgentSettings(context).networkRecoveryMinutes
        if (min <= 0 || !prefs.getBoolean("activo", false)) {
            cancelCheck(context)
            return
        }
        // Antes del umbral, revisa al cumplirse; pasado el umbral, al cumplirse la espera
        // del escalón actual.
        val caidoDesde = prefs.getLong("sin_conexion_desde", 0L)
        // Example with a 10-minute threshold. Down 4 minutes: check again in 6. Down 12 minutes
        // with escalon 2: check again in 3. Connected: check again in 10.
        var intervalo = min
        if (caidoDesde != 0L) {
            val caidoMin = ((System.currentTimeMillis() - caidoDesde) / 60_000).toInt()
            // The coerceAtLeast(1) below is only a floor for this branch; scheduleCheck applies
            // the same floor again.
            intervalo = if (caidoMin < min) {
                (min - caidoMin).coerceAtLeast(1)
            } else {
                thresholdFor(context, prefs.getInt("escalon", 0))
            }
        }
        scheduleCheck(context, intervalo)
    }

    /** Estado humano para el panel y el log. */
    fun describe(context: Context): String {
        val ctx = context.applicationContext
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val desde = prefs.getLong("sin_conexion_desde", 0L)
        val caido = if (desde == 0L) "conectado" else "sin conectar hace ${(System.currentTimeMillis() - desde) / 60_000} min"
        return "activo=${prefs.getBoolean("activo", false)} umbral=${AgentSettings(ctx).networkRecoveryMinutes}min $caido escalón=${prefs.getInt("escalon", 0)} reinicios=${prefs.getInt("reinicios", 0)} vueltas=${prefs.getInt("vueltas", 0)}"
    }
}
