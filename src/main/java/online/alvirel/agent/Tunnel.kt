/*
 * Runs the agent's side of a multiplexed proxy over one WebSocket to the broker. reconnectLoop
 * calls connectOnce again and again; each call suspends until that socket ends and returns the
 * last hello type, which sets the wait before the next try. Each binary frame carries a one-byte
 * type and a four-byte stream id. OPEN creates a Stream whose TCP socket is fed by a writer
 * coroutine and read by pump, and CTRL frames run panel orders that are answered with another
 * CTRL. webSocket is set only after HELLO_OK, so sendFrame drops everything before the handshake.
 */
package online.alvirel.agent

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import org.json.JSONArray
import org.json.JSONObject

/**
 * El túnel con el broker: un WebSocket por el que viajan los [Frame] (HELLO, streams del proxy,
 * PING y órdenes del panel). Se reconecta solo, con una espera que crece entre intentos fallidos.
 */
class Tunnel(private val service: ProxyService, val rotator: NetworkRotator, val listener: Listener) {

    /**
     * Both callbacks may run on OkHttp's reader thread or on a coroutine of scope, depending on
     * what caused the change.
     */
    interface Listener {
        fun onIpChanged(ip: String?)
        fun onStateChanged(state: TunnelState, reason: String)
    }

    /** Un stream del proxy: el socket hacia el destino y lo que el broker manda escribir en él. */
    private class Stream(val id: Int) {
        /**
         * Unlimited, so trySend from the reader thread never waits while the channel is open; once
         * it is closed, trySend fails and the payload is dropped.
         */
        val toTarget = Channel<ByteArray>(Channel.UNLIMITED)
        /**
         * Set once by finish, so the closing work runs a single time, whichever side ends the
         * stream first.
         */
        val closed = AtomicBoolean(false)
        /**
         * Written after connectTarget returns; finish on a stream that never connected finds null
         * here and has no socket to close.
         */
        @Volatile var socket: Socket? = null
    }

    /**
     * Changed only by a HELLO_OK that carries a non-blank address different from the stored one.
     */
    @JvmField @Volatile var publicIp: String? = null
    @Volatile var state = TunnelState.DESCONECTADO
        private set
    /**
     * Set on HELLO_OK and cleared by lost or stop. The HELLO itself and PONG replies go out on the
     * callback's socket, not through this field.
     */
    @Volatile var webSocket: WebSocket? = null

    private val settings = AgentSettings(service)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A readTimeout of 0 turns off OkHttp's read timeout so an idle tunnel is not dropped. The
     * 30-second ping lets OkHttp fail a connection that stops answering.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .pingInterval(30, TimeUnit.SECONDS)
        .build()
    private val streams = ConcurrentHashMap<Int, Stream>()
    /**
     * Conflated, so several restart calls made before the loop waits again collapse into one
     * wake-up.
     */
    private val wake = Channel<Unit>(Channel.CONFLATED)
    @Volatile private var running = false

    fun start() {
        // A second start is ignored, so each Tunnel runs only one reconnectLoop.
        if (running) return
        running = true
        scope.launch { reconnectLoop() }
    }

    fun stop() {
        // running goes false first, so that the loop exits and lost skips recovery while the
        // teardown below fires socket callbacks.
        running = false
        webSocket = null
        closeStreams()
        // Cancelling the scope cancels connectOnce, whose cancellation handler closes the socket
        // with code 1000. It also ends every stream coroutine.
        scope.cancel()
        // After this the client cannot run new calls, so a stopped Tunnel is not started again;
        // ProxyService builds a new one.
        client.dispatcher.executorService.shutdown()
        setState(TunnelState.DESCONECTADO, "agente detenido")
    }

    /** Cierra el WebSocket y lo vuelve a levantar sin esperar el back-off (escalón 1 de NetworkRecovery). */
    fun restart(): Boolean {
        if (!running) return false
        // Cancelling fires onFailure, which resumes connectOnce; the loop then finds the wake
        // value and skips its back-off wait. When there is no socket yet, the value waits in the
        // channel and cuts the next wait short.
        webSocket?.cancel()
        wake.trySend(Unit)
        return true
    }

