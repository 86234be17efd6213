// Stand-in for Compose's Alignment.Vertical.
package Y;

public final class f_2 {
}
