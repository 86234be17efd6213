/*
 * Holds the ConnectivityManager, controller and start time of NetworkController.readNetworkState
 * while it waits; invokeSuspend feeds the resumed value in and re-enters readNetworkState with
 * this object.
 */
package online.alvirel.agent;

import android.net.ConnectivityManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NetworkStateContinuation extends ContinuationImpl {
    public ConnectivityManager connectivityManager;
    public NetworkController savedController;
    public int label;
    public long startMillis;
    public Object result;
    public final NetworkController this$0;

    public NetworkStateContinuation(NetworkController networkController, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = networkController;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label lets readNetworkState recognise this frame as already
        // started.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readNetworkState(null, 0L, this);
    }
}
