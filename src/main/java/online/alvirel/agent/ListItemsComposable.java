/*
 * Composable content that forwards its captured items and value, together with the composer, to
 * one of two f3.d_2 functions chosen by kind. Every branch returns Unit.
 */
package online.alvirel.agent;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ListItemsComposable implements Function2<Object, Object, Object> {
    public final int index;
    public final Object items;
    public final int kind;
    public final Object value;

    public ListItemsComposable(int index, int kind, Object items, Object value) {
        this.kind = kind;
        this.items = items;
        this.value = value;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object changed) {
        // kind fixes the expected types. 0 and 1 take a List and a Function0, any other value a
        // String and a Y.o_2. A mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                M.o_2 composer = (M.o_2) composerObj;
                // Cases 0 and 1 run identical code. The low bit of index is forced on before
                // M.d_2.Q, so index 4 and index 5 both pass 5; the same holds in the default
                // branch.
                f3.d_2.k((List) this.items, (Function0) this.value, composer, M.d_2.Q(this.index | 1));
                return Unit.INSTANCE;
            case 1:
                M.o_2 composer2 = (M.o_2) composerObj;
                f3.d_2.k((List) this.items, (Function0) this.value, composer2, M.d_2.Q(this.index | 1));
                return Unit.INSTANCE;
            default:
                M.o_2 composer3 = (M.o_2) composerObj;
                f3.d_2.a((String) this.items, (Y.o_2) this.value, composer3, M.d_2.Q(this.index | 1));
                return Unit.INSTANCE;
        }
    }
}
