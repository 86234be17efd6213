/*
 * Reads the phone's connectivity and SIM details for the agent. The instance methods poll
 * ConnectivityManager: awaitNetwork scans every network for a transport every half second until a
 * deadline, readNetworkState classifies only the active network, and setupNetwork writes both
 * answers into a JSON object that the rotator passes in. The companion reads TelephonyManager and
 * SubscriptionManager and wraps most reads in leer, so a missing permission or radio only blanks
 * that one field. Both SIM functions first store the SIM state text in a private preferences file,
 * so the last reading persists between calls.
 */
package online.alvirel.agent

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject

/**
 * La red del teléfono: esperar a que vuelva la red móvil, leer qué red hay y el estado de la SIM.
 */
class NetworkController {

    /** Espera hasta [timeoutMs] a que haya una red con el transporte dado (0 = móvil). */
    suspend fun awaitNetwork(context: Context?, transport: Int, timeoutMs: Long): Boolean {
        // With no context or no ConnectivityManager, no network can be confirmed, so the wait
        // fails at once instead of polling.
        val cm = context?.getSystemService(ConnectivityManager::class.java) ?: return false
        // The deadline is only checked after a failed probe. A network that is already present
        // returns true even with a zero timeout, and with 0 and no network the call returns false
        // after one probe without sleeping.
        val hasta = System.currentTimeMillis() + timeoutMs
        while (!hasTransport(cm, transport)) {
            if (System.currentTimeMillis() >= hasta) return false
            delay(500L)
        }
        return true
    }

