/*
 * Carries the context, controller, step and timeout of NetworkController.awaitNetwork across
 * suspensions; invokeSuspend records the resumed value and calls awaitNetwork again with this
 * object.
 */
package online.alvirel.agent;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContextContinuation extends ContinuationImpl {
    public Context context;
    public NetworkController savedController;
    public int step;
    public long timeoutMs;
    public Object result;
    public int label;
    public final NetworkController this$0;

    public ContextContinuation(NetworkController networkController, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = networkController;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags label with its top bit so awaitNetwork resumes this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.awaitNetwork(null, 0, 0L, this);
    }
}
