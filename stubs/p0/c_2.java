// Stand-in for Material icons (Filled.Refresh in F, and the cache e of Filled.QrCodeScanner): placeholders.
package p0;

public final class c_2 {
    public static l0.f_2 e;
    private static l0.f_2 refresh;

    private c_2() {
    }

    public static l0.f_2 F() {
        if (refresh == null) {
            // A placeholder with no paths, unlike Material's Refresh vector.
            refresh = new l0.f_2("Filled.Refresh", f0.u_2.b);
        }
        return refresh;
    }
}
