// Stand-in for Compose's PaddingValues.
package y;

/**
 * Holds no padding values, unlike Compose's PaddingValues.
 */
public final class A_2 {
}
