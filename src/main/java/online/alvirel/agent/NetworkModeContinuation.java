/*
 * Saves the mode, prefix, parameter map and timeout of NetworkRotator.cycleNetworkMode while it is
 * suspended. That method is static, so invokeSuspend passes the owning rotator explicitly along
 * with this object.
 */
package online.alvirel.agent;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NetworkModeContinuation extends ContinuationImpl {
    public Object saved;
    public String mode;
    public String prefix;
    public LinkedHashMap params;
    public int label;
    public long timeoutMs;
    public Object result;
    public final NetworkRotator this$0;

    public NetworkModeContinuation(NetworkRotator networkRotator, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = networkRotator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top-bit flag marks a resumption.
        this.label |= Integer.MIN_VALUE;
        return NetworkRotator.cycleNetworkMode(this.this$0, this);
    }
}
