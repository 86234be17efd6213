// Stand-in for Kotlin's Function3 under its obfuscated name: c(x, y, z) is invoke(x, y, z).
package E2;

public interface f_2 extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    Object c(Object first, Object second, Object third);

    @Override
    default Object invoke(Object first, Object second, Object third) {
        return c(first, second, third);
    }
}
