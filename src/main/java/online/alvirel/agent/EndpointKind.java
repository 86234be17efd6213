/*
 * A closed set of server locations. Code that switches on it must handle all four.
 */
package online.alvirel.agent;

/** Dónde queda el servidor emparejado, visto desde el teléfono. */
public enum EndpointKind {
    PUBLICO,
    LOCAL,
    LOOPBACK,
    TAILSCALE
}
