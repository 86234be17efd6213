package online.alvirel.agent;

/** Chip de intervalo: guarda cada cuántos minutos rota el teléfono solo y reprograma la alarma (0 la apaga). */
public final class RotationIntervalAction implements E2.a_2 {
    public final MainActivity activity;
    public final int minutes;

    public RotationIntervalAction(MainActivity activity, int minutes) {
        this.activity = activity;
        this.minutes = minutes;
    }

    @Override
    public final Object a() {
        activity.prefs.setLocalRotationMinutes(minutes);
        RotationAlarms.INSTANCE.scheduleRotation(activity, minutes);
        activity.render();
        return r2.m_2.a;
    }
}
