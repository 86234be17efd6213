/*
 * Changes the public IP by cutting and restoring mobile connectivity. rotate asks CapabilityProbe
 * for a route and notes the current IP. The root route tries airplane mode, then mobile data, then
 * the preferred network mode. The assistant route only requests airplane mode. The Device Owner
 * route tries airplane mode and mobile data, and otherwise reboots. After a toggle, rotate waits
 * for a cellular network, polls the IP until it differs, and lets NetworkController add network
 * fields to the result. The pause length, the IP endpoint and a pending network mode come from
 * AgentSettings preferences.
 */
package online.alvirel.agent

import android.content.Context
import android.content.Intent
import android.net.NetworkCapabilities
import android.provider.Settings
import android.telephony.SubscriptionManager
import app.watchdog.WatchdogUtils
import capability.CapabilityProbe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Rota la IP pública cortando la radio móvil y volviéndola a levantar, por la vía elegida en los
 * ajustes (`rotation_via`): root, asistente digital o Device Owner. Mientras el modo avión está
 * prendido queda armado el seguro de [WatchdogUtils].
 */
class NetworkRotator(context: Context) {
    private val ctx: Context = context.applicationContext ?: context
    private val ajustes = AgentSettings(ctx)
    private val owner = DevicePolicyController(ctx)
    private val red = NetworkController()

    /**
     * A new probe is built on every call, so each rotation reads the capabilities afresh.
     */
    fun availableMethods(): DeviceCapabilities = CapabilityProbe(ctx, 1).capabilities()

    /**
     * Rota y devuelve el resultado: `ok`, `new_ip` (JSON null si no hay), `via`, `reason`, y
     * `error` cuando no salió.
     */
    suspend fun rotate(reason: String, currentIp: String?, onStep: suspend (String) -> Unit): JSONObject {
        val caps = availableMethods()
        val via = caps.method
        val result = JSONObject()
        // When method is null, «via» takes caps.via instead and the result returns with ok false,
        // the probe's reason as «error», and «new_ip» still JSON null.
        result.put("via", via ?: caps.via)
        result.put("reason", reason)
        result.put("new_ip", JSONObject.NULL)
        if (via == null) {
            val motivo = caps.unavailableReason()
            AgentLog.warn(TAG, "rotación pedida ($reason) y NO hay cómo: $motivo")
            result.put("error", motivo)
            return result.put("ok", false)
        }
        AgentLog.info(TAG, "🔄 rotación ($reason) por ${caps.viaName()}")
        // The caller's IP is reused when given. Otherwise one fetch runs on the IO dispatcher and
        // may yield null, which changes how the outcome is judged below.
        val antes = currentIp ?: withContext(Dispatchers.IO) { fetchPublicIp() }
        // Each route returns null on success or an error text. Any via other than «root» or
        // «asistente» goes to byOwner.
        val error = when (via) {
            "root" -> byRoot(onStep)
            "asistente" -> byAssistant(onStep)
            else -> byOwner(caps, onStep)
        }
        // This sentinel skips the network wait and the IP check. The result gets «reinicio» true,
        // ok from the reboot call, «new_ip» still null, and on failure the reboot's second value
        // as «error».
        if (error == OWNER_NO_RADIO) {
            // El sistema no le deja la radio al Device Owner: la IP sólo cambia reiniciando.
            onStep("reiniciando el teléfono para cambiar la IP…")
            val reinicio = owner.reboot()
            result.put("reinicio", true)
            if (!reinicio.first) result.put("error", reinicio.second)
            return result.put("ok", reinicio.first)
        }
        if (error != null) {
            AgentLog.warn(TAG, "la rotación por $via no salió: $error")
            result.put("error", error)
            return result.put("ok", false)
        }
        onStep("esperando que vuelva la red móvil…")
        // A timeout here is only logged, and IP polling goes ahead regardless.
        if (!red.awaitNetwork(ctx, NetworkCapabilities.TRANSPORT_CELLULAR, NET_TIMEOUT_MS)) {
            AgentLog.warn(TAG, "la red móvil no volvió en ${NET_TIMEOUT_MS / 1000}s: miro la IP igual")
        }
        val nueva = waitForNewIp(antes, onStep, IP_TIMEOUT_MS)
        // The network fields are written before success is decided, so «red» and «movil» appear on
        // both outcomes.
        red.setupNetwork(ctx, result)
        if (nueva == null) {
            // When antes is null, any readable IP counts as new, so a null here means every fetch
            // failed. Otherwise it means the address stayed the same.
            val motivo = if (antes == null) "no pude leer la IP pública después de rotar" else "la IP no cambió (sigue $antes)"
            AgentLog.warn(TAG, motivo)
            result.put("error", motivo)
            return result.put("ok", false)
        }
        AgentLog.success(TAG, "IP nueva: ${antes ?: "?"} → $nueva")
        result.put("new_ip", nueva)
        return result.put("ok", true)
    }

