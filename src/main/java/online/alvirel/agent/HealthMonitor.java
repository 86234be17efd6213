package online.alvirel.agent;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vigía de la salud del equipo: batería, temperatura, SIM y espacio en disco.
 *
 * Una condición solo se anuncia si se sostuvo su plazo; después se vuelve a avisar
 * únicamente cuando cambia o cuando deja de cumplirse.
 */
public final class HealthMonitor {

    /**
     * getReport synchronizes on this instance. The static methods, such as updateConditions and
     * saveThresholds, are not covered by that lock.
     */
    public static final HealthMonitor INSTANCE = new HealthMonitor();

    private HealthMonitor() {}

    private static final class TemperatureReading {
        final Double celsius;
        final String source;
        final boolean reliable;

        TemperatureReading(Double celsius, String source, boolean reliable) {
            this.celsius = celsius;
            this.source = source;
            this.reliable = reliable;
        }
    }

    /** Cuánto tiene que sostenerse una condición antes de anunciarla; sin entrada, se anuncia ya. */
    public static final Map<String, Long> COOLDOWNS;

    static {
        Map<String, Long> cooldowns = new LinkedHashMap<>();
        cooldowns.put("sim", 90_000L);
        cooldowns.put("bateria_no_carga", 300_000L);
        cooldowns.put("temperatura", 60_000L);
        cooldowns.put("sistema_recalentado", 60_000L);
        COOLDOWNS = Collections.unmodifiableMap(cooldowns);
    }

    public static final ConcurrentHashMap<String, ConditionState> activeConditions =
            new ConcurrentHashMap<>();

    public static volatile HealthSnapshot lastSnapshot;
    public static volatile List<Change> lastFindings = Collections.emptyList();
    public static volatile long lastCheckMillis;

    /** Códigos de las alertas que se están diciendo AHORA. */
    public static ArrayList<String> getActiveAlertCodes() {
        // Only confirmed conditions are listed; ones still waiting out their cooldown are left
        // out.
        ArrayList<Map.Entry<String, ConditionState>> activas = new ArrayList<>();
        for (Map.Entry<String, ConditionState> e : activeConditions.entrySet()) {
            if (e.getValue().active) {
                activas.add(e);
            }
        }
        ArrayList<String> codes = new ArrayList<>(activas.size());
        for (Map.Entry<String, ConditionState> e : activas) {
            codes.add(e.getKey());
        }
        return codes;
    }

    /**
     * El reporte para el panel. Reusa la última lectura si tiene menos de 5 s, salvo que
     * se fuerce. Si la lectura falla, reporta la anterior; si no hay ninguna, un "ok": false.
     */
    public synchronized JSONObject getReport(ProxyService service, boolean forzar) throws JSONException {
        long ahora = System.currentTimeMillis();
        HealthSnapshot previa = lastSnapshot;
        // Reuses the cached reading only if it is under 5 s old; forzar always triggers a fresh
        // read. The age is passed on so the panel can tell how stale the data is.
        if (!forzar && previa != null && ahora - lastCheckMillis < 5_000L) {
            return buildReport(previa, lastFindings, ahora - lastCheckMillis);
        }
        Context app = service.getApplicationContext();
        HealthSnapshot snap;
        try {
            snap = readSnapshot(app);
        } catch (Throwable t) {
            // Que no se lea un sensor no debe tumbar el panel.
            AgentLog.INSTANCE.error("Salud", "la revisión de salud falló entera: reporto la lectura anterior", t);
            // Re-reads the shared field, because updates may have happened since it was first read
            // above.
            previa = lastSnapshot;
            if (previa == null) {
                JSONObject off = new JSONObject();
                off.put("ok", false);
                off.put("detalle", "no pude leer el estado del equipo: ".concat(t.getClass().getSimpleName()));
                return off;
            }
            return buildReport(previa, lastFindings, ahora - lastCheckMillis);
        }
        // Conditions are updated before the snapshot is stored, and lastCheckMillis is written
        // last. That way a reader never sees a fresh timestamp next to an old snapshot.
        List<Change> cambios = updateConditions(snap, ahora);
        lastSnapshot = snap;
        lastFindings = cambios;
        lastCheckMillis = ahora;
        return buildReport(snap, cambios, 0L);
    }

