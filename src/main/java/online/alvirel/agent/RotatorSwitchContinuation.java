package online.alvirel.agent;

public final class RotatorSwitchContinuation extends x2.c_2 {
    public NetworkRotator cachedRotator;
    public int label;
    public long startMillis;
    public Object result;
    public final NetworkRotator rotator;

    public RotatorSwitchContinuation(NetworkRotator networkRotator, x2.c_2 continuation) {
        super(continuation);
        this.rotator = networkRotator;
    }

    @Override
    public final Object k(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps its lower bits (2 becomes -2147483646), then
        // re-enters cycleMobileData with this object.
        this.label |= Integer.MIN_VALUE;
        return NetworkRotator.cycleMobileData(this.rotator, this);
    }
}
