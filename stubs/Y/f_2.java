package Y;

// Stand-in for Compose's Alignment.Vertical.
public final class f_2 {
}
