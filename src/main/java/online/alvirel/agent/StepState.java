/*
 * Immutable holder for one wizard step's missing flag, fixed at construction.
 */
package online.alvirel.agent;

/** Estado de un paso del asistente: missing si falta y no se puede saltar. */
public final class StepState {
    public final boolean missing;

    public StepState(boolean missing) {
        this.missing = missing;
    }
}
