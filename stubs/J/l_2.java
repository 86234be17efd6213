// Stand-in for Material3's ButtonDefaults: content padding (a) and the outlined button colours (b).
package J;

public final class l_2 {
    public static final y.A_2 a = new y.A_2();

    private l_2() {
    }

    public static j_2 b(E_2 scheme) {
        return new j_2(0, scheme.a);
    }
}
