// Stand-in for compiled Kotlin lambdas under their obfuscated name; kind picks the lambda.
package O2;

public final class q_2 implements E2.c_2 {
    public final int kind;

    public q_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object f(Object value) {
        switch (kind) {
            case 1:
            case 2:
                // A byte as two lowercase hex digits.
                return String.format("%02x", ((Byte) value) & 0xff);
            case 4: {
                r2.f_2 pair = (r2.f_2) value;
                return pair.d + "=" + pair.e;
            }
            default:
                return String.valueOf(value);
        }
    }
}
