/*
 * Exercises NetworkRecovery's escalation ladder, whose state lives in the alvirel_recovery
 * preferences. setUp pairs the device and sets 5 recovery minutes. downSince() plants an outage
 * that began 10 minutes ago at a chosen step, so each runCheck acts straight away. OwnerShadow
 * stands for the device-policy side and counts reboots. The tunnel restart is replaced by a
 * lambda, so only the ladder's decisions are tested.
 */
package online.alvirel.agent

import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Escalera de recuperación de red. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OwnerShadow::class])
class NetworkRecoveryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ladder = app.getSharedPreferences("alvirel_recovery", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        OwnerShadow.reset()
        // Broker host and token make the device count as paired; 5 minutes is well under the
        // 10-minute outage that downSince plants.
        AgentSettings(app).preferences.edit().putString("broker_host", "127.0.0.1").putString("token", "t")
            .putInt("network_recovery_minutes", 5).commit()
    }

    @After
    fun tearDown() {
        // Both are static, so clearing them keeps this test's service and counter away from later
        // tests.
        ProxyService.instance = null
        NetworkRecovery.tunnelRestarter = null
    }

    /** Caído hace 10 min, con el último escalón [escalon] actuando hace 10 min. */
    private fun downSince(escalon: Int) {
        val hace10 = System.currentTimeMillis() - 10 * 60_000L
        ladder.edit().putLong("sin_conexion_desde", hace10).putInt("escalon", escalon)
            .putLong("ultima_accion_en", if (escalon == 0) 0L else hace10).commit()
    }

    @Test
    fun climbsSkipsWhatTheDeviceCannotDoAndResetsOnRecovery() {
        val servicio = Robolectric.buildService(ProxyService::class.java).create().get()
        NetworkRecovery.arm(app)
        var reinicios = 0
        // Each restart request is counted and reported as a success.
        NetworkRecovery.tunnelRestarter = { reinicios++; true }

        downSince(0)
        // From step 0, the first check restarts the tunnel once and moves the ladder to step 1.
        NetworkRecovery.runCheck(app)
        assertEquals(1, reinicios)
        assertEquals(1, ladder.getInt("escalon", -1))

        // Sin root, asistente ni Device Owner: radio y reinicio se saltean y la vuelta termina.
        downSince(2)
        NetworkRecovery.runCheck(app)
        assertEquals(0, ladder.getInt("escalon", -1))
        // vueltas counts completed passes through the ladder, so one pass has ended here.
        assertEquals(1, ladder.getInt("vueltas", -1))
        assertEquals(0, OwnerShadow.reboots)

        // Device Owner al que el sistema le niega la radio: rotar es reiniciar, lo cuenta el escalón 4.
        OwnerShadow.makeOwner(app)
        AgentSettings(app).preferences.edit().putBoolean("owner_sin_radio", true).commit()
        downSince(2)
        NetworkRecovery.runCheck(app)
        assertEquals(4, ladder.getInt("escalon", -1))
        // The ladder's reboot counter and the shadow's count both reach 1.
        assertEquals(1, ladder.getInt("reinicios", -1))
        assertEquals(1, OwnerShadow.reboots)

        // Recovery clears the step, the reboot counter and the outage start.
        NetworkRecovery.onRecovered(servicio)
        assertEquals(0, ladder.getInt("escalon", -1))
        assertEquals(0, ladder.getInt("reinicios", -1))
        assertEquals(0L, ladder.getLong("sin_conexion_desde", -1L))
    }
}
