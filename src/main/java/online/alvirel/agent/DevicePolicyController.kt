package online.alvirel.agent

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * Acciones de control sobre el teléfono: modo avión, datos móviles y reinicio.
 *
 * Los ajustes de Settings.Global sólo se escriben siendo Device Owner, vía
 * `DevicePolicyManager.setGlobalSetting`. Si no lo somos, se loguea un `warn`
 * con lo que falta y no se hace nada más. El reinicio, sin Device Owner, cae a
 * `su -c reboot` si hay root.
 */
internal class DevicePolicyController(private val context: Context) {

    private val devicePolicyManager: DevicePolicyManager =
        context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    private val adminComponent: ComponentName =
        ComponentName(context, DomiDeviceAdminReceiver::class.java)

    /** Si nos eligieron como administrador del dispositivo. */
    fun isAdminActive(): Boolean = runCatching {
        devicePolicyManager.isAdminActive(adminComponent)
    }.getOrElse { t ->
        AgentLog.debug("Policy", "no pude consultar si somos admin: ${t.message}")
        // Any failed query counts as "not admin", so callers never see the exception.
        false
    }

    /** Si nos promovieron a propietario del dispositivo (`dpm set-device-owner`). */
    fun isDeviceOwner(): Boolean = runCatching {
        devicePolicyManager.isDeviceOwnerApp(context.packageName)
    }.getOrElse { t ->
        AgentLog.debug("Policy", "no pude consultar si somos Device Owner: ${t.message}")
        // A failed query counts as "not Device Owner", which sends reboot() to the root path.
        false
    }

    /**
     * Reinicia el teléfono. Como Device Owner usa `DevicePolicyManager.reboot`;
     * si no, prueba con root (`su -c reboot`). Devuelve si el reinicio fue
     * aceptado y un mensaje para el llamador.
     */
    fun reboot(): Pair<Boolean, String> {
        AgentLog.debug("Policy", "pedido de REINICIO del teléfono")
        if (isDeviceOwner()) {
            // Flush before asking for the reboot, because the process may die before the call
            // returns.
            AgentLog.flush()
            return try {
                devicePolicyManager.reboot(adminComponent)
                AgentLog.warn("Policy", "el sistema aceptó el reinicio: nos vamos")
                // Written and flushed right away, since the shutdown can end the process at any
                // moment.
                AgentLog.flush()
                Pair(true, "reiniciando…")
            } catch (e: IllegalStateException) {
                val message = "el sistema no deja reiniciar ahora (¿llamada en curso?): ${e.message}"
                AgentLog.warn("Policy", message)
                Pair(false, message)
            } catch (e: Exception) {
                AgentLog.error("Policy", "Device Owner NO pudo reiniciar", e)
                Pair(false, "Device Owner no pudo reiniciar: ${e.message}")
            }
        }
        // `su -c id` sólo sirve para saber si hay root.
        if (runAsRoot("id", 3L)) {
            AgentLog.warn("Policy", "no somos Device Owner pero HAY root: reinicio con «su -c reboot»")
            AgentLog.flush()
            // If the reboot kills the process first, this call never returns and the code below
            // never runs.
            if (runAsRoot("reboot", 4L)) {
                AgentLog.warn("Policy", "«su -c reboot» aceptado: nos vamos")
                AgentLog.flush()
                return Pair(true, "reiniciando…")
            }
            // Reached when su exists but `reboot` exits non-zero or runs past 4 seconds.
            AgentLog.error("Policy", "hay root pero `su -c reboot` no reinició el teléfono", null)
            return Pair(false, "hay root pero `su -c reboot` no reinició el teléfono")
        }
        // isAdminActive() is queried here only for the log line.
        AgentLog.warn(
            "Policy",
            "reinicio IMPOSIBLE: no somos Device Owner (admin=" + isAdminActive() +
                "), no hay root, y Android no deja reiniciar a una app normal",
        )
        return Pair(
            false,
            "este teléfono no es Device Owner ni tiene root, y Android no deja que una app normal reinicie. Para habilitarlo: resetear el teléfono, no configurar ninguna cuenta, y correr una vez por USB `adb shell dpm set-device-owner online.alvirel.agent/.DomiDeviceAdminReceiver`.",
        )
    }

