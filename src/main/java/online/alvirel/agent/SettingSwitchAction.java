/*
 * Change handler for a settings switch, called with the switch's new value. which 0 stores the
 * mobile-data setting, any other value writes auto_start directly, and both cases redraw.
 */
package online.alvirel.agent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Interruptores de los ajustes: 0 salir siempre por datos móviles, 1 arrancar al encender. */
public final class SettingSwitchAction implements Function1<Object, Object> {
    public final MainActivity activity;
    public final int which;

    public SettingSwitchAction(MainActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public final Object invoke(Object value) {
        // Unboxes the argument as a Boolean; any other type would throw ClassCastException here.
        boolean on = (Boolean) value;
        if (which == 0) {
            activity.prefs.setForceMobile(on);
        } else {
            // The key must match the "auto_start" that SettingsState reads, which defaults to true
            // when the key was never written.
            activity.prefs.preferences.edit().putBoolean("auto_start", on).apply();
            AgentLog.INSTANCE.info("Ajustes", "arrancar al encender: " + (on ? "sí" : "no"));
        }
        activity.render();
        return Unit.INSTANCE;
    }
}
