/*
 * Tests HealthMonitor through its static state, which olvidar() clears before every test. One test
 * reads the battery from a sticky broadcast and checks the JSON report. Another feeds
 * updateConditions fixed readings at fixed times to trace when a condition is announced and
 * resolved. The last checks how saveThresholds clamps or keeps each value.
 */
package online.alvirel.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Salud del equipo. */
@RunWith(RobolectricTestRunner.class)
public class HealthMonitorTest {

    @Before
    public void olvidar() {
        // These fields are static and outlive a test, so a condition or timestamp left by one test
        // would change the next.
        HealthMonitor.activeConditions.clear();
        HealthMonitor.lastSnapshot = null;
        HealthMonitor.lastCheckMillis = 0L;
    }

    /**
     * Only the charging flag varies; when it is false the fixed readings produce the
     * bateria_no_carga condition.
     */
    private static HealthSnapshot lectura(boolean cargando) {
        return new HealthSnapshot(50, cargando, "usb", "sin cargar", "buena", null, "-", false, "normal", 0,
                "-", "lista", false, 500L, 1000L, 30, 45, 300);
    }

    @Test
    public void reportAnnouncesLowBatteryFromTheBatteryBroadcast() throws Exception {
        ProxyService service = Robolectric.buildService(ProxyService.class).get();
        // Level 10 of scale 100 while discharging gives the 10 % read back and the critical
        // low-battery alert.
        service.getApplicationContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));

        JSONObject reporte = HealthMonitor.INSTANCE.getReport(service, true);

        assertEquals(10, reporte.optJSONObject("bateria").optInt("nivel", -1));
        assertTrue(reporte.optJSONArray("alertas").toString().contains("\"codigo\":\"bateria_baja\""));
        assertEquals("critico", reporte.optString("peor", ""));
    }

    @Test
    public void findingWaitsItsCooldownAndResolvesWhenGone() {
        assertTrue(HealthMonitor.updateConditions(lectura(false), 0L).isEmpty());
        // Se fue antes del plazo: se olvida sin anunciarse y el plazo arranca de nuevo.
        assertTrue(HealthMonitor.updateConditions(lectura(true), 200_000L).isEmpty());
        // The wait restarts at 250 000 after the charging reading. 549 999 is one millisecond
        // short of 300 000 ms later, and 550 000 is the first moment the condition is announced.
        assertTrue(HealthMonitor.updateConditions(lectura(false), 250_000L).isEmpty());
        assertTrue(HealthMonitor.updateConditions(lectura(false), 549_999L).isEmpty());

        List<Change> nuevas = HealthMonitor.updateConditions(lectura(false), 550_000L);
        assertEquals(1, nuevas.size());
        assertEquals("bateria_no_carga", nuevas.get(0).code);
        assertEquals("nueva", nuevas.get(0).kind);
        assertEquals("[bateria_no_carga]", HealthMonitor.getActiveAlertCodes().toString());

        // Once the condition is announced, a charging reading reports it as resolved and empties
        // the active set.
        List<Change> resueltas = HealthMonitor.updateConditions(lectura(true), 600_000L);
        assertEquals("resuelta", resueltas.get(0).kind);
        assertTrue(HealthMonitor.activeConditions.isEmpty());
    }

    @Test
    public void thresholdsAreClampedAndFlagsDiscard() {
        ProxyService service = Robolectric.buildService(ProxyService.class).get();
        Context ctx = service.getApplicationContext();

        // Out-of-range values are clamped: battery 2 becomes 5, temperature 120 becomes 90 and
        // storage −3 becomes 0.
        HealthMonitor.saveThresholds(service, 2, 120, -3, 0);
        assertEquals(5, HealthMonitor.getBatteryThresholdPct(ctx));
        assertEquals(90, HealthMonitor.getTempThresholdC(ctx));
        assertEquals(0, HealthMonitor.getStorageThresholdMb(ctx));

        // With flags 2 | 4 the battery and temperature arguments are dropped and the earlier 5 and
        // 90 stay. Storage is still written and 25 000 is clamped to 20 000.
        HealthMonitor.saveThresholds(service, 50, 20, 25_000, 2 | 4);
        assertEquals(5, HealthMonitor.getBatteryThresholdPct(ctx));
        assertEquals(90, HealthMonitor.getTempThresholdC(ctx));
        assertEquals(20_000, HealthMonitor.getStorageThresholdMb(ctx));
    }
}