    /** Qué red lleva el tráfico ahora («móvil», «wifi», «otra» o «sin red»), tras esperar [settleMs]. */
    suspend fun readNetworkState(cm: ConnectivityManager?, settleMs: Long): String {
        if (settleMs > 0) delay(settleMs)
        // A null manager, no active network or a throwing call all end as «sin red».
        val caps = cm?.let { runCatching { it.getNetworkCapabilities(it.activeNetwork) }.getOrNull() }
            ?: return "sin red"
        // Cellular is tested before Wi-Fi, so a network that reports both transports is labelled
        // «móvil».
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "móvil"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            else -> "otra"
        }
    }

    /** Anota en [json] cómo quedó la red: cuál lleva el tráfico («red») y si hay red móvil («movil»). */
    suspend fun setupNetwork(context: Context?, json: JSONObject?): JSONObject {
        // A given json is filled in place and returned, so the caller's own object gains «red» and
        // «movil».
        val out = json ?: JSONObject()
        out.put("red", readNetworkState(context?.getSystemService(ConnectivityManager::class.java), 0L))
        // A zero timeout makes this a single check. Because it looks at every network, «movil» can
        // be true while «red» says «wifi».
        out.put("movil", awaitNetwork(context, NetworkCapabilities.TRANSPORT_CELLULAR, 0L))
        return out
    }

    /**
     * Any failure while listing networks or reading capabilities counts as no match. The polling
     * loop then keeps running until its deadline instead of throwing.
     */
    private fun hasTransport(cm: ConnectivityManager, transport: Int): Boolean = runCatching {
        @Suppress("DEPRECATION")
        cm.allNetworks.any { cm.getNetworkCapabilities(it)?.hasTransport(transport) == true }
    }.getOrDefault(false)

    /** Preferencias de la red: guarda el último «estado_sim» leído. */
    object Store {
        fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences("alvirel_red", Context.MODE_PRIVATE)
    }

    companion object {
        @JvmField
        val store = Store

        /** Las SIM activas en una línea («sin SIM activa», «sin permiso» o «no se pudo leer» si no). */
        @JvmStatic
        fun simSummary(context: Context): String {
            // The SIM state is stored first, so it is recorded even when the subscription list
            // then fails.
            saveSimState(context)
            return try {
                val sm = subscriptions(context)
                val subs = sm.activeSubscriptionInfoList
                if (subs.isNullOrEmpty()) {
                    "sin SIM activa"
                } else {
                    // One formatter, built with the default data subscription id, labels every
                    // active subscription; two SIMs give «first · second».
                    val rotulo = SimLabelFormatter(SubscriptionManager.getDefaultDataSubscriptionId())
                    subs.joinToString(" · ") { rotulo.invoke(it).toString() }
                }
            } catch (e: SecurityException) {
                "sin permiso"
            } catch (t: Throwable) {
                // Any failure other than a missing permission is logged only at debug level.
                AgentLog.debug("Red", "no pude leer las SIM: ${t.message}")
                "no se pudo leer"
            }
        }

        /** Lo que muestra la tarjeta de la SIM. */
        @JvmStatic
        fun simReport(context: Context): JSONObject {
            val tm = telephony(context)
            val report = JSONObject()
            report.put("estado_sim", saveSimState(context))
            // networkOperator holds MCC and MNC run together. «12345» gives mcc «123» and mnc
            // «45», a six-digit value gives a three-digit MNC, and an empty read leaves both
            // blank.
            val operadorRed = leer("") { tm.networkOperator.orEmpty() }
            report.put("operador", leer("") { tm.networkOperatorName.orEmpty() })
            report.put("mcc", operadorRed.take(3))
            report.put("mnc", operadorRed.drop(3))
            report.put("pais", leer("") { tm.networkCountryIso.orEmpty() }.uppercase())
            report.put("tecnologia", leer("desconocida") { technology(tm.dataNetworkType) })
            val senal = JSONObject()
            val fuerza = leer(null) { tm.signalStrength }
            // Only the first cell strength is used, and Int.MAX_VALUE, Android's marker for an
            // unavailable value, counts as no reading. Without dBm, neither «dbm» nor «barras» is
            // written.
            val dbm = fuerza?.cellSignalStrengths?.firstOrNull()?.dbm?.takeIf { it != Int.MAX_VALUE }
            if (dbm != null) {
                senal.put("dbm", dbm)
                senal.put("barras", fuerza?.level ?: 0)
            }
            // «nota» is always present: level 3 or more is «buena», level 2 is «regular», and
            // lower levels get the warning.
            senal.put("nota", when {
                fuerza == null || dbm == null -> "sin lectura"
                fuerza.level >= 3 -> "buena"
                fuerza.level == 2 -> "regular"
                else -> "mala: la rotación y el proxy pueden fallar"
            })
            report.put("senal", senal)
            report.put("roaming", leer(false) { tm.isNetworkRoaming })
            report.put("numero", leer("") { phoneNumber(context) })
            val sims = JSONArray()
            // A failed or empty subscription read still writes «sims», as an empty array.
            leer(emptyList()) { subscriptions(context).activeSubscriptionInfoList.orEmpty() }
                .forEach { sub ->
                    val sim = JSONObject()
                    // Slots are reported from 1, so slot index 0 appears as «ranura» 1.
                    sim.put("ranura", sub.simSlotIndex + 1)
                    sim.put("operador", sub.carrierName?.toString() ?: "")
                    sim.put("pais", sub.countryIso.orEmpty().uppercase())
                    sims.put(sim)
                }
            report.put("sims", sims)
            return report
        }

        /** Lee el estado de la SIM, lo guarda en [store] como «estado_sim» y lo devuelve. */
        private fun saveSimState(context: Context): String {
            // A throwing read falls back to SIM_STATE_UNKNOWN, which reaches the else branch as
            // «desconocido».
            val estado = leer(TelephonyManager.SIM_STATE_UNKNOWN) {
                telephony(context).simState
            }
            val texto = when (estado) {
                TelephonyManager.SIM_STATE_READY -> "lista"
                TelephonyManager.SIM_STATE_ABSENT -> "ausente"
                TelephonyManager.SIM_STATE_PIN_REQUIRED -> "pide PIN"
                TelephonyManager.SIM_STATE_PUK_REQUIRED -> "pide PUK"
                TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "bloqueada por el operador"
                TelephonyManager.SIM_STATE_NOT_READY -> "no está lista"
                TelephonyManager.SIM_STATE_PERM_DISABLED -> "deshabilitada"
                TelephonyManager.SIM_STATE_CARD_IO_ERROR -> "error de la tarjeta"
                TelephonyManager.SIM_STATE_CARD_RESTRICTED -> "restringida"
                else -> "desconocido"
            }
            // apply updates the preferences in memory at once and writes to disk in the
            // background, so the text returns without waiting for the write.
            store.preferences(context).edit().putString("estado_sim", texto).apply()
            return texto
        }

        private fun technology(type: Int): String = when (type) {
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G (LTE)"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
            else -> "desconocida"
        }

        @Suppress("DEPRECATION")
        private fun phoneNumber(context: Context): String =
            if (Build.VERSION.SDK_INT >= 33) {
                subscriptions(context)
                    .getPhoneNumber(SubscriptionManager.getDefaultDataSubscriptionId()).orEmpty()
            } else {
                telephony(context).line1Number.orEmpty()
            }

        private fun telephony(context: Context) = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        private fun subscriptions(context: Context) =
            context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        /** Cada dato se lee por separado: sin permiso o sin radio, queda el valor de repuesto. */
        private inline fun <T> leer(fallback: T, read: () -> T): T = try { read() } catch (t: Throwable) { fallback }
    }
}
