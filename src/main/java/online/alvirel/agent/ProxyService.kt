/*
 * Foreground service that owns one Tunnel for its lifetime: it creates the tunnel on the first
 * paired start command and stops it in onDestroy. It implements Tunnel.Listener, so every state or
 * IP change redraws the fixed notification. The static instance field lets receivers and the
 * companion helpers reach the running tunnel. onCreate points NetworkRecovery.tunnelRestarter at
 * that tunnel, and onDestroy clears it. Both the STOP action and stop() end in onDestroy.
 */
package online.alvirel.agent

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Servicio en primer plano que mantiene vivo el agente: dueño del [Tunnel] con el broker, con
 * su notificación fija. Arma el vigilante de [NetworkRecovery] y le cablea el reinicio del túnel.
 */
class ProxyService : Service(), Tunnel.Listener {

    /**
     * Null until the first paired onStartCommand, and null again after onDestroy; the companion
     * and the receivers read it through instance.
     */
    internal var tunnel: Tunnel? = null

    override fun onCreate() {
        super.onCreate()
        AgentLog.init(this)
        // Published first, so requestAirplaneCycle and the alarm receivers can see the service as
        // soon as it exists.
        instance = this
        val nm = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
        nm.createNotificationChannel(NotificationChannel(CHANNEL, "Agente AlviRel", NotificationManager.IMPORTANCE_LOW))
        // Goes foreground here, before the pairing check, because start() uses
        // startForegroundService. Android requires a startForeground call to follow even when the
        // service then stops itself.
        startForeground(NOTIFICATION_ID, notification(TunnelState.CONECTANDO.label))
        // With no tunnel yet the restarter returns false, so recovery learns that nothing was
        // restarted.
        NetworkRecovery.tunnelRestarter = { tunnel?.restart() ?: false }
        AgentLog.info("Service", "servicio del agente arrancado")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // stopSelf still leads to onDestroy, which tears the tunnel down.
        if (intent?.action == ACTION_STOP) {
            AgentLog.info("Service", "parada pedida: cierro el túnel y el servicio")
            stopSelf()
            return START_NOT_STICKY
        }
        val settings = AgentSettings(this)
        if (!settings.isPaired) {
            AgentLog.warn("Service", "no arranco el agente: falta emparejar (escaneá el QR del panel)")
            stopSelf()
            return START_NOT_STICKY
        }
        NetworkRecovery.arm(this)
        // onStartCommand runs on every start call, so this guard keeps repeated starts from
        // opening a second tunnel, while arm runs each time.
        if (tunnel == null) {
            tunnel = Tunnel(this, NetworkRotator(this), this).also { it.start() }
        }
        // START_STICKY asks the system to recreate the service if it is killed; the early returns
        // use START_NOT_STICKY so a stopped or unpaired agent stays down.
        return START_STICKY
    }

    override fun onDestroy() {
        // The tunnel stops first; only then are the restarter and instance cleared, so no late
        // caller reaches a half-stopped tunnel.
        tunnel?.stop()
        tunnel = null
        NetworkRecovery.tunnelRestarter = null
        instance = null
        AgentLog.info("Service", "servicio del agente detenido")
        // Flushed last so the stop messages above are written out.
        AgentLog.flush()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onIpChanged(ip: String?) {
        AgentLog.info("Tunnel", "IP pública: ${ip ?: "desconocida"}")
        refresh()
    }

    override fun onStateChanged(state: TunnelState, reason: String) = refresh()

    /**
     * Builds the text from the tunnel's current fields rather than the callback arguments: the
     * state label, plus "· IP" and the address when publicIp is set, or the label alone when it is
     * null.
     */
    private fun refresh() {
        // A callback can arrive while tunnel is still null, because start() launches work before
        // the assignment in onStartCommand completes; such a callback is skipped.
        val t = tunnel ?: return
        val texto = t.state.label + (t.publicIp?.let { " · IP $it" } ?: "")
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, notification(texto))
    }

    private fun notification(texto: String): Notification {
        // When the package has no launch intent, the content intent is null and tapping the
        // notification does nothing.
        val abrir = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE)
        }
        return Notification.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
            .setContentTitle("Agente AlviRel")
            .setContentText(texto)
            .setContentIntent(abrir)
            .setOngoing(true)
            .build()
    }

    companion object {
        /**
         * Compared with the intent action in onStartCommand.
         */
        const val ACTION_STOP = "online.alvirel.agent.STOP_INTERNO"
        private const val CHANNEL = "agente"
        private const val NOTIFICATION_ID = 4100

        /**
         * Volatile because the receivers read it from background threads.
         */
        @JvmField
        @Volatile
        var instance: ProxyService? = null

        @JvmStatic
        fun start(context: Context) {
            context.startForegroundService(Intent(context, ProxyService::class.java))
        }

        /** Parada pedida por el operador: sin agente no hay caída que vigilar. */
        @JvmStatic
        fun stop(context: Context) {
            NetworkRecovery.cancelCheck(context)
            context.stopService(Intent(context, ProxyService::class.java))
        }

        /** Ciclo de modo avión para despegar la radio: una rotación por el túnel, o por el rotador solo. */
        @JvmStatic
        fun requestAirplaneCycle(context: Context) {
            val motivo = "ciclo de modo avión"
            // With a running tunnel the cycle goes through rotateInBackground, whose ROTANDO check
            // refuses a second rotation; a bare NetworkRotator runs only when there is no tunnel.
            val t = instance?.tunnel
            if (t != null) {
                if (!t.rotateInBackground(motivo)) AgentLog.info("Tunnel", "ya hay una rotación en curso: no pido otro ciclo")
                return
            }
            val rotator = NetworkRotator(context.applicationContext)
            // This scope isn't tied to any service, so the cycle runs on IO without one and its
            // result is only logged.
            CoroutineScope(Dispatchers.IO).launch {
                val result = rotator.rotate(motivo, null) { paso -> AgentLog.info("Recovery", paso) }
                AgentLog.info("Recovery", "ciclo de modo avión sin túnel: $result")
            }
        }
    }
}