    /**
     * Cruza la lectura contra la memoria de alertas y decide qué se le dice al usuario.
     *
     * Una condición se anuncia recién cuando se sostuvo su plazo; después solo se avisa
     * cuando cambia su clave, y las que dejan de cumplirse se dan por resueltas.
     */
    public static ArrayList<Change> updateConditions(HealthSnapshot snap, long ahora) {
        ArrayList<Change> anuncios = new ArrayList<>();
        Map<String, Finding> vistos = new LinkedHashMap<>();
        for (Finding f : detectFindings(snap)) {
            vistos.put(f.code, f);
        }

        // Las que ya no aparecen: la memoria se limpia sola.
        for (String code : new ArrayList<>(activeConditions.keySet())) {
            if (!vistos.containsKey(code)) {
                ConditionState s = activeConditions.remove(code);
                // remove can return null if another caller removed the entry first. Only confirmed
                // conditions are announced as resolved; ones still waiting out their cooldown are
                // dropped quietly.
                if (s != null && s.active) {
                    // Elapsed whole seconds. For example, 125_999 ms gives 125.
                    long mins = (ahora - s.since) / 1000;
                    AgentLog.INSTANCE.info("Salud", "RESUELTO «" + code + "» tras " + mins
                            + "s: la condición ya no se cumple");
                    anuncios.add(new Change(code, "resuelta", "«" + code + "» se normalizó tras " + mins + "s"));
                } else if (s != null) {
                    AgentLog.INSTANCE.debug("Salud", "«" + code + "» apareció y se fue sin llegar a confirmarse");
                }
            }
        }

        for (Finding f : vistos.values()) {
            ConditionState s = activeConditions.get(f.code);
            if (s == null) {
                ConditionState nuevo = new ConditionState();
                nuevo.since = ahora;
                // putIfAbsent keeps whichever state got in first, so a concurrent caller cannot
                // reset its since.
                ConditionState previo = activeConditions.putIfAbsent(f.code, nuevo);
                s = previo != null ? previo : nuevo;
            }

            Long cd = COOLDOWNS.get(f.code);
            // Codes with no entry in COOLDOWNS get 0 and are announced the first time they are
            // seen.
            long cooldown = cd != null ? cd : 0L;

            if (!s.active) {
                // Sostenida: tiene que haber estado ahí todo su plazo antes de decírselo a alguien.
                if (ahora - s.since >= cooldown) {
                    s.active = true;
                    // Storing the key at activation gives later checks a baseline to compare
                    // against.
                    s.lastDetail = f.key;
                    logFinding(f, "ALERTA");
                    anuncios.add(new Change(f.code, "nueva", f.text));
                }
            } else if (!Objects.equals(s.lastDetail, f.key)) {
                // Ya confirmada y cambió su clave: se avisa el cambio.
                s.lastDetail = f.key;
                logFinding(f, "CAMBIÓ");
                anuncios.add(new Change(f.code, "cambio", f.text));
            }
        }
        return anuncios;
    }

