package y;

// Stand-in for Compose's PaddingValues.
public final class A_2 {
}