    private suspend fun byRoot(onStep: suspend (String) -> Unit): String? {
        // Each toggle first tries cmd connectivity. Only if that fails does the shell write the
        // airplane setting and send the airplane broadcast itself.
        val avion = { on: Boolean ->
            val estado = if (on) "enable" else "disable"
            DevicePolicyController.runAsRoot("cmd connectivity airplane-mode $estado || " +
                "(settings put global airplane_mode_on ${if (on) 1 else 0} && " +
                "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state $on)", 10L)
        }
        // The fallbacks run in order: airplane cycle, then mobile data, then network mode. The
        // first one that succeeds ends the route with null.
        if (cycleAirplane(onStep, avion)) return null
        onStep("el modo avión no respondió: corto los datos móviles")
        if (cycleMobileData(this)) return null
        onStep("los datos no respondieron: cambio el modo de red")
        if (cycleNetworkMode(this)) return null
        return "hay root pero ni el modo avión, ni los datos móviles, ni el modo de red respondieron"
    }

    private suspend fun byOwner(caps: DeviceCapabilities, onStep: suspend (String) -> Unit): String? {
        // When the probe already says a reboot is needed, no toggle is tried.
        if (!caps.needsReboot()) {
            if (cycleAirplane(onStep) { owner.setAirplaneMode(it) }) return null
            onStep("el modo avión no respondió: corto los datos móviles")
            if (cycleMobileData(this)) return null
            AgentLog.warn(TAG, "el sistema no le deja la radio al Device Owner: de ahora en más rotar es reiniciar")
            // This is reached only after both toggles fail. The flag is saved under
            // CapabilityProbe.OWNER_NO_RADIO, and the sentinel returned below makes rotate reboot.
            ajustes.preferences.edit().putBoolean(CapabilityProbe.OWNER_NO_RADIO, true).apply()
        }
        return OWNER_NO_RADIO
    }