    /** Todo lo que se sale de lo esperable ahora mismo, con el texto que se le diría al dueño. */
    public static ArrayList<Finding> detectFindings(HealthSnapshot snap) {
        ArrayList<Finding> out = new ArrayList<>();

        // ── 1. Batería baja descargándose ────────────────────────────────────
        if (snap.batteryThreshold > 0 && snap.batteryLevel >= 0 && !snap.charging) {
            boolean yaAlerta = isConditionActive("bateria_baja");
            // Histéresis: ya avisada, tiene que subir 5 puntos por encima del umbral
            // para dejar de cumplirse.
            int corte = yaAlerta ? snap.batteryThreshold + 5 : snap.batteryThreshold;
            if (snap.batteryLevel <= corte) {
                // A threshold of 30 makes it critical at 15 % or less. A threshold of 8 still uses
                // 5 %.
                Severity gravedad = snap.batteryLevel <= Math.max(5, snap.batteryThreshold / 2)
                        ? Severity.CRITICO : Severity.AVISO;
                String texto = gravedad == Severity.CRITICO
                        ? "Batería en " + snap.batteryLevel + " % y DESCARGANDO: a esto le quedan minutos. Si nadie lo enchufa, el equipo se apaga y se pierde hasta que alguien vaya hasta el rack."
                        : "Batería en " + snap.batteryLevel + " % y descargando (umbral " + snap.batteryThreshold + " %). No está enchufado o el enchufe no está dando: hay que revisarlo antes de que se apague.";
                // La clave agrupa el % de a 10: moverse dentro del mismo tramo no es un cambio.
                out.add(new Finding("bateria_baja", gravedad, texto, gravedad.label + "|" + (snap.batteryLevel / 10)));
            }
        }

        // ── 2. Cargando de menos ─────────────────────────────────────────────
        // Por debajo del 95 %, enchufado y sin cargar.
        if (snap.batteryLevel >= 0 && snap.batteryLevel < 95) {
            String enchufe = snap.plugged;
            // The label is "no" only when EXTRA_PLUGGED was 0 or the battery intent was missing.
            if (!enchufe.equals("no") && !snap.charging) {
                String texto = "Está enchufado (" + enchufe + ") pero NO carga: "
                        + snap.batteryLevel + " % y el sistema dice «" + snap.status
                        + "». Cable flojo, cargador muerto o toma sin corriente — el equipo se va a descargar igual.";
                out.add(new Finding("bateria_no_carga", Severity.AVISO, texto, enchufe + "|" + (snap.batteryLevel / 10)));
            }
        }

        // ── 3. Batería rota o recalentada ────────────────────────────────────
        String salud = snap.health;
        // These labels come from the health switch in readSnapshot and must match
        // CRITICAL_BATTERY_HEALTH exactly. "fría" is deliberately not in the set.
        if (CRITICAL_BATTERY_HEALTH.contains(salud)) {
            Severity g = salud.equals("muerta") ? Severity.CRITICO : Severity.AVISO;
            String texto = "Android reporta la batería como «" + salud + "». Eso no se arregla desde acá: hay que mirar el equipo físicamente.";
            out.add(new Finding("bateria_salud", g, texto, salud));
        }

        // ── 4. Temperatura ───────────────────────────────────────────────────
        // Solo una lectura confiable alimenta esto; ya avisada, baja el corte 3 °C.
        if (snap.tempThreshold > 0 && snap.temperatureC != null && snap.temperatureReliable) {
            // With a threshold of 45, the alert fires at 45.0 °C and, once active, clears only
            // below 42.0 °C. It becomes critical at 55 °C.
            double corte = isConditionActive("temperatura") ? snap.tempThreshold - 3.0 : snap.tempThreshold;
            if (snap.temperatureC >= corte) {
                Severity g = snap.temperatureC >= snap.tempThreshold + 10 ? Severity.CRITICO : Severity.AVISO;
                String texto = g == Severity.CRITICO
                        ? "Batería a " + formatTemperature(snap.temperatureC) + " °C. A esta temperatura Android se apaga solo para protegerse y el equipo queda muerto hasta que alguien lo encienda. Hay que ventilar el rack YA."
                        : "Batería a " + formatTemperature(snap.temperatureC) + " °C (umbral " + snap.tempThreshold + " °C). Cocinándose: el sistema empieza a frenar CPU y radio, y la batería se degrada para siempre estando caliente.";
                // The key groups readings in 3 °C bands. For example, 45.0 to 47.9 all give 15, so
                // small swings are not reported as changes.
                out.add(new Finding("temperatura", g, texto, g.label + "|" + (int) (snap.temperatureC / 3.0)));
            }
        }

        // ── 5. El propio sistema se está frenando ────────────────────────────
        if (snap.thermalStatus >= 3) { // severo o peor
            Severity g = snap.thermalStatus >= 4 ? Severity.CRITICO : Severity.AVISO;
            String texto = "El propio Android declara nivel térmico «" + snap.thermalLabel + "»: ya está recortando CPU y radio para no quemarse. El proxy va a ir lento aunque el termómetro marque poco.";
            out.add(new Finding("sistema_recalentado", g, texto, g.label + "|" + snap.thermalStatus));
        }

        // ── 6. SIM ───────────────────────────────────────────────────────────
        // Solo si la SIM se pudo medir.
        if (snap.simMeasurable) {
            String resumen = snap.simSummary;
            // Compares against the exact text returned by NetworkController.simSummary.
            if (resumen.equals("sin SIM activa")) {
                Severity g = Severity.CRITICO;
                String texto = "SIN SIM ACTIVA. El equipo está vivo y el túnel puede estar arriba, pero NO sirve como proxy: no hay línea de datos. ¿Se salió la tarjeta, se venció el plan, o el operador la dio de baja?";
                out.add(new Finding("sim", g, texto, "sin_sim"));
            } else if (!snap.simState.equals("lista")) {
                // Cualquier estado que no sea «lista» es un aviso.
                String texto = "La SIM no está lista: «" + snap.simState + "». Mientras siga así no hay datos móviles. Líneas vistas: " + resumen + ".";
                out.add(new Finding("sim", Severity.AVISO, texto, "estado|" + snap.simState));
            }
        }

        // ── 7. Almacenamiento ────────────────────────────────────────────────
        if (snap.storageThreshold > 0 && snap.freeMb >= 0) {
            // Histéresis: ya avisada, hacen falta 100 MB más que el umbral para que
            // deje de cumplirse.
            long corte = isConditionActive("almacenamiento") ? snap.storageThreshold + 100L : snap.storageThreshold;
            if (snap.freeMb <= corte) {
                Severity g = snap.freeMb <= snap.storageThreshold / 3 ? Severity.CRITICO : Severity.AVISO;
                String texto = g == Severity.CRITICO
                        ? "Quedan " + snap.freeMb + " MB libres. La bitácora ya puede estar sin poder escribirse: a partir de acá el equipo se degrada EN SILENCIO y no vamos a tener con qué diagnosticarlo."
                        : "Quedan " + snap.freeMb + " MB libres de " + snap.totalMb + " MB (umbral " + snap.storageThreshold + " MB). Cuando se llene, la bitácora deja de escribirse y perdemos la vista del equipo.";
                out.add(new Finding("almacenamiento", g, texto, g.label + "|" + (snap.freeMb / 50)));
            }
        }

        return out;
    }

