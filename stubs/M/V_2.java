// Stand-in for the type of Compose's Composer.Empty marker.
package M;

public final class V_2 {
}
