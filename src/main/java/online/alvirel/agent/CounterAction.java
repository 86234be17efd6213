/*
 * Click handler that either runs action, when resetCounter is true, or adds one to the counter by
 * writing counter.g() + 1 back through counter.h. The two paths never both run.
 */
package online.alvirel.agent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CounterAction implements Function0<Object> {
    public final Function0 action;
    public final M.f0_2 counter;
    public final boolean resetCounter;

    public CounterAction(boolean resetCounter, Function0 action, M.f0_2 counter) {
        this.resetCounter = resetCounter;
        this.action = action;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        if (this.resetCounter) {
            this.action.invoke();
        } else {
            M.f0_2 counter = this.counter;
            counter.h(counter.g() + 1);
        }
        return Unit.INSTANCE;
    }
}