    /**
     * The spelling must match the labels produced in readSnapshot's health switch, or the
     * battery-health check never fires.
     */
    public static final Set<String> CRITICAL_BATTERY_HEALTH = new LinkedHashSet<>(Arrays.asList(
            "recalentada", "muerta", "sobretensión", "falla sin especificar"));

    public static boolean isConditionActive(String code) {
        ConditionState s = activeConditions.get(code);
        return s != null && s.active;
    }

    // ── Lectura de sensores ───────────────────────────────────────────────────

    public static HealthSnapshot readSnapshot(Context ctx) {
        Intent bat;
        try {
            // With a null receiver, this returns the last sticky battery broadcast and registers
            // nothing. It can be null when no such broadcast exists.
            bat = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Throwable t) {
            bat = null;
        }
        int level;
        try {
            int l = bat != null ? bat.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int s = bat != null ? bat.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
            // Scales the level to a percentage. For example, level 45 with scale 50 gives 90. A
            // scale of 0 or less yields -1 instead of dividing by zero.
            level = (l < 0 || s <= 0) ? -1 : (l * 100) / s;
        } catch (Throwable t) {
            level = -1;
        }
        int stat = bat != null ? bat.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
        int plugged = bat != null ? bat.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) : 0;
        int health = bat != null ? bat.getIntExtra(BatteryManager.EXTRA_HEALTH, -1) : -1;

