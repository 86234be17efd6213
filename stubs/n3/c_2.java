// Stand-in for the app theme's colours (ARGB in a long): a upload blue, b download green, d danger red.
package n3;

public final class c_2 {
    public static final long a = 0xFF1565C0L;
    public static final long b = 0xFF2E7D32L;
    public static final long d = 0xFFC62828L;

    private c_2() {
    }
}
