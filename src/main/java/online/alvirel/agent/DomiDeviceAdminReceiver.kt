/*
 * A device admin receiver that only logs when admin rights are granted or removed. Each callback
 * initialises AgentLog first, since the receiver may run before any activity has.
 */
package online.alvirel.agent

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent

/** Administrador del dispositivo: lo que `dpm set-device-owner` promueve a Device Owner. */
class DomiDeviceAdminReceiver : DeviceAdminReceiver() {
    override fun onEnabled(context: Context, intent: Intent) {
        AgentLog.init(context)
        AgentLog.info("Policy", "AlviRel quedó como administrador del dispositivo")
    }

    override fun onDisabled(context: Context, intent: Intent) {
        AgentLog.init(context)
        AgentLog.warn("Policy", "AlviRel dejó de ser administrador del dispositivo")
    }
}
