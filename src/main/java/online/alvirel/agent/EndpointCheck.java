/*
 * An immutable result pairing where the server sits with whether it is reachable and an
 * explanatory message.
 */
package online.alvirel.agent;

/** Si el servidor emparejado se alcanza desde cualquier red; si no, message dice por qué. */
public final class EndpointCheck {
    public final EndpointKind kind;
    public final boolean reachable;
    public final String message;

    public EndpointCheck(EndpointKind kind, boolean reachable, String message) {
        this.kind = kind;
        this.reachable = reachable;
        this.message = message;
    }
}