    /** Rota en segundo plano, salvo que ya haya una rotación en curso. */
    fun rotateInBackground(reason: String): Boolean {
        // Returns false without launching anything while a rotation is running.
        if (state == TunnelState.ROTANDO) return false
        scope.launch { rotateLocally(reason) }
        return true
    }

    fun setState(s: TunnelState, reason: String) {
        state = s
        listener.onStateChanged(s, reason)
    }

    fun setStateNoReason(s: TunnelState) = setState(s, "")

    /** Los cambios que vienen de la red no pisan una rotación en curso: la termina rotateLocally. */
    private fun setNetState(s: TunnelState, reason: String) {
        // For example, a connection drop during a rotation leaves ROTANDO on display.
        if (state != TunnelState.ROTANDO) setState(s, reason)
    }

    fun sendFrame(frame: ByteString): Boolean {
        val ws = webSocket
        if (ws == null) {
            // Throttled under the key sin_socket to one message per ten seconds, so a burst of
            // dropped frames logs once.
            AgentLog.throttled(10_000L, "Tunnel", "sin_socket", "frame descartado: el túnel no está conectado")
            return false
        }
        // Also false when OkHttp refuses the message, as it does once the socket is closing or its
        // outgoing queue is full.
        return ws.send(frame)
    }

    /** Estado para el panel (CTRL «status»): la IP si [withIp], la salud si [withHealth]. */
    fun sendStatus(withIp: Boolean, withHealth: Boolean) {
        val status = JSONObject()
        status.put("action", "status")
        status.put("state", state.name)
        if (withIp) status.put("ip", publicIp ?: JSONObject.NULL)
        val traffic = TrafficMonitor.snapshot()
        status.put("bytes_down", traffic.first)
        status.put("bytes_up", traffic.second)
        status.put("streams", streams.size)
        // If the health report throws, the value is null and org.json leaves the key out.
        if (withHealth) status.put("health", runCatching { HealthMonitor.INSTANCE.getReport(service, false) }.getOrNull())
        // Type 64 is CTRL (0x40), sent on stream 0 like the other panel replies.
        sendFrame(FrameCodec.encodeJsonFrame(64, 0, status))
    }

    /** Conecta, y al caerse vuelve a conectar mientras el agente siga en marcha. */
    suspend fun reconnectLoop() {
        // Back-off trace starting from 1 s: with no hello at all the waits are 2, 4, 8, 16 and 32
        // s, then 60 s from the cap. After HELLO_OK the wait drops back to 1 s; after HELLO_ERR it
        // jumps to 60 s.
        var intentos = 0
        var esperaMs = MIN_BACKOFF_MS
        while (running) {
            intentos++
            val desde = System.currentTimeMillis()
            val saludo = connectOnce()
            // stop may land while connectOnce is suspended; breaking here skips the disconnected
            // state and the wait.
            if (!running) break
            // Tras un HELLO_OK la espera vuelve al mínimo; un rechazo del token espera lo máximo.
            esperaMs = when (saludo) {
                HELLO_OK -> MIN_BACKOFF_MS
                HELLO_ERR -> MAX_BACKOFF_MS
                else -> minOf(esperaMs * 2, MAX_BACKOFF_MS)
            }
            // How long the connection lasted by wall-clock time, used only in the log line.
            val duroS = (System.currentTimeMillis() - desde) / 1000
            AgentLog.warn("Tunnel", "túnel caído (intento $intentos, duró ${duroS}s): reintento en ${esperaMs / 1000}s")
            setNetState(TunnelState.DESCONECTADO, "reintento en ${esperaMs / 1000}s")
            // Waits for the back-off or for restart's value on wake, whichever comes first; a
            // timeout returns null and the loop tries again.
            withTimeoutOrNull(esperaMs) { wake.receive() }
        }
    }

