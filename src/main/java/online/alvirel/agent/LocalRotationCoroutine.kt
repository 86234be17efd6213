package online.alvirel.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Rotación de IP pedida desde el propio teléfono: rota, avisa al panel por el túnel si lo hay y
 * deja el estado del túnel como corresponda.
 *
 * @param reason motivo para los logs.
 */
internal suspend fun Tunnel.rotateLocally(reason: String) {
    val t0 = System.currentTimeMillis()
    AgentLog.info("Tunnel", "rotación local pedida (vía «$reason», IP actual ${publicIp ?: "desconocida"})")
    // ROTANDO is the state RebootScheduler checks, so the reboot is held off from here on.
    setStateNoReason(TunnelState.ROTANDO)
    val ipActual = publicIp
    // Lo que el rotador va contando mientras rota.
    val onStep: suspend (String) -> Unit = { paso -> setState(TunnelState.ROTANDO, paso) }
    // The rotator runs on the IO dispatcher, so onStep, and therefore setState, is called from
    // that thread.
    val result: JSONObject = withContext(Dispatchers.IO) {
        rotator.rotate(reason, ipActual, onStep)
    }
    val tardóS = (System.currentTimeMillis() - t0) / 1000
    // "ok" alone is not enough: a JSON-null new_ip also counts as a failed rotation.
    val ok = result.optBoolean("ok", false) && !JSONObject.NULL.equals(result.opt("new_ip"))
    if (ok) {
        publicIp = result.optString("new_ip", "")
        listener.onIpChanged(publicIp)
        AgentLog.info("Tunnel", "rotación local OK en ${tardóS}s: IP nueva $publicIp")
    } else {
        AgentLog.warn("Tunnel", "rotación local sin IP nueva tras ${tardóS}s: $result")
    }
    // Both paths leave ROTANDO before returning, so a finished rotation never keeps the reboot
    // deferred.
    if (webSocket == null) {
        // Sin túnel el aviso no se puede mandar.
        AgentLog.warn("Tunnel", "roté sin túnel: el panel no se va a enterar hasta que reconecte")
        setState(if (webSocket != null) TunnelState.CONECTADO else TunnelState.DESCONECTADO, "")
        return
    }
    // Avisar al panel de la rotación.
    result.put("action", "rotated")
    sendFrame(FrameCodec.encodeJsonFrame(64, 0, result))
    setState(if (webSocket != null) TunnelState.CONECTADO else TunnelState.DESCONECTADO, "")
    sendStatus(true, false)
}
