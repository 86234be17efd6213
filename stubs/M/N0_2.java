// Stand-in for Compose's PathBuilder: the icons are drawn as plain placeholders, so the steps are not kept.
package M;

import java.util.ArrayList;

public final class N0_2 {
    public final ArrayList d;

    public N0_2(int capacity) {
        d = new ArrayList(capacity);
    }

    /** moveTo. */
    public void i(float x, float y) {
    }

    /** verticalLineToRelative. */
    public void m(float dy) {
    }

    /** horizontalLineToRelative. */
    public void f(float dx) {
    }

    /** horizontalLineTo. */
    public void e(float x) {
    }

    /** verticalLineTo. */
    public void l(float y) {
    }

    /** lineTo. */
    public void g(float x, float y) {
    }

    /** lineToRelative. */
    public void h(float dx, float dy) {
    }

    /** curveToRelative. */
    public void d(float dx1, float dy1, float dx2, float dy2, float dx3, float dy3) {
    }

    /** close. */
    public void c() {
    }
}
