// Stand-in for Compose's MutableIntState: g() reads, h(int) writes and tells its owner to draw again.
package M;

public class f0_2 {
    private int value;
    private final Runnable onChange;

    public f0_2(int value, Runnable onChange) {
        this.value = value;
        this.onChange = onChange;
    }

    public int g() {
        return value;
    }

    public void h(int value) {
        if (this.value != value) {
            this.value = value;
            onChange.run();
        }
    }
}
