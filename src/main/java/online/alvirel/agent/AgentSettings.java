/*
 * Wraps the private "alvirel" SharedPreferences file in typed getters, which supply defaults when
 * a key is absent, and setters. Each setter reads the old value, writes the new one and then logs.
 * logChange records the old-to-new change and logClamped records when a range rule altered the
 * request. pairFromQr parses a scanned pairing URI and, only when both host and token are present,
 * calls setBrokerHost, setToken and setUseTls in that order. The reboot day and hour setters store
 * their value first and then ask RebootScheduler to reschedule, even when the value did not
 * change.
 */
package online.alvirel.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import util.LogFormat;

import java.util.List;
import java.util.Locale;

/**
 * Preferencias (SharedPreferences) de la app, con getters/setters tipados.
 * <p>
 * Todo lo que entra acá queda registrado en el log de la app como una línea
 * corta de causa y efecto:
 * <ul>
 *   <li>cambio de valor → "Ajustes: X: viejo → nuevo";</li>
 *   <li>reescritura con el MISMO valor → "reescrito con el mismo valor (X)"
 *       en DEBUG: deja constancia de que el pedido SÍ llegó y se procesó;</li>
 *   <li>valor pedido ≠ valor guardado (topes) → advertencia "pidieron X,
 *       fuera de rango → se guardó Y".</li>
 * </ul>
 * El token nunca se loguea en claro: sólo su longitud.
 */
public final class AgentSettings {
    // ── vías de rotación conocidas ────────────────────────────────────
    public static final List ROTATION_VIAS = CollectionsKt.listOf(new String[]{"auto", "asistente", "owner", "root"});

    /**
     * Names two preference keys; netmode_original is the same key that getNetmodeOriginal and
     * setNetmodeOriginal use.
     */
    public static final List PRESERVED_PREFS = CollectionsKt.listOf(new String[]{"netmode_original", "device_id_propio"});

    public final SharedPreferences preferences;
    /**
     * Holds the application context rather than the one passed in, so keeping this object does not
     * keep an Activity or Service alive.
     */
    public final Context context;

    public AgentSettings(Context context) {
        // Mode 0 is MODE_PRIVATE, and every instance built from any context opens the same
        // "alvirel" file.
        preferences = context.getSharedPreferences("alvirel", 0);
        this.context = context.getApplicationContext();
    }

    /**
     * Compares with equals on the boxed values, so old must not be null; setters that may hold
     * null pass placeholders such as "(vacío)" instead. For example, moving the reboot hour from 5
     * to 7 logs "hora del reinicio: 5 → 7" at INFO, while writing 5 again logs only a DEBUG line.
     */
    public static void logChange(Object old, Object now, String what) {
        if (!old.equals(now)) {
            AgentLog.INSTANCE.info("Ajustes", what + ": " + old + " \u2192 " + now);
        } else {
            AgentLog.INSTANCE.debug("Ajustes", what + ": reescrito con el mismo valor (" + now + ")");
        }
    }

    /**
     * Number.equals also compares the boxed type, and both callers pass boxed ints. For example,
     * setRebootEveryDays(45) stores 30 and warns "pidieron 45, fuera de rango → se guardó 30".
     */
    public static void logClamped(String what, Number requested, Number stored) {
        if (!requested.equals(stored)) {
            AgentLog.INSTANCE.warn("Ajustes",
                    what + ": pidieron " + requested + ", fuera de rango \u2192 se guard\u00f3 " + stored);
        }
    }

