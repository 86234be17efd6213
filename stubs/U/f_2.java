// Stand-in for Compose's ComposableLambdaKt: b (composableLambda) hands back the lambda itself.
package U;

public final class f_2 {
    private f_2() {
    }

    public static E2.e_2 b(int key, E2.e_2 block, M.o_2 composer) {
        return block;
    }
}
