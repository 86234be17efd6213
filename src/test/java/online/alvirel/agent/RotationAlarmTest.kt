/*
 * Checks, under Robolectric's shadow AlarmManager, that RotationAlarms.scheduleRotation sets the
 * next alarm the given number of minutes ahead and that zero minutes cancels it. It also checks
 * that RotationAlarmReceiver, run with no ProxyService started, schedules its follow-up from the
 * interval stored in AgentSettings.
 */
package online.alvirel.agent

import android.app.AlarmManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Alarma de rotación periódica. */
@RunWith(RobolectricTestRunner::class)
class RotationAlarmTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Test
    fun setThenCancelledWithZero() {
        val antes = System.currentTimeMillis()
        RotationAlarms.scheduleRotation(app, 30)
        val alarma = alarms.peekNextScheduledAlarm()!!
        // 30 minutes is 1,800,000 ms after the time read before the call, so the trigger should be
        // antes + 1,800,000. The 2,000 ms tolerance absorbs the time between that read and the
        // scheduling.
        assertEquals((antes + 30 * 60_000L).toDouble(), alarma.triggerAtMs.toDouble(), 2_000.0)

        // Zero minutes must leave no alarm pending, not one set for now.
        RotationAlarms.scheduleRotation(app, 0)
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun receiverWithoutAgentStillSchedulesTheNextOne() {
        AgentSettings(app).setLocalRotationMinutes(10)
        val antes = System.currentTimeMillis()

        RotationAlarmReceiver().onReceive(app, Intent(app, RotationAlarmReceiver::class.java))

        val hasta = System.currentTimeMillis() + 5_000
        // Polls every 20 ms for up to 5 s, so scheduling done off the calling thread is still
        // seen; if nothing appears by then, the !! below fails.
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < hasta) Thread.sleep(20)
        assertEquals((antes + 10 * 60_000L).toDouble(), alarms.peekNextScheduledAlarm()!!.triggerAtMs.toDouble(), 2_000.0)
    }
}
