// Stand-in for Compose's RowScope, the receiver of button contents.
package y;

public final class G_2 {
    public static final G_2 a = new G_2();

    private G_2() {
    }
}
