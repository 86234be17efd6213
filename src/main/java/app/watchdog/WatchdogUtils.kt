/*
 * Marks an airplane-mode rotation in progress with a timestamp in private shared preferences.
 * Arming writes the current time and clearing writes 0. The check treats 0, or a stamp five
 * minutes old or more, as unarmed.
 */
package app.watchdog

import android.content.Context

/**
 * Seguro del modo avión: queda ARMADO mientras una rotación tiene el modo avión prendido, para que
 * nadie (por ejemplo el reinicio programado) corte a media rotación.
 *
 * Un seguro de más de [MAX_ARMED_MS] es de una rotación que murió a medio camino: ya no cuenta.
 */
object WatchdogUtils {
    private const val PREFS = "alvirel_watchdog"
    private const val MAX_ARMED_MS = 5 * 60_000L

    fun armAirplaneGuard(context: Context) {
        prefs(context).edit().putLong("avion_desde", System.currentTimeMillis()).commit()
    }

    fun clearAirplaneGuard(context: Context) {
        prefs(context).edit().putLong("avion_desde", 0L).commit()
    }

    @JvmStatic
    fun isAirplaneGuardArmed(context: Context): Boolean {
        val desde = prefs(context).getLong("avion_desde", 0L)
        // Armed at t and checked at t + 299 000 ms, the guard is still armed. At t + 300 000 ms
        // the difference equals MAX_ARMED_MS, and the strict < makes it read as unarmed.
        return desde > 0L && System.currentTimeMillis() - desde < MAX_ARMED_MS
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
