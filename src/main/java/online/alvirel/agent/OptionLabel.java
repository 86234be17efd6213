/*
 * invoke ignores kind. It passes text, with fixed remaining arguments and the first parameter cast
 * to M.o_2, to J.N0_2.b, then returns Unit.
 */
package online.alvirel.agent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Texto de un chip de opción (kind 0: vía de rotación). */
public final class OptionLabel implements Function2<Object, Object, Object> {
    public final int kind;
    public final String text;

    public OptionLabel(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        J.N0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                (M.o_2) composer, 0, 0, 131070);
        return Unit.INSTANCE;
    }
}