    /**
     * Escribe el ajuste global `mobile_data_always_on=1`.
     *
     * Requiere la misma habilitación que [setAirplaneMode]: Device Owner vía
     * `dpm set-device-owner online.alvirel.agent/.DomiDeviceAdminReceiver`.
     */
    fun enableMobileDataAlwaysOn() {
        if (!isDeviceOwner()) {
            AgentLog.warn(
                "Policy",
                "no puedo escribir el ajuste global mobile_data_always_on: no somos Device Owner",
            )
            // Returns nothing, so callers learn of a refusal only from the log.
            return
        }
        try {
            devicePolicyManager.setGlobalSetting(adminComponent, "mobile_data_always_on", "1")
            AgentLog.debug("Policy", "ajuste global mobile_data_always_on=1 escrito como Device Owner")
        } catch (e: Exception) {
            // A failed write is logged only at debug level, unlike in setMobileData.
            AgentLog.debug("Policy", "no pude escribir mobile_data_always_on=1 como Device Owner: ${e.message}")
        }
    }

    /**
     * Prende/apaga el interruptor de "datos móviles" del sistema (ajuste global
     * `mobile_data`).
     *
     * Devuelve si la escritura salió bien.
     */
    fun setMobileData(on: Boolean): Boolean {
        val target = if (on) 1 else 0
        val state = if (on) "ON" else "OFF"
        if (!isDeviceOwner()) {
            AgentLog.warn("Policy", "datos móviles $state por política: NO, no somos Device Owner")
            return false
        }
        return try {
            devicePolicyManager.setGlobalSetting(adminComponent, "mobile_data", target.toString())
            AgentLog.debug("Policy", "datos móviles $state escritos como Device Owner")
            true
        } catch (e: Exception) {
            AgentLog.warn("Policy", "no pude tocar mobile_data ($state) como Device Owner: ${e.message}")
            false
        }
    }

    /**
     * Modo avión: escribe `airplane_mode_on` con `setGlobalSetting` como Device
     * Owner. Sin Device Owner no se intenta nada.
     *
     * Devuelve si la escritura salió bien.
     */
    fun setAirplaneMode(on: Boolean): Boolean {
        val state = if (on) "ON" else "OFF"
        if (!isDeviceOwner()) {
            AgentLog.warn("Policy", "modo avión $state por política: NO, este equipo no es Device Owner")
            return false
        }

        // SecurityException is split out to report that Device Owner was refused this key, rather
        // than a generic failure.
        val devicePolicyOwned = try {
            devicePolicyManager.setGlobalSetting(
                adminComponent,
                "airplane_mode_on",
                if (on) "1" else "0",
            )
            AgentLog.debug("Policy", "modo avión $state escrito como Device Owner")
            true
        } catch (e: SecurityException) {
            AgentLog.warn(
                "Policy",
                "el Device Owner no puede escribir airplane_mode_on (${state}): ${e.message}",
            )
            false
        } catch (e: Exception) {
            AgentLog.warn("Policy", "setGlobalSetting(airplane_mode_on=$state) falló: ${e.message}")
            false
        }

        return devicePolicyOwned
    }

    companion object {
        /**
         * Corre [command] con `su -c` y espera hasta [timeoutSeconds] segundos.
         * Devuelve si terminó a tiempo con código de salida 0.
         */
        @JvmStatic
        fun runAsRoot(command: String, timeoutSeconds: Long): Boolean {
            // Stays false unless the command exits with 0 within the time limit.
            var succeeded = false
            try {
                val process = ProcessBuilder("su", "-c", command).redirectErrorStream(true).start()
                // exitValue() is read only after a successful waitFor, because it throws while the
                // process is still running.
                if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                    runCatching { process.destroy() }
                    AgentLog.warn("Policy", "root: «$command» no terminó en ${timeoutSeconds}s, lo doy por perdido")
                } else if (process.exitValue() == 0) {
                    succeeded = true
                }
            } catch (e: Exception) {
                // Without an su binary, start() throws, and this returns false.
                AgentLog.info("Policy", "root no disponible para «$command»: ${e.javaClass.simpleName}")
            }
            return succeeded
        }
    }
}
