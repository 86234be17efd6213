/*
 * Carries an int, four longs, a Tunnel reference and a label between calls of
 * Tunnel.reconnectLoop. invokeSuspend stores the result and passes this object back into that
 * method.
 */
package online.alvirel.agent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for Tunnel.reconnectLoop.
public final class SuspendContinuation extends ContinuationImpl {
    public final Tunnel this$0;
    public int I$0;
    public long J$0;
    public long J$1;
    public long J$2;
    public long J$3;
    public Tunnel L$0;
    public int label;
    public Object result;

    public SuspendContinuation(Tunnel tunnel, Continuation<Object> continuationBase) {
        super(continuationBase);
        this.this$0 = tunnel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit and leaves label's lower bits as they
        // were.
        this.label |= Integer.MIN_VALUE;
        return Tunnel.reconnectLoop(this.this$0, this);
    }
}
