package online.alvirel.agent

import android.provider.Settings
import app.watchdog.WatchdogUtils
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** Rotar la IP. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OwnerShadow::class])
class NetworkRotatorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address when the
     * check URL is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun setUp() {
        OwnerShadow.reset()
        // El "operador": da otra IP en cuanto el teléfono pasó por modo avión.
        server.createContext("/") { ex ->
            val ip = if (OwnerShadow.writes.isEmpty()) "10.0.0.1" else "10.0.0.2"
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { it.write("$ip\n".toByteArray()) }
        }
        server.start()
        AgentSettings(app).preferences.edit()
            .putString("ip_check_url", "http://127.0.0.1:${server.address.port}/")
            .putLong("airplane_delay_ms", 20L)
            .commit()
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Runs the suspending rotate to completion on this thread, with an empty progress callback.
     */
    private fun rotate(): JSONObject = runBlocking { NetworkRotator(app).rotate("prueba", null) {} }

    @Test
    fun deviceOwnerCyclesAirplaneModeUnderTheGuardAndReadsTheNewIp() {
        OwnerShadow.makeOwner(app)

        val result = rotate()

        assertTrue(result.toString(), result.optBoolean("ok", false))
        assertEquals("10.0.0.2", result.optString("new_ip", ""))
        assertEquals("owner", result.optString("via", ""))
        // The writes arrive in order, first on and then off, and the guard is armed during both.
        // Afterwards the guard is off and airplane mode reads 0.
        assertEquals(listOf("airplane_mode_on=1 seguro=true", "airplane_mode_on=0 seguro=true"), OwnerShadow.writes)
        assertFalse(WatchdogUtils.isAirplaneGuardArmed(app))
        assertEquals(0, Settings.Global.getInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0))
    }

    @Test
    fun refusesWhenThereIsNoWay() {
        // Without Device Owner the result is a refusal: new_ip is JSON null and no setting is
        // written.
        val result = rotate()

        assertFalse(result.optBoolean("ok", true))
        assertEquals(JSONObject.NULL, result.opt("new_ip"))
        assertTrue(result.optString("error", "").startsWith("No hay cómo rotar"))
        assertTrue(OwnerShadow.writes.isEmpty())
    }

    @Test
    fun ownerWithoutRadioRebootsAndSaysSoFromThenOn() {
        OwnerShadow.makeOwner(app)
        // With the radio denied, setGlobalSetting throws. rotate then reboots instead, and a new
        // NetworkRotator reports needsReboot, so that fact is kept outside the instance.
        OwnerShadow.radioAllowed = false

        val result = rotate()

        assertTrue(result.optBoolean("reinicio", false))
        assertEquals(1, OwnerShadow.reboots)
        assertFalse(WatchdogUtils.isAirplaneGuardArmed(app))
        assertTrue(NetworkRotator(app).availableMethods().needsReboot())
    }
}
