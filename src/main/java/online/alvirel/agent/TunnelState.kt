/*
 * Enumerates the tunnel's four states, each carrying the Spanish label shown to the user.
 */
package online.alvirel.agent

/** Estado del túnel con el broker, el que muestran la app y la notificación. */
enum class TunnelState(val label: String) {
    CONECTANDO("Conectando…"),
    CONECTADO("Conectado"),
    DESCONECTADO("Desconectado"),
    ROTANDO("Rotando IP…"),
}
