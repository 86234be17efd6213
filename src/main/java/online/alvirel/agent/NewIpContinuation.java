/*
 * Keeps the tag, callback, timing values, phase and attempt count of NetworkRotator.waitForNewIp
 * between suspensions. invokeSuspend saves the resumed value and calls waitForNewIp again with
 * this object so the wait continues.
 */
package online.alvirel.agent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class NewIpContinuation extends ContinuationImpl {
    public long deadlineMillis;
    public String tag;
    public long elapsedMillis;
    public long startMillis;
    public Function1 callback;
    public long stepMillis;
    public int label;
    public int phase;
    public int attempt;
    public Object result;
    public final NetworkRotator this$0;

    public NewIpContinuation(NetworkRotator networkRotator, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = networkRotator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit marks label as a resumption of this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.waitForNewIp(null, null, 0L, this);
    }
}
