/*
 * Click handler for an interval chip, called as a Kotlin no-argument function. It stores the
 * minutes, reschedules the rotation alarm with them and redraws the screen.
 */
package online.alvirel.agent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Chip de intervalo: guarda cada cuántos minutos rota el teléfono solo y reprograma la alarma (0 la apaga). */
public final class RotationIntervalAction implements Function0<Object> {
    public final MainActivity activity;
    public final int minutes;

    public RotationIntervalAction(MainActivity activity, int minutes) {
        this.activity = activity;
        this.minutes = minutes;
    }

    @Override
    public final Object invoke() {
        // Saved before render so that SettingsState reads the new interval during the redraw.
        activity.prefs.setLocalRotationMinutes(minutes);
        RotationAlarms.INSTANCE.scheduleRotation(activity, minutes);
        activity.render();
        return Unit.INSTANCE;
    }
}
