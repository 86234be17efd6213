// Stands in for androidx.core.graphics.drawable.IconCompat: an icon given as a resource of a package.
package androidx.core.graphics.drawable;

public class IconCompat {
    public final String a;
    public final int b;

    public IconCompat(String resPackage, int resId) {
        this.a = resPackage;
        this.b = resId;
    }

    /** The icon's resource id. */
    public int c() {
        return b;
    }
}