        // FULL counts as charging, so a plugged-in, full battery never triggers "plugged in but
        // not charging".
        boolean charging = (stat == BatteryManager.BATTERY_STATUS_CHARGING)
                || (stat == BatteryManager.BATTERY_STATUS_FULL);

        TemperatureReading temp = readTemperature(bat);

        Pair<String, Integer> thermal = readThermalStatus(ctx);

        String simSummary;
        try {
            simSummary = NetworkController.simSummary(ctx);
        } catch (Throwable t) {
            simSummary = "no se pudo leer";
        }
        String simState;
        try {
            simState = NetworkController.store.preferences(ctx).getString("estado_sim", "");
            // A blank stored value is treated the same as one that was never stored.
            if (isBlank(simState)) simState = "desconocido";
        } catch (Throwable t) {
            simState = "desconocido";
        }
        // «sin permiso» y «no se pudo leer» no son «sin SIM»: sin lectura no se afirma nada.
        boolean simMeasurable = !simSummary.equals("sin permiso")
                && !simSummary.equals("no se pudo leer")
                && !simState.equals("desconocido");

        long freeMb;
        long totalMb;
        try {
            File dir = ctx.getFilesDir();
            android.os.StatFs fs = new android.os.StatFs(dir.getAbsolutePath());
            // Integer division gives whole MiB, rounded down.
            freeMb = fs.getAvailableBytes() / (1024 * 1024);
            totalMb = fs.getTotalBytes() / (1024 * 1024);
        } catch (Throwable diskErr) {
            AgentLog.INSTANCE.error("Salud", "no pude medir el almacenamiento: "
                    + diskErr.getClass().getSimpleName()
                    + " — el panel va a ver −1 y no es que el disco esté vacío", null);
            // -1 switches off the storage check, because detectFindings requires freeMb >= 0.
            freeMb = -1L;
            totalMb = -1L;
        }

