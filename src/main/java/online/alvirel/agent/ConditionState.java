/*
 * A mutable per-condition record. Its volatile fields make one thread's writes visible to others
 * without locking.
 */
package online.alvirel.agent;

/** Memoria de una condición: desde cuándo se ve, si ya se anunció y con qué clave. */
public final class ConditionState {
    public volatile long since;
    public volatile boolean active;
    public volatile String lastDetail;
}
