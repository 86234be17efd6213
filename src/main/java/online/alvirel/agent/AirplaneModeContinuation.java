/*
 * Stores the progress of NetworkRotator.waitAirplaneMode (its timings, counters and cached
 * rotator) between suspensions, and invokeSuspend re-enters that method with this object.
 */
package online.alvirel.agent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AirplaneModeContinuation extends ContinuationImpl {
    public NetworkRotator cachedRotator;
    public long deadlineMillis;
    public long elapsedMillis;
    public int label;
    public int phase;
    public int step;
    public long startMillis;
    public Object result;
    public final NetworkRotator this$0;

    public AirplaneModeContinuation(NetworkRotator networkRotator, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = networkRotator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label tells waitAirplaneMode that it is resuming this frame, not
        // starting a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.waitAirplaneMode(false, 0L, this);
    }
}
