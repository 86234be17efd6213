/*
 * Preserves the context, JSON object, controller and saved integer of
 * NetworkController.setupNetwork across suspensions. On resume, invokeSuspend stores the incoming
 * value and hands this object back to setupNetwork, which continues from its saved state.
 */
package online.alvirel.agent;

import android.content.Context;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NetworkSetupContinuation extends ContinuationImpl {
    public Context context;
    public JSONObject json;
    public NetworkController savedController;
    public Integer savedValue;
    public int state;
    public Object result;
    public int label;
    public final NetworkController this$0;

    public NetworkSetupContinuation(NetworkController networkController, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = networkController;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit separates this resumption from a new call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.setupNetwork(null, null, this);
    }
}
