/*
 * Snapshot of everything the settings cards show, built once per draw from the activity's prefs,
 * rotator, SIM report and battery, and from TrafficMonitor. Operator, technology and signal pass
 * through static last-known fields. A report that lacks one of them therefore still shows the
 * previous value for as long as the process lives.
 */
package online.alvirel.agent;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/** Lo que muestran las tarjetas de ajustes, leído de una vez cada vez que se dibujan. */
public final class SettingsState {
    // Lo último que informó la SIM, para cuando el informe viene sin ese dato.
    private static String lastOperator;
    private static String lastTechnology;
    private static Integer lastDbm;

    public final boolean alwaysMobileData;
    public final boolean startOnBoot;
    public final DeviceCapabilities capabilities;
    public final String ipChangeRoute;
    public final int rotationMinutes;
    public final JSONObject simInfo;
    public final String operatorName;
    public final String networkTechnology;
    public final Integer signalDbm;
    public final int batteryPercent;
    public final long downloaded;
    public final long uploaded;

    public SettingsState(MainActivity activity) {
        AgentSettings prefs = activity.prefs;
        alwaysMobileData = prefs.getForceMobile();
        startOnBoot = prefs.preferences.getBoolean("auto_start", true);
        capabilities = activity.rotator.availableMethods();
        ipChangeRoute = prefs.getRotationVia();
        rotationMinutes = prefs.getLocalRotationMinutes();
        simInfo = NetworkController.simReport(activity);
        // Falls back to activity.operatorName() when the report's operator is blank. When both are
        // missing the last value stays, and before any value has been seen it is null.
        String operator = simInfo.optString("operador", "");
        if (!StringsKt.isBlank(operator)) {
            lastOperator = operator;
        } else if (activity.operatorName() != null) {
            lastOperator = activity.operatorName();
        }
        String technology = simInfo.optString("tecnologia", "");
        if (!StringsKt.isBlank(technology)) {
            lastTechnology = technology;
        }
        JSONObject signal = simInfo.optJSONObject("senal");
        // Only an Integer dbm updates the signal. A missing senal object, a missing key or a
        // non-integer value keeps the previous reading.
        Object dbm = signal == null ? null : signal.opt("dbm");
        if (dbm instanceof Integer) {
            lastDbm = (Integer) dbm;
        }
        operatorName = lastOperator;
        networkTechnology = lastTechnology;
        signalDbm = lastDbm;
        batteryPercent = activity.batteryPercent();
        // Counters since the process started; the tunnel's status frame sends the same ones.
        kotlin.Pair<Long, Long> traffic = TrafficMonitor.snapshot();
        downloaded = traffic.getFirst();
        uploaded = traffic.getSecond();
    }
}
