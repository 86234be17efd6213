// Stand-in for Kotlin's string functions (kotlin.text.StringsKt) under a package of the app's.
package N2;

public final class StringsKt {
    private StringsKt() {
    }

    public static CharSequence trim(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    public static boolean isBlank(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }
}
