/*
 * Replaces DevicePolicyManager's reboot and setGlobalSetting in Robolectric and records their
 * effects in companion-object fields. Those fields are shared by every shadow instance and every
 * test, so each test calls reset() first. makeOwner() registers DomiDeviceAdminReceiver as Device
 * Owner, which is what lets both methods pass their owner check.
 */
package online.alvirel.agent

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import app.watchdog.WatchdogUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDevicePolicyManager

/**
 * El sistema ante el Device Owner: Robolectric no trae reboot ni setGlobalSetting, así que se hace
 * lo que hace Android (escribir Settings.Global, o negarse) y se anota.
 */
@Implements(DevicePolicyManager::class)
class OwnerShadow : ShadowDevicePolicyManager() {
    @Implementation
    protected fun reboot(admin: ComponentName) {
        // The owner check comes before the injected error, so a non-owner always gets
        // SecurityException, and a reboot is counted only when both checks pass.
        if (!isDeviceOwnerApp(admin.packageName)) throw SecurityException("no es Device Owner")
        rebootError?.let { throw it }
        reboots++
    }

    @Implementation
    protected fun setGlobalSetting(admin: ComponentName, setting: String, value: String?) {
        // radioAllowed = false makes every write fail even for the owner. Each entry records the
        // airplane guard's state at the moment of the write.
        if (!isDeviceOwnerApp(admin.packageName) || !radioAllowed) throw SecurityException("no se puede $setting")
        val app = RuntimeEnvironment.getApplication()
        Settings.Global.putString(app.contentResolver, setting, value)
        writes += "$setting=$value seguro=${WatchdogUtils.isAirplaneGuardArmed(app)}"
    }

    companion object {
        var reboots = 0
        /**
         * When set, an owner's reboot throws this instead of counting.
         */
        var rebootError: RuntimeException? = null
        var radioAllowed = true
        val writes = mutableListOf<String>()

        fun makeOwner(app: Context) {
            val dpm = app.getSystemService(DevicePolicyManager::class.java)
            Shadow.extract<OwnerShadow>(dpm).setDeviceOwner(ComponentName(app, DomiDeviceAdminReceiver::class.java))
        }

        fun reset() {
            reboots = 0
            rebootError = null
            radioAllowed = true
            writes.clear()
        }
    }
}
