// Stand-in for the Material icon cache of Filled.Download.
package a;

public final class a_2 {
    public static l0.f_2 a;

    private a_2() {
    }
}
