/*
 * Click handler for an option chip in the settings. With kind 0 it stores the option as the
 * rotation route, and in every case it redraws the screen.
 */
package online.alvirel.agent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Chips de opción de los ajustes: kind 0 elige la vía de rotación. */
public final class SelectOptionAction implements Function0<Object> {
    public final MainActivity activity;
    public final int kind;
    public final String option;

    public SelectOptionAction(MainActivity activity, int kind, String option) {
        this.activity = activity;
        this.kind = kind;
        this.option = option;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            // Stored before render so that SettingsState picks the new route up through
            // getRotationVia.
            activity.prefs.setRotationVia(option);
        }
        activity.render();
        return Unit.INSTANCE;
    }
}
