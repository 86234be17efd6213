// Stand-in for Material3's ColorScheme: primary (a) and onSurfaceVariant (s), as ARGB in a long.
package J;

public final class E_2 {
    public final long a = 0xFF00658EL;
    public final long s = 0xFF5F5F66L;
}
