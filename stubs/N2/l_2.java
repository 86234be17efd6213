// Stand-in for Kotlin's String.repeat under its obfuscated name: the text n times.
package N2;

public final class l_2 {
    private l_2() {
    }

    public static String k0(int times, String text) {
        return kotlin.text.StringsKt.repeat(text, times);
    }
}