    /** Una conexión entera: devuelve el último saludo del broker (HELLO_OK, HELLO_ERR o 0 si no hubo). */
    private suspend fun connectOnce(): Int = suspendCancellableCoroutine { cont ->
        val host = settings.brokerHost
        val token = settings.preferences.getString("token", null)
        // Resumes with 0 without connecting when pairing data is missing; the bad-URL case below
        // does the same, so the loop doubles its wait as after a failed try.
        if (!settings.isPaired || host == null || token == null) {
            AgentLog.warn("Tunnel", "sin emparejar: escaneá el QR del panel para conectar")
            cont.resume(0)
            return@suspendCancellableCoroutine
        }
        // TLS is the default when use_tls was never stored.
        val url = (if (settings.preferences.getBoolean("use_tls", true)) "wss://" else "ws://") + host + PATH
        // OkHttp's url() throws IllegalArgumentException on an address it cannot parse.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            AgentLog.error("Tunnel", "dirección del broker inválida «$url»: volvé a emparejar", e)
            cont.resume(0)
            return@suspendCancellableCoroutine
        }
        // Shown only when no rotation is in progress.
        setNetState(TunnelState.CONECTANDO, host)
        var saludo = 0
        // onClosed and onFailure can both end the same socket. This flag lets only the first one
        // resume the continuation, because a second resume would throw.
        val fin = AtomicBoolean(false)
        val ws = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The HELLO goes straight out on the new socket as frame type 1 on stream 0,
                // because webSocket stays null until HELLO_OK.
                webSocket.send(FrameCodec.encodeJsonFrame(1, 0, hello(token)))
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                val frame = parse(bytes) ?: return
                // Only hello types are recorded and the last one wins; it becomes the value
                // connectOnce returns.
                if (frame.type == HELLO_OK.toByte() || frame.type == HELLO_ERR.toByte()) saludo = frame.type.toInt()
                onFrame(webSocket, frame)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                FrameCodec.logBadFrame("mensaje de texto en el túnel (${text.length} caracteres): lo ignoro")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Answering the broker's close completes the close handshake, after which onClosed
                // runs ended.
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) =
                ended(webSocket, "el broker cerró ($code $reason)")

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
                ended(webSocket, t.message ?: t.javaClass.simpleName)

            fun ended(ws: WebSocket, reason: String) {
                if (!fin.compareAndSet(false, true)) return
                // Clean-up runs before the resume, so streams are already closed when the loop
                // logs and waits.
                lost(ws, reason)
                cont.resume(saludo)
            }
        })
        // Sólo stop() cancela el lazo: el broker recibe un cierre prolijo.
        cont.invokeOnCancellation { ws.close(1000, "agente detenido") }
    }

    private fun hello(token: String): JSONObject {
        // The device id is created on the first hello and stored, so every later connection sends
        // the same one.
        var id = settings.preferences.getString("device_id_propio", null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            settings.preferences.edit().putString("device_id_propio", id).apply()
        }
        val hello = JSONObject()
        hello.put("token", token)
        hello.put("device_id", id)
        hello.put("model", "${Build.MANUFACTURER} ${Build.MODEL}")
        hello.put("android", Build.VERSION.RELEASE)
        // Falls back to "?" when the package lookup throws or versionName is null.
        hello.put("version", runCatching {
            service.packageManager.getPackageInfo(service.packageName, 0).versionName
        }.getOrNull() ?: "?")
        return hello
    }

    private fun lost(ws: WebSocket, reason: String) {
        // Identity check: a late callback from an older socket must not clear a newer current one.
        val eraEste = webSocket === ws
        if (eraEste) webSocket = null
        // Streams always end along with their socket, because their frames can no longer reach the
        // broker.
        closeStreams()
        // After stop, no disconnection is reported to recovery.
        if (!running) return
        if (eraEste) AgentLog.warn("Tunnel", "se cayó el túnel: $reason")
        NetworkRecovery.markDisconnected(service, reason)
    }

    private fun parse(bytes: ByteString): Frame? {
        // The header is one type byte plus a four-byte stream id, so anything under 5 bytes cannot
        // hold it.
        if (bytes.size < 5) {
            FrameCodec.logBadFrame("frame de ${bytes.size} bytes, más corto que la cabecera: lo ignoro")
            return null
        }
        val buffer = ByteBuffer.wrap(bytes.toByteArray())
        val type = buffer.get()
        // ByteBuffer reads big-endian. For example, header bytes 20 00 00 00 07 give type 0x20
        // (DATA) on stream 7, and the rest of the frame is payload.
        val streamId = buffer.getInt()
        val payload = ByteArray(buffer.remaining())
        buffer.get(payload)
        return Frame(type, streamId, payload)
    }

    /**
     * Runs on OkHttp's reader thread, so slow work such as status and CTRL is launched on scope
     * instead of holding up later frames.
     */
    private fun onFrame(ws: WebSocket, frame: Frame) {
        when (frame.type.toInt()) {
            HELLO_OK -> {
                // From this point sendFrame works for this connection.
                webSocket = ws
                val ip = frame.parseJson().optString("ip", "")
                if (ip.isNotBlank() && ip != publicIp) {
                    publicIp = ip
                    listener.onIpChanged(ip)
                }
                AgentLog.success("Tunnel", "conectado al broker ${settings.brokerHost} (IP pública ${publicIp ?: "desconocida"})")
                setNetState(TunnelState.CONECTADO, settings.brokerHost ?: "")
                NetworkRecovery.onRecovered(service)
                scope.launch { sendStatus(true, true) }
            }
            HELLO_ERR -> {
                val motivo = frame.parseJson().optString("error", "sin motivo")
                AgentLog.error("Tunnel", "el broker rechazó el token ($motivo): volvé a escanear el QR del panel", null)
                // Closing here ends in ended with HELLO_ERR already recorded, so the loop waits
                // the maximum before trying again.
                ws.close(1000, "token rechazado")
            }
            OPEN -> open(frame)
            DATA -> {
                val stream = streams[frame.streamId]
                // DATA for an unknown stream is answered with CLOSE so the broker stops sending on
                // that id.
                if (stream == null) sendFrame(FrameCodec.encodeEmptyFrame(frame.streamId, CLOSE.toByte()))
                else stream.toTarget.trySend(frame.payload)
            }
            // El broker cerró su lado: se escribe lo pendiente y se cierra el socket.
            CLOSE -> streams[frame.streamId]?.toTarget?.close()
            // La ventana la cuida el tamaño de la cola del WebSocket (ver pump).
            WINDOW -> Unit
            // Sent directly on ws with the same stream id and payload, so pings are answered even
            // before HELLO_OK.
            PING -> ws.send(FrameCodec.encodeFrame(PONG.toByte(), frame.streamId, frame.payload))
            CTRL -> scope.launch { control(frame) }
            else -> FrameCodec.logBadFrame("frame de tipo ${frame.type} desconocido en el stream ${frame.streamId}")
        }
    }

    /** OPEN {host, port}: conecta con el destino (por la red móvil si force_mobile) y bombea en los dos sentidos. */
    private fun open(frame: Frame) {
        val id = frame.streamId
        val pedido = frame.parseJson()
        val host = pedido.optString("host", "")
        val port = pedido.optInt("port", 0)
        val stream = Stream(id)
        // An OPEN that reuses a live id replaces the old stream, which is finished without telling
        // the broker.
        streams.put(id, stream)?.let { finish(it, false) }
        scope.launch {
            val socket = try {
                // A blank host or a port outside 1..65535 goes through the same catch as a failed
                // connect, so either case answers OPEN_ERR with the message.
                require(host.isNotBlank() && port in 1..65535) { "destino inválido «$host:$port»" }
                connectTarget(host, port)
            } catch (e: Exception) {
                AgentLog.warn("Proxy", "stream $id: no pude abrir $host:$port — ${e.message}")
                // Two-argument remove, so a newer stream that took this id in the meantime stays
                // registered.
                streams.remove(id, stream)
                val err = JSONObject()
                err.put("error", e.message ?: e.javaClass.simpleName)
                sendFrame(FrameCodec.encodeJsonFrame(OPEN_ERR.toByte(), id, err))
                return@launch
            }
            stream.socket = socket
            // finish may have run during the connect, for example from closeStreams after the
            // tunnel dropped. In that case the fresh socket is closed and no OPEN_OK is sent.
            if (stream.closed.get()) {
                socket.close()
                return@launch
            }
            sendFrame(FrameCodec.encodeEmptyFrame(id, OPEN_OK.toByte()))
            // Writer: drains toTarget into the socket until the channel is closed and empty or a
            // write fails, counting each chunk as upload, then finishes the stream without telling
            // the broker.
            launch {
                runCatching {
                    val out = socket.getOutputStream()
                    for (chunk in stream.toTarget) {
                        out.write(chunk)
                        TrafficMonitor.addUp(chunk.size.toLong())
                    }
                }
                finish(stream, false)
            }
            // The reading side runs in this coroutine, next to the writer child.
            pump(stream, socket)
        }
    }

    /** Del destino al broker, frenando mientras la cola del WebSocket esté llena. */
    private suspend fun pump(stream: Stream, socket: Socket) {
        // Each read fills at most 16 KiB, which becomes one DATA frame.
        val buffer = ByteArray(16 * 1024)
        runCatching {
            val input = socket.getInputStream()
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                // Backpressure: while OkHttp holds more than 1 MiB in its queue, this polls every
                // 20 ms. With no socket the queue counts as 0, and the sendFrame below then fails.
                while ((webSocket?.queueSize() ?: 0L) > MAX_QUEUED_BYTES) delay(20)
                // A refused frame ends the stream as if the target had closed it.
                if (!sendFrame(FrameCodec.encodeDataFrame(stream.id, buffer, 0, n))) break
                TrafficMonitor.addDown(n.toLong())
            }
        }
        // Reached on end of data, on a read error or on a refused send, and tells the broker with
        // CLOSE.
        finish(stream, true)
    }

    private fun finish(stream: Stream, tellBroker: Boolean) {
        // The compare-and-set lets only the first of the writer, pump, replacement or closeStreams
        // do the closing.
        if (!stream.closed.compareAndSet(false, true)) return
        streams.remove(stream.id, stream)
        stream.toTarget.close()
        runCatching { stream.socket?.close() }
        if (tellBroker) sendFrame(FrameCodec.encodeEmptyFrame(stream.id, CLOSE.toByte()))
    }

    private fun closeStreams() {
        for (stream in streams.values) finish(stream, false)
    }

    private fun connectTarget(host: String, port: Int): Socket {
        val cm = service.getSystemService(ConnectivityManager::class.java)
        // With forceMobile, this takes the first network with cellular transport and uses its
        // socket factory, so the connection leaves over mobile data even while Wi-Fi is up. When
        // no such network exists, a plain Socket uses the default network.
        val movil = if (settings.forceMobile && cm != null) {
            cm.allNetworks.firstOrNull {
                cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
            }
        } else null
        val socket = movil?.socketFactory?.createSocket() ?: Socket()
        try {
            socket.connect(InetSocketAddress(InetAddress.getByName(host), port), CONNECT_TIMEOUT_MS)
            // Turns off Nagle's algorithm so small proxied writes are sent without delay.
            socket.tcpNoDelay = true
        } catch (e: Exception) {
            // A failed connect closes the socket and rethrows, so open's catch answers OPEN_ERR.
            socket.close()
            throw e
        }
        return socket
    }

    /** Una orden del panel (CTRL): se pasa a quien la atiende y se contesta con otro CTRL. */
    private suspend fun control(frame: Frame) {
        // An unreadable order or one without an action falls to the else branch and gets an error
        // reply.
        val orden = frame.parseJson()
        val action = orden.optString("action", "")
        val reply = JSONObject()
        reply.put("action", action)
        // The id is echoed so the panel can match the reply to its order; when the order has no
        // id, none is added.
        orden.opt("id")?.let { reply.put("id", it) }
        AgentLog.info("Panel", "orden «$action» del panel")
        try {
            when (action) {
                "rotate" -> {
                    if (state != TunnelState.ROTANDO) {
                        // La respuesta es el CTRL «rotated» que manda rotateLocally.
                        rotateLocally("panel")
                        return
                    }
                    reply.put("ok", false)
                    reply.put("error", "ya hay una rotación en curso")
                }
                "reboot" -> {
                    val (ok, mensaje) = DevicePolicyController(service).reboot()
                    reply.put("ok", ok)
                    reply.put("message", mensaje)
                }
                "health" -> reply.put("health", HealthMonitor.INSTANCE.getReport(service, orden.optBoolean("force", false)))
                "thresholds" -> HealthMonitor.saveThresholds(
                    service,
                    orden.optInt("bateria_pct").takeIf { orden.has("bateria_pct") },
                    orden.optInt("temp_c").takeIf { orden.has("temp_c") },
                    orden.optInt("almacen_mb").takeIf { orden.has("almacen_mb") },
                    0,
                )
                "update" -> {
                    UpdateManager.offerUpdate(service, orden)
                    reply.put("offered_version", UpdateManager.getOfferedVersion(service) ?: JSONObject.NULL)
                }
                "recovery" -> reply.put("recovery", NetworkRecovery.status(service))
                "settings" -> reply.put("applied", applySettings(orden))
                "status" -> {
                    sendStatus(true, orden.optBoolean("health", false))
                    // sendStatus sends its own status frame, so no CTRL reply follows.
                    return
                }
                else -> {
                    reply.put("ok", false)
                    reply.put("error", if (action.isEmpty()) "orden sin «action» o ilegible" else "orden desconocida")
                }
            }
            // Any branch that did not set ok is reported as a success.
            if (!reply.has("ok")) reply.put("ok", true)
        } catch (e: Exception) {
            // An exception from any handler becomes ok false with its message, still answered with
            // the action and id.
            AgentLog.error("Panel", "la orden «$action» falló", e)
            reply.put("ok", false)
            reply.put("error", e.message ?: e.javaClass.simpleName)
        }
        sendFrame(FrameCodec.encodeJsonFrame(CTRL.toByte(), 0, reply))
    }

    /** Los ajustes que trae la orden, con los setters de AgentSettings; devuelve cuáles aplicó. */
    private fun applySettings(orden: JSONObject): JSONArray {
        // has() both tests a key and records it in aplicados, so the reply lists keys in the order
        // they are tried.
        val aplicados = mutableListOf<String>()
        fun has(key: String) = orden.has(key).also { if (it) aplicados += key }
        // Keys are applied one at a time. For example,
        // {"force_mobile":true,"reboot_every_days":"x"} stores force_mobile, then getInt throws
        // JSONException, and control replies ok false with the error and no applied list.
        if (has("force_mobile")) settings.setForceMobile(orden.getBoolean("force_mobile"))
        if (has("rotation_via")) settings.setRotationVia(orden.getString("rotation_via"))
        if (has("local_rotation_minutes")) {
            settings.setLocalRotationMinutes(orden.getInt("local_rotation_minutes"))
            // The alarm is rescheduled with the value read back from settings rather than the raw
            // number in the order.
            RotationAlarms.scheduleRotation(service, settings.localRotationMinutes)
        }
        if (has("reboot_every_days")) settings.setRebootEveryDays(orden.getInt("reboot_every_days"))
        if (has("reboot_hour_of_day")) settings.setRebootHourOfDay(orden.getInt("reboot_hour_of_day"))
        return JSONArray(aplicados)
    }

    companion object {
        /**
         * Frame type bytes; connectOnce also returns HELLO_OK and HELLO_ERR as its result.
         */
        const val HELLO_OK = 0x02
        const val HELLO_ERR = 0x03
        const val OPEN = 0x10
        const val OPEN_OK = 0x11
        const val OPEN_ERR = 0x12
        const val DATA = 0x20
        const val CLOSE = 0x21
        const val WINDOW = 0x22
        const val PING = 0x30
        const val PONG = 0x31
        const val CTRL = 0x40
        const val PATH = "/agent"
        const val MIN_BACKOFF_MS = 1_000L
        const val MAX_BACKOFF_MS = 60_000L
        const val CONNECT_TIMEOUT_MS = 10_000
        /**
         * 1 shl 20 is 1,048,576 bytes, the queue size that pump waits to drop under.
         */
        const val MAX_QUEUED_BYTES = 1L shl 20

        /** La forma estática del lazo, por donde vuelve a entrar [SuspendContinuation]. */
        @JvmStatic
        fun reconnectLoop(tunnel: Tunnel, continuation: Continuation<Unit>): Any? =
            (suspend { tunnel.reconnectLoop() }).startCoroutineUninterceptedOrReturn(continuation)
    }
}
