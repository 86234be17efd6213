// Stand-in for Compose's sp unit and the cache of the upload icon under obfuscated names.
package f3;

public final class l_2 {
    /** Upload icon, built once by SettingsCardContent. */
    public static l0.f_2 e;

    private l_2() {
    }

    /** A font size in sp: the long holds the sp value itself. */
    public static long J(int sp) {
        // Returns the plain number, unlike Compose's sp, which packs a unit type and float bits
        // into the long.
        return sp;
    }
}
