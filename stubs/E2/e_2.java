// Stand-in for Kotlin's Function2 under its obfuscated name: e(x, y) is invoke(x, y).
package E2;

public interface e_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object e(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return e(first, second);
    }
}
