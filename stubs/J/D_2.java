// Stand-in for Material3's FilterChip: a ToggleButton that shows its label and runs onClick.
package J;

import android.widget.ToggleButton;

public final class D_2 {
    private D_2() {
    }

    public static void a(boolean selected, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function2 label, Y.o_2 modifier, boolean enabled,
            Object leadingIcon, Object trailingIcon, Object shape, Object colors, Object elevation, Object border,
            Object interactionSource, M.o_2 composer, int changed, int changed1, int mask) {
        // Icons, shape, colors, elevation, border and interactionSource go unused here;
        // Material3's FilterChip applies them.
        ToggleButton chip = new ToggleButton(composer.context);
        chip.setAllCaps(false);
        String text = composer.label(() -> label.invoke(composer, 0), null);
        chip.setTextOn(text);
        chip.setTextOff(text);
        chip.setChecked(selected);
        // Bit 16 of the mask: enabled left to its default, true.
        chip.setEnabled((mask & 16) != 0 || enabled);
        chip.setOnClickListener(v -> onClick.invoke());
        composer.add(chip, modifier);
    }
}
