// Stand-in for Kotlin's Unit under its obfuscated name: the one value invoke() of a lambda returns.
package r2;

public final class m_2 {
    public static final m_2 a = new m_2();

    private m_2() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