        String pluggedLabel;
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC: pluggedLabel = "corriente"; break;
            case BatteryManager.BATTERY_PLUGGED_USB: pluggedLabel = "usb"; break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS: pluggedLabel = "inalámbrico"; break;
            case BatteryManager.BATTERY_PLUGGED_DOCK: pluggedLabel = "base"; break;
            case 0: pluggedLabel = "no"; break;
            default: pluggedLabel = "otro (" + plugged + ")"; break;
        }
        String statusLabel;
        switch (stat) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN: statusLabel = "desconocido"; break;
            case BatteryManager.BATTERY_STATUS_CHARGING: statusLabel = "cargando"; break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING: statusLabel = "descargando"; break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING: statusLabel = "sin cargar"; break;
            case BatteryManager.BATTERY_STATUS_FULL: statusLabel = "llena"; break;
            default: statusLabel = "no reportado"; break;
        }
        String healthLabel;
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD: healthLabel = "buena"; break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: healthLabel = "recalentada"; break;
            case BatteryManager.BATTERY_HEALTH_DEAD: healthLabel = "muerta"; break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: healthLabel = "sobretensión"; break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: healthLabel = "falla sin especificar"; break;
            case BatteryManager.BATTERY_HEALTH_COLD: healthLabel = "fría"; break;
            default: healthLabel = "no reportada"; break;
        }

        return new HealthSnapshot(level, charging, pluggedLabel, statusLabel, healthLabel,
                temp.celsius, temp.source, temp.reliable, thermal.first, thermal.second,
                simSummary, simState, simMeasurable, freeMb, totalMb,
                getBatteryThresholdPct(ctx), getTempThresholdC(ctx), getStorageThresholdMb(ctx));
    }

    /** Blanco si todos sus caracteres son espacios (también los Unicode). */
    private static boolean isBlank(String s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) return false;
        }
        return true;
    }

    /**
     * La temperatura sale del sensor de la batería; si no la da, de la zona térmica 0,
     * que se marca como no confiable.
     */
    private static TemperatureReading readTemperature(Intent bat) {
        if (bat != null) {
            // MIN_VALUE marks a missing extra.
            int tenthsC = bat.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
            if (tenthsC != Integer.MIN_VALUE) {
                double c = tenthsC / 10.0;
                // A value of exactly 0 is taken as "not reported", and readings outside -20 to 100
                // °C are rejected. Both fall through to the thermal zone.
                if (c > -20 && c < 100 && tenthsC != 0) return new TemperatureReading(c, "batería", true);
            }
        }
        // Último recurso: la zona térmica 0, si da un número plausible.
        // Si no se puede leer, no hay temperatura.
        Double zona;
        try {
            File f = new File("/sys/class/thermal/thermal_zone0/temp");
            if (!f.canRead()) {
                zona = null;
            } else {
                StringBuilder raw = new StringBuilder();
                try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                    char[] buf = new char[256];
                    for (int n; (n = in.read(buf)) != -1; ) raw.append(buf, 0, n);
                }
                // A non-numeric file content throws here; the catch below turns it into no
                // reading.
                long valor = Long.parseLong(raw.toString().trim());
                // Según el valor, viene en milésimas, centésimas, décimas o grados.
                double c = valor > 10_000 ? valor / 1000.0 : valor > 1000 ? valor / 100.0 : valor > 200 ? valor / 10.0 : (double) valor;
                // Values of -20 °C or lower, or 150 °C or higher, are discarded as implausible.
                zona = (c <= -20 || c >= 150) ? null : c;
            }
        } catch (Throwable t) {
            zona = null;
        }
        if (zona != null) {
            // Lectura sin verificar: se muestra, pero no alimenta ninguna condición.
            return new TemperatureReading(zona, "zona térmica 0 (sin verificar: NO se alerta con esto)", false);
        }
        return new TemperatureReading(null, "este equipo no expone temperatura", false);
    }

    /** @return un par (etiqueta legible, código nativo) */
    private static Pair<String, Integer> readThermalStatus(Context ctx) {
        // getCurrentThermalStatus exists only from API 29 (Q). The -1 returned otherwise keeps the
        // thermal check switched off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new Pair<>("este Android no lo expone", -1);
        }
        PowerManager pm = ctx.getSystemService(PowerManager.class);
        if (pm == null) return new Pair<>("sin PowerManager", -1);
        int status;
        try {
            status = pm.getCurrentThermalStatus();
        } catch (Throwable t) {
            AgentLog.INSTANCE.debug("Salud", "no pude leer el estado térmico: ".concat(t.getClass().getSimpleName()));
            return new Pair<>("no se pudo leer", -1);
        }
        String label;
        switch (status) {
            case PowerManager.THERMAL_STATUS_NONE:
            case PowerManager.THERMAL_STATUS_LIGHT:
                // NONE is 0, so this separates "normal" from "leve" in the shared case.
                label = status == 0 ? "normal" : "leve";
                break;
            case PowerManager.THERMAL_STATUS_MODERATE: label = "moderado"; break;
            case PowerManager.THERMAL_STATUS_SEVERE: label = "severo"; break;
            case PowerManager.THERMAL_STATUS_CRITICAL: label = "crítico"; break;
            case PowerManager.THERMAL_STATUS_EMERGENCY: label = "emergencia"; break;
            case PowerManager.THERMAL_STATUS_SHUTDOWN: label = "apagándose"; break;
            default: label = "desconocido (" + status + ")"; break;
        }
        return new Pair<>(label, status);
    }

    // ── Umbrales ─────────────────────────────────────────────────────────────

    private static final int BATTERY_DEFAULT = 30;
    private static final int TEMP_DEFAULT = 45;
    private static final int STORAGE_DEFAULT = 300;

    public static int getBatteryThresholdPct(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("alvirel", Context.MODE_PRIVATE)
                .getInt("salud_bateria_pct", BATTERY_DEFAULT);
    }
    public static int getTempThresholdC(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("alvirel", Context.MODE_PRIVATE)
                .getInt("salud_temp_c", TEMP_DEFAULT);
    }
    public static int getStorageThresholdMb(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("alvirel", Context.MODE_PRIVATE)
                .getInt("salud_almacen_mb", STORAGE_DEFAULT);
    }

    /**
     * Guarda los umbrales que vengan. Un bit encendido en flags (2, 4, 8) descarta el
     * valor de batería, temperatura o almacenamiento, respectivamente.
     */
    public static void saveThresholds(ProxyService service,
                                      Integer batteryPctIn,
                                      Integer tempCIn,
                                      Integer storageMbIn,
                                      int flags) {
        // Example: flags 6 discards battery and temperature and keeps only storage. Bit 1 is not
        // checked.
        Integer battery = (flags & 2) != 0 ? null : batteryPctIn;
        Integer tempC = (flags & 4) != 0 ? null : tempCIn;
        Integer storageMb = (flags & 8) != 0 ? null : storageMbIn;
        Context app = service.getApplicationContext();
        android.content.SharedPreferences.Editor editor = app
                .getSharedPreferences("alvirel", Context.MODE_PRIVATE).edit();

        // Lo que llega se ajusta a su rango; 0 o menos queda en 0.
        if (battery != null) {
            // Example: 2 is stored as 5, 120 as 95, and -3 as 0. A stored 0 switches the battery
            // check off.
            int clamped = battery <= 0 ? 0 : Math.min(Math.max(battery, 5), 95);
            logOutOfRange("umbral de batería (%)", battery, clamped);
            // The previous value is read before apply, so the log shows old → new.
            logThresholdChange("umbral de batería (%)", getBatteryThresholdPct(service), clamped);
            editor.putInt("salud_bateria_pct", clamped);
        }
        if (tempC != null) {
            int clamped = tempC <= 0 ? 0 : Math.min(Math.max(tempC, 35), 90);
            logOutOfRange("umbral de temperatura (°C)", tempC, clamped);
            logThresholdChange("umbral de temperatura (°C)", getTempThresholdC(service), clamped);
            editor.putInt("salud_temp_c", clamped);
        }
        if (storageMb != null) {
            int clamped = storageMb <= 0 ? 0 : Math.min(Math.max(storageMb, 20), 20_000);
            logOutOfRange("umbral de almacenamiento (MB)", storageMb, clamped);
            logThresholdChange("umbral de almacenamiento (MB)", getStorageThresholdMb(service), clamped);
            editor.putInt("salud_almacen_mb", clamped);
        }
        // apply writes to disk in the background but updates the in-memory preferences right away.
        // The next readSnapshot therefore sees the new thresholds.
        editor.apply();
        // Invalida la lectura en caché para que el próximo reporte use los umbrales nuevos.
        lastCheckMillis = 0L;
    }

    public static void logOutOfRange(String label, Integer pedido, Integer guardado) {
        // pedido must not be null; the callers here only pass values already checked for null.
        if (!pedido.equals(guardado)) {
            AgentLog.INSTANCE.warn("Salud", label + ": pidieron " + pedido + ", fuera de rango → se guardó " + guardado);
        }
    }

    public static void logThresholdChange(String label, Integer anterior, Integer nuevo) {
        if (!anterior.equals(nuevo)) {
            AgentLog.INSTANCE.info("Salud", label + ": " + anterior + " → " + nuevo);
        }
    }

    // ── Lo que se dice afuera ────────────────────────────────────────────────

    public static JSONObject buildReport(HealthSnapshot s, List<Change> cambios, long edadMs) throws JSONException {
        long ahora = System.currentTimeMillis();
        JSONArray alertas = new JSONArray();
        JSONArray anotadas = new JSONArray();
        String peor = "ninguna";
        // Se recorre la lectura y se cruza con la memoria: solo las confirmadas son alertas.
        for (Finding f : detectFindings(s)) {
            ConditionState mem = activeConditions.get(f.code);
            if (mem != null && mem.active) {
                // desde_ms and desde_min are elapsed times, while desde is the start time in epoch
                // seconds.
                JSONObject a = new JSONObject(); a.put("codigo", f.code); a.put("gravedad", f.severity.label); a.put("texto", f.text); a.put("desde_ms", ahora - mem.since); a.put("desde_min", (ahora - mem.since) / 60_000); a.put("desde", mem.since / 1000);
                alertas.put(a);
                if (f.severity == Severity.CRITICO) peor = "critico";
                else if (peor.equals("ninguna")) peor = "aviso";
            } else if (mem != null) {
                // Detectada pero sin sostenerse todavía: se cuenta, no se le dice al dueño.
                Long cd = COOLDOWNS.get(f.code);
                long aguantar = cd != null ? cd : 0L;
                // Example: with a 90_000 ms cooldown and the condition seen 30_000 ms ago,
                // faltan_s is 60. It never goes below 0.
                JSONObject p = new JSONObject(); p.put("codigo", f.code); p.put("texto", f.text); p.put("faltan_s", Math.max(aguantar - (ahora - mem.since), 0L) / 1000);
                anotadas.put(p);
            }
        }
        JSONArray cambiosJson = new JSONArray();
        for (Change c : cambios) {
            JSONObject x = new JSONObject(); x.put("codigo", c.code); x.put("que", c.kind); x.put("texto", c.text);
            cambiosJson.put(x);
        }

        JSONObject o = new JSONObject();
        o.put("ok", true);
        o.put("edad_ms", edadMs);

        JSONObject bat = new JSONObject();
        bat.put("nivel", s.batteryLevel);
        bat.put("cargando", s.charging);
        bat.put("enchufe", s.plugged);
        bat.put("estado", s.status);
        bat.put("salud", s.health);
        bat.put("umbral", s.batteryThreshold);
        o.put("bateria", bat);

        JSONObject tem = new JSONObject();
        if (s.temperatureC != null) {
            // Rounded to one decimal through the formatted text. Locale.US guarantees a dot as the
            // decimal separator, which is what parseDouble expects.
            tem.put("c", Double.parseDouble(formatTemperature(s.temperatureC)));
        } else {
            tem.put("c", JSONObject.NULL);
        }
        tem.put("de", s.temperatureSource);
        // Si el número es confiable o una lectura sin verificar.
        tem.put("confiable", s.temperatureReliable);
        tem.put("umbral", s.tempThreshold);
        tem.put("termico", s.thermalLabel);
        o.put("temperatura", tem);

        JSONObject sim = new JSONObject();
        sim.put("resumen", s.simSummary);
        sim.put("estado", s.simState);
        sim.put("medible", s.simMeasurable);
        o.put("sim", sim);

        JSONObject disco = new JSONObject();
        disco.put("libre_mb", s.freeMb);
        disco.put("total_mb", s.totalMb);
        // Example: 500 MB free of 2000 MB gives 25. It is -1 when the total is unknown.
        disco.put("libre_pct", s.totalMb > 0L ? (s.freeMb * 100) / s.totalMb : -1L);
        disco.put("umbral_mb", s.storageThreshold);
        o.put("almacenamiento", disco);

        o.put("alertas", alertas);
        o.put("pendientes", anotadas);
        o.put("cambios", cambiosJson);
        // Only confirmed alerts count here; pending ones do not set hay_alertas.
        o.put("hay_alertas", alertas.length() > 0);
        o.put("peor", peor);
        return o;
    }

    /** Una alerta en el log: las críticas van como error y se vuelcan al momento. */
    public static void logFinding(Finding f, String prefijo) {
        String msg = prefijo + " [" + f.code + "/" + f.severity.label + "] " + f.text;
        if (f.severity == Severity.CRITICO) {
            AgentLog.INSTANCE.error("Salud", msg, null);
            AgentLog.INSTANCE.flush();
        } else {
            AgentLog.INSTANCE.warn("Salud", msg);
        }
    }

    public static String formatTemperature(double celsius) {
        return String.format(java.util.Locale.US, "%.1f", celsius);
    }
}
