// Stand-in for Compose's materializeModifier (d): the modifier as given.
package Y;

public final class a_2 {
    private a_2() {
    }

    public static o_2 d(M.o_2 composer, o_2 modifier) {
        return modifier;
    }
}
