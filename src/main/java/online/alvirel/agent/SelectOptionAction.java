package online.alvirel.agent;

/** Chips de opción de los ajustes: kind 0 elige la vía de rotación. */
public final class SelectOptionAction implements E2.a_2 {
    public final MainActivity activity;
    public final int kind;
    public final String option;

    public SelectOptionAction(MainActivity activity, int kind, String option) {
        this.activity = activity;
        this.kind = kind;
        this.option = option;
    }

    @Override
    public final Object a() {
        if (kind == 0) {
            activity.prefs.setRotationVia(option);
        }
        activity.render();
        return r2.m_2.a;
    }
}
