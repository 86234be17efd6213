/*
 * Draws one interval chip's label as a Kotlin two-argument function. It passes "Apagada" for 0, or
 * the minutes followed by " min", to J.N0_2.b together with the composer it receives.
 */
package online.alvirel.agent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Texto de un chip de intervalo: «Apagada» para 0, si no los minutos. */
public final class RotationIntervalLabel implements Function2<Object, Object, Object> {
    public final int minutes;

    public RotationIntervalLabel(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        J.N0_2.b(minutes == 0 ? "Apagada" : minutes + " min", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, null, (M.o_2) composer, 0, 0, 131070);
        return Unit.INSTANCE;
    }
}
