// Stand-in for Compose runtime helpers: Updater.set (N) and updateChangedFlags (Q).
package M;

public final class d_2 {
    private d_2() {
    }

    public static void N(x0.d_2 setter, o_2 composer, Object value) {
        setter.a(composer, value);
    }

    public static int Q(int flags) {
        // Flags pass unchanged, unlike Compose.
        return flags;
    }
}
