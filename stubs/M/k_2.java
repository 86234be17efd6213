// Stand-in for Compose's Composer.Companion: a is the Empty marker of remembered values.
package M;

public final class k_2 {
    public static final V_2 a = new V_2();

    private k_2() {
    }
}
