// Stand-in for Compose's Modifier: only the sizes and paddings the screens ask for, in dp (-1 = not set).
package Y;

public class o_2 {
    public float width = -1;
    public float height = -1;
    public float padH;
    public float padV;
    public boolean fillWidth;

    public o_2() {
    }

    public o_2(o_2 base) {
        if (base != null) {
            width = base.width;
            height = base.height;
            padH = base.padH;
            padV = base.padV;
            fillWidth = base.fillWidth;
        }
    }
}