    public final boolean pairFromQr(String raw) {
        Object parsed;
        try {
            // Trimming first stops spaces or newlines around the scanned text from becoming part
            // of the scheme.
            parsed = Uri.parse(StringsKt.trim(raw).toString());
        } catch (Throwable e) {
            parsed = p2.k_2.f(e);
        }
        // A parse failure is routed through p2.k_2.f, and any result of type r2.h_2 is treated as
        // no URI.
        Uri uri = (Uri) (parsed instanceof r2.h_2 ? null : parsed);
        if (uri == null) {
            AgentLog.INSTANCE.warn("Ajustes",
                    "emparejamiento rechazado: el QR no es ni siquiera una URI (" + raw.length() + " caracteres)");
            return false;
        }
        // The comparison is case-sensitive, so a URI whose scheme is "ALVIREL" is rejected here.
        if (!"alvirel".equals(uri.getScheme())) {
            String scheme = uri.getScheme();
            LogFormat.logParts("emparejamiento rechazado: esquema \u00ab", scheme == null ? "(ninguno)" : scheme,
                    "\u00bb, se esperaba \u00abalvirel\u00bb \u2014 \u00bfescaneaste el QR correcto?",
                    AgentLog.INSTANCE, "Ajustes");
            return false;
        }
        String hostParam = uri.getQueryParameter("host");
        String host = hostParam != null ? StringsKt.trim(hostParam).toString() : null;
        String tokenParam = uri.getQueryParameter("token");
        String token = tokenParam != null ? StringsKt.trim(tokenParam).toString() : null;
        // Both values are checked after trimming, so a parameter that is only whitespace counts as
        // missing.
        if (host != null && !StringsKt.isBlank(host) && token != null && !StringsKt.isBlank(token)) {
            String schemeParam = uri.getQueryParameter("scheme");
            // A missing scheme parameter defaults to wss. Locale.ROOT lowercasing makes "WS" match
            // "ws" whatever the device locale is.
            String scheme = StringsKt.trim(schemeParam == null ? "wss" : schemeParam).toString()
                    .toLowerCase(Locale.ROOT);
            boolean plain = scheme.equals("ws");
            // Only an exact "ws" turns TLS off. Any other value, such as "http", logs this warning
            // and keeps TLS on.
            if (!plain && !scheme.equals("wss")) {
                LogFormat.logParts("esquema \u00ab", scheme,
                        "\u00bb desconocido en el QR: uso WSS (cifrado) por las dudas", AgentLog.INSTANCE, "Ajustes");
            }
            setBrokerHost(host);
            setToken(token);
            setUseTls(!plain);
            if (plain) {
                LogFormat.logParts("\u26a0\ufe0f emparejado SIN CIFRAR (ws://) con ", host,
                        " \u2014 s\u00f3lo tiene sentido en la LAN o por Tailscale, nunca hacia internet",
                        AgentLog.INSTANCE, "Ajustes");
            }
            AgentLog log = AgentLog.INSTANCE;
            // The TLS flag is read back from the preferences instead of the local variable. This
            // works because apply updates the in-memory values at once, so the log shows what was
            // actually stored.
            log.info("Ajustes",
                    "emparejado con " + host + " (esquema \u00ab" + scheme + "\u00bb \u2192 TLS "
                    + (preferences.getBoolean("use_tls", true) ? "s\u00ed" : "NO") + ", token de " + token.length()
                    + " caracteres)");
            // Flushes the log so the pairing result is written out before control returns.
            log.flush();
            return true;
        }
        // lista sólo los parámetros que faltan ("host", "token" o ambos)
        LogFormat.logParts("emparejamiento rechazado: falta ",
                CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{host != null && !StringsKt.isBlank(host) ? null : "host",
                token == null || StringsKt.isBlank(token) ? "token" : null}), " y ", "", "", -1, "...", null),
                " en el QR", AgentLog.INSTANCE, "Ajustes");
        // With both parameters missing, the message reads "falta host y token en el QR".
        return false;
    }

    public final long getAirplaneDelayMs() {
        return preferences.getLong("airplane_delay_ms", 3000L);
    }

    public final String getBrokerHost() {
        return preferences.getString("broker_host", null);
    }

    /**
     * Never returns null; a missing value becomes an empty string.
     */
    public final String getDnsServers() {
        String string = preferences.getString("dns_servers", "");
        return string != null ? string : "";
    }

    public final boolean getForceMobile() {
        return preferences.getBoolean("force_mobile", true);
    }

    /**
     * A value of 0 means local rotation is off, as setLocalRotationMinutes logs when it stores 0.
     */
    public final int getLocalRotationMinutes() {
        return preferences.getInt("local_rotation_minutes", 0);
    }

    public final String getNetmodeOriginal() {
        return preferences.getString("netmode_original", null);
    }

    public final int getNetworkRecoveryMinutes() {
        return preferences.getInt("network_recovery_minutes", 15);
    }

    public final int getRebootEveryDays() {
        return preferences.getInt("reboot_every_days", 0);
    }

    public final int getRebootEveryHours() {
        return preferences.getInt("reboot_every_hours", 0);
    }

    public final int getRebootHourOfDay() {
        return preferences.getInt("reboot_hour_of_day", 5);
    }

    public final int getRebootMinute() {
        return preferences.getInt("reboot_minute", 0);
    }

    public final String getRotationVia() {
        String string = preferences.getString("rotation_via", "auto");
        return string != null ? string : "auto";
    }

    /**
     * Applies the same non-blank rule for host and token that pairFromQr uses before it stores
     * them.
     */
    public final boolean isPaired() {
        String host = getBrokerHost();
        if (host != null && !StringsKt.isBlank(host)) {
            String token = preferences.getString("token", null);
            if (token != null && !StringsKt.isBlank(token)) {
                return true;
            }
        }
        return false;
    }

    public final void setBrokerHost(String host) {
        String old = getBrokerHost();
        // Android treats putString with null as removing the key, so a null host returns
        // getBrokerHost to its null default.
        preferences.edit().putString("broker_host", host).apply();
        logChange(old == null ? "(vac\u00edo)" : old, host == null ? "(vac\u00edo)" : host, "broker");
    }

    public final void setForceMobile(boolean value) {
        boolean old = getForceMobile();
        preferences.edit().putBoolean("force_mobile", value).apply();
        logChange(old, value, "forzar salida por m\u00f3vil");
        if (!value) {
            AgentLog.INSTANCE.warn("Ajustes", "salida por m\u00f3vil DESACTIVADA: el tr\u00e1fico puede irse por WiFi");
        }
    }

    /**
     * Negative values are stored as 0, and there is no upper bound. For example, -5 stores 0, logs
     * a range warning and then reports that rotation is off.
     */
    public final void setLocalRotationMinutes(int minutes) {
        int old = getLocalRotationMinutes();
        int clamped;
        if (minutes < 0) {
            clamped = 0;
        } else {
            clamped = minutes;
        }
        preferences.edit().putInt("local_rotation_minutes", clamped).apply();
        logClamped("rotaci\u00f3n local (min)", minutes, clamped);
        logChange(old, clamped, "rotaci\u00f3n local (min)");
        if (clamped == 0) {
            AgentLog.INSTANCE.info("Ajustes", "rotaci\u00f3n local desactivada: s\u00f3lo rota si lo pide el servidor");
        }
    }

    /**
     * Writing a value when none was stored, or clearing one that was stored, gets a dedicated
     * message. Every other combination, including null to null, goes through logChange with
     * "(ninguno)" in place of null.
     */
    public final void setNetmodeOriginal(String value) {
        String old = getNetmodeOriginal();
        preferences.edit().putString("netmode_original", value).apply();
        if (value == null && old != null) {
            LogFormat.logPartsInfo("modo de red original olvidado (ya se restaur\u00f3 \u00ab", old, "\u00bb)",
                    AgentLog.INSTANCE, "Ajustes");
        } else if (value != null && old == null) {
            LogFormat.logPartsInfo("guardo el modo de red original \u00ab", value, "\u00bb para poder deshacerlo",
                    AgentLog.INSTANCE, "Ajustes");
        } else {
            logChange(old == null ? "(ninguno)" : old, value == null ? "(ninguno)" : value, "modo de red original");
        }
    }

    public final void setRebootEveryDays(int days) {
        int old = getRebootEveryDays();
        // What gets stored is whatever coerceIn returns for 0..30. logClamped warns if that
        // differs from what was asked.
        int clamped = RangesKt.coerceIn(days, 0, 30);
        preferences.edit().putInt("reboot_every_days", clamped).apply();
        logClamped("reinicio cada N d\u00edas", days, clamped);
        logChange(old, clamped, "reinicio cada N d\u00edas");
        // With the day interval at 0, an hourly interval greater than 0 becomes the one that
        // applies, and this line says so.
        if (clamped == 0 && getRebootEveryHours() > 0) {
            AgentLog.INSTANCE.info("Ajustes",
                    "reinicio a hora fija apagado: vuelve a mandar el \u00abcada " + getRebootEveryHours() + " h\u00bb");
        }
        Context app = this.context;
        RebootScheduler.INSTANCE.rescheduleReboot(app, "cambi\u00f3 el \u00abcada N d\u00edas\u00bb del reinicio");
    }

    public final void setRebootHourOfDay(int hour) {
        int old = getRebootHourOfDay();
        // For example, hour 24 is stored as 23 and -1 as 0, and each logs a range warning.
        int clamped = RangesKt.coerceIn(hour, 0, 23);
        preferences.edit().putInt("reboot_hour_of_day", clamped).apply();
        logClamped("hora del reinicio", hour, clamped);
        logChange(old, clamped, "hora del reinicio");
        Context app = this.context;
        RebootScheduler.INSTANCE.rescheduleReboot(app, "cambi\u00f3 la hora del reinicio");
    }

    public final void setRebootLastAt(long at) {
        // Uses commit rather than apply, so the timestamp is on disk before the method returns.
        preferences.edit().putLong("reboot_last_at", at).commit();
        AgentLog.INSTANCE.debug("Ajustes", "\u00faltimo reinicio programado anotado: " + at);
    }

    public final void setRotationVia(String value) {
        String old = getRotationVia();
        // Unknown values are still stored; the warning afterwards only lists the four known vias.
        preferences.edit().putString("rotation_via", value).apply();
        logChange(old, value, "v\u00eda de rotaci\u00f3n");
        List vias = ROTATION_VIAS;
        if (!vias.contains(value)) {
            AgentLog.INSTANCE.warn("Ajustes",
                    "v\u00eda de rotaci\u00f3n desconocida: \u00ab" + value + "\u00bb (conocidas: "
                    + CollectionsKt.joinToString(vias, "/", "", "", -1, "...", null) + ")");
        }
    }

    /**
     * Logs only the token's length and whether one existed before. A null or blank token is logged
     * as a deletion.
     */
    public final void setToken(String token) {
        SharedPreferences preferences = this.preferences;
        String existing = preferences.getString("token", null);
        boolean hadToken = existing != null && !StringsKt.isBlank(existing);
        preferences.edit().putString("token", token).apply();
        if (token != null && !StringsKt.isBlank(token)) {
            AgentLog.INSTANCE.info("Ajustes",
                    "token guardado: " + token.length() + " caracteres" + (hadToken ? " (reemplaza al anterior)" : ""));
        } else {
            LogFormat.logParts("token borrado (antes ", hadToken ? "hab\u00eda" : "no hab\u00eda", " uno)",
                    AgentLog.INSTANCE, "Ajustes");
        }
    }

    public final void setUseTls(boolean value) {
        SharedPreferences preferences = this.preferences;
        // Defaults to true, so an unpaired install reads TLS as on.
        boolean old = preferences.getBoolean("use_tls", true);
        preferences.edit().putBoolean("use_tls", value).apply();
        logChange(old, value, "TLS (wss)");
        if (!value) {
            AgentLog.INSTANCE.warn("Ajustes", "TLS APAGADO: el t\u00fanel va a viajar en claro");
        }
    }
}
