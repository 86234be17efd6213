package online.alvirel.agent;

public final class CounterAction implements E2.a_2 {
    public final E2.a_2 action;
    public final M.f0_2 counter;
    public final boolean resetCounter;

    public CounterAction(boolean resetCounter, E2.a_2 action, M.f0_2 counter) {
        this.resetCounter = resetCounter;
        this.action = action;
        this.counter = counter;
    }

    @Override
    public final Object a() {
        // Each call has exactly one effect. With resetCounter set only action runs, otherwise the
        // counter goes up by one.
        if (this.resetCounter) {
            this.action.a();
        } else {
            M.f0_2 counter = this.counter;
            counter.h(counter.g() + 1);
        }
        return r2.m_2.a;
    }
}
