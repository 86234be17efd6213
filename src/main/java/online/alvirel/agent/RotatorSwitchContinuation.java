/*
 * Stores the label, start time and cached rotator of the static NetworkRotator.cycleMobileData
 * across suspensions; invokeSuspend passes the owning rotator and this object back in to resume
 * it.
 */
package online.alvirel.agent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RotatorSwitchContinuation extends ContinuationImpl {
    public NetworkRotator cachedRotator;
    public int label;
    public long startMillis;
    public Object result;
    public final NetworkRotator rotator;

    public RotatorSwitchContinuation(NetworkRotator networkRotator, Continuation<Object> continuation) {
        super(continuation);
        this.rotator = networkRotator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit flags a resumption.
        this.label |= Integer.MIN_VALUE;
        return NetworkRotator.cycleMobileData(this.rotator, this);
    }
}
