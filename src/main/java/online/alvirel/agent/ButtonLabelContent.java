/*
 * Composable text for a step button, chosen by precedence: finished gives «Terminar», otherwise
 * lastStep gives «Siguiente», otherwise a missing step gives «Falta este paso», otherwise «Saltar
 * por ahora».
 */
package online.alvirel.agent;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ButtonLabelContent implements Function3<Object, Object, Object, Object> {
    public final boolean finished;
    public final boolean lastStep;
    public final StepState stepState;

    public ButtonLabelContent(boolean finished, boolean lastStep, StepState stepState) {
        this.finished = finished;
        this.lastStep = lastStep;
        this.stepState = stepState;
    }

    @Override
    public final Object invoke(Object scope, Object composerObj, Object changedObj) {
        M.o_2 composer = (M.o_2) composerObj;
        int changed = ((Number) changedObj).intValue();
        // The text is not drawn, and composer.L() runs instead, only when changed has bit 4 set
        // and bit 0 clear and composer.y() is true. For example, changed 16 gives 16 & 17 = 16.
        if ((changed & 17) != 16 || !composer.y()) {
            J.N0_2.b(this.finished ? "Terminar" : this.lastStep ? "Siguiente" : this.stepState.missing ? "Falta este paso" : "Saltar por ahora", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        } else {
            composer.L();
        }
        return Unit.INSTANCE;
    }
}
