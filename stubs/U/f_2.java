// Stand-in for Compose's ComposableLambdaKt: b (composableLambda) hands back the lambda itself.
package U;

public final class f_2 {
    private f_2() {
    }

    public static kotlin.jvm.functions.Function2 b(int key, kotlin.jvm.functions.Function2 block, M.o_2 composer) {
        return block;
    }
}
