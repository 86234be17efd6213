/*
 * Builds a DeviceCapabilities value from separate probes: Device Owner status from
 * DevicePolicyController, a root check through `su`, whether this package holds the assistant
 * role, and a flag stored in AgentSettings preferences. The chosen route also comes from those
 * settings. The root answer is kept process-wide for one minute as a volatile pair of result and
 * timestamp, so calls within that window do not run `su` again.
 */
package capability

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import online.alvirel.agent.AgentLog
import online.alvirel.agent.AgentSettings
import online.alvirel.agent.DeviceCapabilities
import online.alvirel.agent.DevicePolicyController
import java.io.File

/**
 * Sonda de lo que este teléfono puede hacer: root, Device Owner y asistente digital.
 *
 * @param rootTries cuántas veces se le pregunta a `su` (Magisk puede negar la primera mientras
 *   muestra su aviso).
 */
class CapabilityProbe(private val context: Context, private val rootTries: Int) {

    fun capabilities(): DeviceCapabilities {
        val ajustes = AgentSettings(context)
        // ownerRadio is inverted from the stored flag. The flag records a refusal, so an absent
        // key, read as false, means the radio is taken as usable.
        return DeviceCapabilities(
            isDeviceOwner = DevicePolicyController(context).isDeviceOwner(),
            hasRoot = hasRoot(rootTries),
            assistantEnabled = isDefaultAssistant(context),
            ownerRadio = !ajustes.preferences.getBoolean(OWNER_NO_RADIO, false),
            via = ajustes.rotationVia,
        )
    }

    companion object {
        /** Marca que deja el rotador cuando el sistema le niega la radio al Device Owner. */
        const val OWNER_NO_RADIO = "owner_sin_radio"

        /** Donde Android (de fábrica, SuperSU o Magisk) deja el binario `su`. */
        private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/debug_ramdisk/su")
        private const val CACHE_MS = 60_000L

        @Volatile
        private var rootCache: Pair<Boolean, Long>? = null

        /** Si hay `su` de Android y concede `id`; la respuesta vale un minuto. */
        @JvmStatic
        fun hasRoot(tries: Int): Boolean {
            // Both true and false answers are served from the cache until they are CACHE_MS old.
            rootCache?.let { (valor, en) -> if (System.currentTimeMillis() - en < CACHE_MS) return valor }
            var root = false
            if (SU_PATHS.any { File(it).exists() }) {
                // Asking stops after the first success. A tries value of 0 or less still makes one
                // attempt, because of coerceAtLeast(1).
                repeat(tries.coerceAtLeast(1)) { if (!root) root = DevicePolicyController.runAsRoot("id", 3L) }
                if (!root) AgentLog.info("Sonda", "hay `su` pero no concedió permiso a AlviRel")
            }
            // A false result is cached as well. A phone with no su path, or whose su refused, is
            // not probed again for a minute.
            rootCache = Pair(root, System.currentTimeMillis())
            return root
        }

        /** Si AlviRel es el asistente digital elegido (Settings.Secure «assistant»). */
        fun isDefaultAssistant(context: Context): Boolean {
            // runCatching turns any exception from the resolver into null, which then reads as not
            // being the assistant.
            val asistente = runCatching { Settings.Secure.getString(context.contentResolver, "assistant") }.getOrNull()
            // The setting holds a flattened component name. Only its package part is compared, so
            // any component of this package counts, and an unparsable value gives null and false.
            return asistente != null && ComponentName.unflattenFromString(asistente)?.packageName == context.packageName
        }
    }
}
