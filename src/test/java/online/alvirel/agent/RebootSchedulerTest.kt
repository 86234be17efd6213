/*
 * Tests RebootScheduler, which turns the reboot_* preferences into the next reboot time and keeps
 * one alarm for it. When the alarm fires it reboots through OwnerShadow. It defers 10 minutes
 * while an airplane guard is armed or when the reboot is refused. setUp pairs the device, sets a
 * 6-hour period and zeroes the static deferCount. The helpers compare times with a tolerance and
 * read the next scheduled alarm.
 */
package online.alvirel.agent

import android.app.AlarmManager
import app.watchdog.WatchdogUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/** Reinicio programado. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OwnerShadow::class])
class RebootSchedulerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AgentSettings(app).preferences
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val hora = 3_600_000L

    @Before
    fun setUp() {
        OwnerShadow.reset()
        // deferCount is static and would otherwise carry over from an earlier test.
        RebootScheduler.deferCount = 0
        prefs.edit().putString("broker_host", "127.0.0.1").putString("token", "t").putInt("reboot_every_hours", 6).commit()
    }

    /**
     * A 5-second tolerance, because the test and the scheduler each read the clock at slightly
     * different moments.
     */
    private fun near(expected: Long, actual: Long?) = assertEquals(expected.toDouble(), actual!!.toDouble(), 5_000.0)

    /**
     * Fails the test when no alarm is scheduled.
     */
    private fun nextAlarm() = alarms.peekNextScheduledAlarm()!!.triggerAtMs

    @Test
    fun nextTimeForHoursAndDays() {
        val ahora = System.currentTimeMillis()
        prefs.edit().putLong("reboot_last_at", ahora - 2 * hora).commit()
        // Last reboot 2 hours ago with a 6-hour period gives now + 4 hours.
        near(ahora + 4 * hora, RebootScheduler.rescheduleReboot(app, "prueba"))

        prefs.edit().putInt("reboot_every_days", 1).putInt("reboot_hour_of_day", 5).putInt("reboot_minute", 30).commit()
        // The day setting wins over the 6 hours still stored: the result is the next local 05:30,
        // between one minute and 24 hours away, and the alarm matches it.
        val dia = Calendar.getInstance().apply { timeInMillis = RebootScheduler.rescheduleReboot(app, "prueba")!! }
        assertEquals(5, dia.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, dia.get(Calendar.MINUTE))
        assertTrue(dia.timeInMillis - ahora in 60_000L..24 * hora)
        near(dia.timeInMillis, nextAlarm())

        prefs.edit().putInt("reboot_every_days", 0).putInt("reboot_every_hours", 0).commit()
        // With both periods at 0 there is no next time, and any alarm is cancelled.
        assertNull(RebootScheduler.rescheduleReboot(app, "apagado"))
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun defersWhileARotationHasAirplaneModeOn() {
        OwnerShadow.makeOwner(app)
        WatchdogUtils.armAirplaneGuard(app)

        RebootScheduler.onRebootAlarm(app)

        // While the guard is armed nothing reboots, the last-reboot mark stays unset, and the
        // alarm moves about 10 minutes ahead.
        assertEquals(0, OwnerShadow.reboots)
        assertEquals(0L, prefs.getLong("reboot_last_at", 0L))
        near(System.currentTimeMillis() + 10 * 60_000L, nextAlarm())
    }

    @Test
    fun rebootsThroughDeviceOwnerAndMarksIt() {
        OwnerShadow.makeOwner(app)

        RebootScheduler.onRebootAlarm(app)

        assertEquals(1, OwnerShadow.reboots)
        // A successful reboot stamps the current time as the last reboot.
        near(System.currentTimeMillis(), prefs.getLong("reboot_last_at", 0L))
    }

    @Test
    fun everyThreeDaysCountsFromTheRebootJustDone() {
        OwnerShadow.makeOwner(app)
        // The shift is today at the current hour and minute with seconds cleared. The last reboot
        // is planted 3 days before it plus 5 seconds. The next alarm must fall exactly 3 days
        // after today's shift, counted from the reboot just done.
        val turno = Calendar.getInstance().apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        prefs.edit().putInt("reboot_every_days", 3).putInt("reboot_hour_of_day", turno.get(Calendar.HOUR_OF_DAY))
            .putInt("reboot_minute", turno.get(Calendar.MINUTE))
            .putLong("reboot_last_at", (turno.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -3) }.timeInMillis + 5_000L).commit()

        RebootScheduler.onRebootAlarm(app)

        assertEquals(1, OwnerShadow.reboots)
        assertEquals(turno.apply { add(Calendar.DAY_OF_YEAR, 3) }.timeInMillis, nextAlarm())
    }

    @Test
    fun refusalRestoresTheMarkAndDefers() {
        OwnerShadow.makeOwner(app)
        // The injected error makes the owner's reboot throw.
        OwnerShadow.rebootError = IllegalStateException("llamada en curso")
        val anterior = System.currentTimeMillis() - 7 * hora
        prefs.edit().putLong("reboot_last_at", anterior).commit()

        RebootScheduler.onRebootAlarm(app)

        // After the refusal, the mark from 7 hours ago is put back and the alarm is pushed about
        // 10 minutes ahead.
        assertEquals(anterior, prefs.getLong("reboot_last_at", 0L))
        near(System.currentTimeMillis() + 10 * 60_000L, nextAlarm())
    }
}