    /** Como asistente sólo se puede pedir el modo avión por voz; si el sistema no lo aplica, se dice. */
    private suspend fun byAssistant(onStep: suspend (String) -> Unit): String? {
        val avion = { on: Boolean ->
            runCatching {
                ctx.startActivity(Intent(Settings.ACTION_VOICE_CONTROL_AIRPLANE_MODE)
                    .putExtra(Settings.EXTRA_AIRPLANE_MODE_ENABLED, on)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }.isSuccess
        }
        if (cycleAirplane(onStep, avion)) return null
        return "el sistema no aplicó el modo avión pedido como asistente (Android sólo lo acepta desde una sesión de voz abierta)"
    }

    /** Modo avión ON, espera `airplane_delay_ms`, OFF; con el seguro armado mientras tanto. */
    private suspend fun cycleAirplane(onStep: suspend (String) -> Unit, set: (Boolean) -> Boolean): Boolean {
        // The guard is armed before the first toggle and cleared in finally only if the setting
        // reads off. An early return or exception therefore never leaves airplane mode on with the
        // guard cleared.
        WatchdogUtils.armAirplaneGuard(ctx)
        try {
            if (!set(true)) return false
            onStep("modo avión ON")
            // If airplane mode never reads as on within 10 s, the pause is skipped, OFF is still
            // sent, and the call returns false.
            val prendio = waitAirplaneMode(true, SWITCH_TIMEOUT_MS)
            if (prendio) delay(ajustes.airplaneDelayMs)
            set(false)
            onStep("modo avión OFF")
            // The return of set(false) is ignored; the observed setting decides. The OFF wait is
            // evaluated first, so it runs even when ON was never seen.
            return waitAirplaneMode(false, SWITCH_TIMEOUT_MS) && prendio
        } finally {
            if (airplaneOn()) {
                AgentLog.error(TAG, "el modo avión quedó PRENDIDO: dejo el seguro armado", null)
            } else {
                WatchdogUtils.clearAirplaneGuard(ctx)
            }
        }
    }

    /** Espera hasta [timeoutMs] a que el modo avión quede como [on]. */
    suspend fun waitAirplaneMode(on: Boolean, timeoutMs: Long): Boolean {
        // Returns true at once if the setting already matches; otherwise it reads every 250 ms,
        // about 40 reads within the 10 s switch timeout.
        val hasta = System.currentTimeMillis() + timeoutMs
        while (airplaneOn() != on) {
            if (System.currentTimeMillis() >= hasta) {
                AgentLog.warn(TAG, "el modo avión no quedó ${if (on) "ON" else "OFF"} en ${timeoutMs / 1000}s")
                return false
            }
            delay(POLL_MS)
        }
        return true
    }

    /** Consulta la IP pública hasta que sea distinta de [previousIp] o pasen [timeoutMs]. */
    suspend fun waitForNewIp(previousIp: String?, onStep: (suspend (String) -> Unit)?, timeoutMs: Long): String? {
        val hasta = System.currentTimeMillis() + timeoutMs
        var intento = 0
        while (true) {
            intento++
            val ip = withContext(Dispatchers.IO) { fetchPublicIp() }
            if (ip != null && ip != previousIp) return ip
            if (System.currentTimeMillis() >= hasta) return null
            onStep?.invoke(if (ip == null) "esperando red para ver la IP (intento $intento)…" else "la IP sigue siendo $ip (intento $intento)…")
            delay(IP_POLL_MS)
        }
    }

    private fun airplaneOn(): Boolean =
        Settings.Global.getInt(ctx.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1

    /** GET a `ip_check_url`: el cuerpo, recortado, es la IP. */
    private fun fetchPublicIp(): String? = runCatching {
        // A null or blank «ip_check_url» uses the default endpoint.
        val url = ajustes.preferences.getString("ip_check_url", null)?.takeIf { it.isNotBlank() } ?: IP_CHECK_DEFAULT
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 5_000
        conn.readTimeout = 5_000
        try {
            // A non-200 response, an empty body or a body over 45 characters gives null. Any
            // exception is logged at debug level and also gives null.
            if (conn.responseCode != 200) null
            else conn.inputStream.bufferedReader().use { it.readText() }.trim().takeIf { it.isNotEmpty() && it.length <= 45 }
        } finally {
            conn.disconnect()
        }
    }.onFailure { AgentLog.debug(TAG, "no pude leer la IP pública: ${it.message}") }.getOrNull()

    companion object {
        private const val TAG = "Rotador"
        private const val IP_CHECK_DEFAULT = "https://api.ipify.org"
        // rotate compares each route's return value with this string, so an error text equal to it
        // would also trigger a reboot.
        private const val OWNER_NO_RADIO = "sin radio"
        private const val POLL_MS = 250L
        private const val SWITCH_TIMEOUT_MS = 10_000L
        private const val NET_TIMEOUT_MS = 30_000L
        private const val IP_TIMEOUT_MS = 45_000L
        private const val IP_POLL_MS = 3_000L

        @JvmStatic
        fun isRootAvailable(): Boolean = CapabilityProbe.hasRoot(1)

        /** Datos móviles OFF, espera `airplane_delay_ms`, ON: con root (`svc data`) o como Device Owner. */
        @JvmStatic
        suspend fun cycleMobileData(rotator: NetworkRotator): Boolean {
            // Root is preferred over Device Owner. With neither, return leaves the function with
            // false before anything changes.
            val set: (Boolean) -> Boolean = when {
                isRootAvailable() -> { on -> DevicePolicyController.runAsRoot("svc data ${if (on) "enable" else "disable"}", 10L) }
                rotator.owner.isDeviceOwner() -> { on -> rotator.owner.setMobileData(on) }
                else -> return false
            }
            // If switching off fails, nothing has changed and false is returned. If switching back
            // on fails, data stays off and an error is logged.
            if (!set(false)) return false
            AgentLog.info(TAG, "datos móviles OFF")
            delay(rotator.ajustes.airplaneDelayMs)
            val volvieron = set(true)
            if (!volvieron) AgentLog.error(TAG, "no pude volver a prender los datos móviles", null)
            return volvieron
        }

        /**
         * Con root, pasa el modo de red preferido a otro (2G si no lo era) y lo restaura; el
         * original queda en `netmode_original` hasta que se restaura.
         */
        @JvmStatic
        suspend fun cycleNetworkMode(rotator: NetworkRotator): Boolean {
            if (!isRootAvailable()) return false
            val ajustes = rotator.ajustes
            val sub = SubscriptionManager.getDefaultDataSubscriptionId()
            // The default data subscription id is appended when it is valid: id 2 gives
            // «preferred_network_mode2», and a negative id uses the bare key.
            val clave = "preferred_network_mode" + if (sub >= 0) sub.toString() else ""
            // Uno anotado es de una rotación que no llegó a restaurarlo: ése es el original.
            val original = ajustes.netmodeOriginal
                ?: Settings.Global.getString(rotator.ctx.contentResolver, clave)
                ?: return false.also { AgentLog.warn(TAG, "no sé el modo de red actual ($clave): no lo toco") }
            // The original is saved before the change, so a failed restore leaves it for the next
            // call, which uses it in place of the current value.
            ajustes.setNetmodeOriginal(original)
            // The temporary value is «3» when the original is «1» and «1» for anything else, so it
            // always differs from the original.
            val temporal = if (original == "1") "3" else "1"
            if (!DevicePolicyController.runAsRoot("settings put global $clave $temporal", 10L)) {
                ajustes.setNetmodeOriginal(null)
                return false
            }
            delay(ajustes.airplaneDelayMs)
            val restaurado = DevicePolicyController.runAsRoot("settings put global $clave $original", 10L)
            // Only a successful restore clears the saved value. A failed one returns false and
            // keeps the value.
            if (restaurado) {
                ajustes.setNetmodeOriginal(null)
            } else {
                AgentLog.error(TAG, "no pude restaurar el modo de red «$original»: queda anotado para la próxima", null)
            }
            return restaurado
        }
    }
}
