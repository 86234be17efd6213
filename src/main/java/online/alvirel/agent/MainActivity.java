/*
 * A single activity that draws its whole UI in code. render clears the root LinearLayout and
 * rebuilds it from the current flags, with a timed message card on top. Every flag setter,
 * Shown.setValue and showMessage call render again, and a 2 s tick redraws while the activity is
 * resumed. Actions are MainActivityAction objects chosen by kind number. onBackPressed closes
 * panels in the same priority order that render draws them. Scanned and hand-typed pairings both
 * end in AgentSettings.pairFromQr.
 */
package online.alvirel.agent;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.compose.foundation.layout.c_2;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.ranges.RangesKt;

/**
 * Pantalla de la app: emparejamiento, agente, rotación, ajustes, los diálogos y el asistente.
 * Se dibuja con el compositor de stubs/ y se vuelve a dibujar entera cada vez que cambia un estado.
 */
public final class MainActivity extends Activity {
    /**
     * The request code matched in onActivityResult. Results for any other code are ignored there.
     */
    static final int REQUEST_SCAN = 4401;
    static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    /**
     * Wizard page titles. The array's length bounds the step index and decides which page counts
     * as the last.
     */
    private static final String[] STEPS = {"Emparejar", "Vía de rotación", "Notificaciones", "Batería",
            "Radio siempre activa", "Probar la rotación"};
    /**
     * Listed both on the wizard's radio page and in the mobile-data dialog, in each case only when
     * the app cannot write the setting itself.
     */
    private static final List<String> DEVELOPER_STEPS = CollectionsKt.listOf(new String[]{
            "Abrí Ajustes → Acerca del teléfono.",
            "Tocá 7 veces «Número de compilación» hasta que diga que ya sos desarrollador.",
            "Volvé a Ajustes → Sistema → Opciones de desarrollador.",
            "Activá «Datos móviles siempre activos»."});

    /**
     * Created in onCreate, so all three are null before it runs.
     */
    public AgentSettings prefs;
    public NetworkRotator rotator;
    public DevicePolicyController policy;
    /** Desemparejar en curso (MainActivityAction 18). */
    public boolean busy;
    /** Panel de ajustes: 26 lo abre, 15 lo cierra. */
    public final Shown dialogShown = new Shown();
    /** Asistente de configuración: 21 lo abre, el resto de los kinds lo cierra. */
    public final Shown alertShown = new Shown();

    /**
     * Flags for the four modal panels. render and onBackPressed test them in the same order, so
     * when several are true only the first one is drawn and closed.
     */
    private boolean manualPairOpen;
    private boolean unpairOpen;
    private boolean mobileDataOpen;
    private boolean rebootOpen;
    private M.f0_2 wizardStep;
    /**
     * The manual pairing text lives here because render recreates the EditText views from these
     * values on every pass.
     */
    private String server = "";
    private String token = "";
    /**
     * render shows message only while uptime is before messageUntil. An expired message is never
     * cleared; it simply stops being drawn on the next redraw.
     */
    private String message;
    private long messageUntil;
    private LinearLayout screen;
    /**
     * Bound to the main looper, so the tick and the delayed renders run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Vuelve a mirar el estado del agente cada 2 s (no mientras se escribe en «A mano»). */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Skipping the redraw while the manual pairing dialog is open keeps its EditText
            // views, with their cursor and focus, from being rebuilt under the typing user.
            if (!manualPairOpen) {
                render();
            }
            // Reposted even when the redraw is skipped, so the loop only ends when onPause removes
            // it.
            handler.postDelayed(this, 2000);
        }
    };

    /** Un estado que muestra u oculta un panel. */
    public final class Shown {
        private boolean value;

        public void setValue(Boolean value) {
            this.value = value;
            // El paso es estado del asistente: al cerrarse se olvida y vuelve a abrir en el paso 1.
            if (this == alertShown && !value) {
                wizardStep.h(0);
            }
            // Redraws on every call, even when the value did not change.
            render();
        }

        public boolean getValue() {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgentLog.INSTANCE.init(this);
        prefs = new AgentSettings(this);
        rotator = new NetworkRotator(this);
        policy = new DevicePolicyController(this);
        // Must exist before anything renders or closes the wizard, since both wizard and
        // Shown.setValue use it.
        wizardStep = new M.f0_2(0, this::render);
        ScrollView scroll = new ScrollView(this);
        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        screen.setPadding(pad, pad, pad, pad);
        // The LinearLayout sits inside a ScrollView so long panels can scroll. render only ever
        // replaces the LinearLayout's children.
        scroll.addView(screen);
        setContentView(scroll);
        // Action kind 0 runs once at creation, before the first render. startAgent invokes the
        // same kind later.
        new MainActivityAction(this, 0).invoke();
        render();
    }

    @Override
    protected void onResume() {
        super.onResume();
        render();
        // Paired with removeCallbacks in onPause, so the redraw loop runs only while the activity
        // is resumed.
        handler.postDelayed(tick, 2000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Uses the same priority as render, so Back closes the panel that is on screen. With
        // nothing open, the default handling finishes the activity.
        if (rebootOpen) {
            act(24).invoke();
        } else if (unpairOpen) {
            act(19).invoke();
        } else if (manualPairOpen) {
            act(2).invoke();
        } else if (mobileDataOpen) {
            act(13).invoke();
        } else if (alertShown.value) {
            act(29).invoke();
        } else if (dialogShown.value) {
            act(15).invoke();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        // data can be null when the scanner is cancelled. scanned then stays null and the no-QR
        // message is shown.
        String scanned = data == null ? null : data.getStringExtra("SCAN_RESULT");
        if (resultCode != RESULT_OK || scanned == null) {
            showMessage("No se leyó ningún QR.");
            return;
        }
        // The second argument is only the text shown if pairFromQr rejects the scanned string.
        pair(scanned, "Ese QR no sirve: escaneá el del panel de AlviRel (alvirel://… con servidor y token).");
    }

    // ── estados que abren y cierran cada diálogo (ver MainActivityAction) ──

    /** Diálogo «Emparejar a mano»: 28 lo abre, 2 y 27 lo cierran. */
    public void setProxyRunning(boolean open) {
        manualPairOpen = open;
        render();
    }

    /** Diálogo de desemparejar: 20 lo abre, 18, 19 y 12 lo cierran. */
    public void setTunnelEnabled(boolean open) {
        unpairOpen = open;
        render();
    }

    /** Diálogo de «datos móviles siempre activos»: 9 y 25 lo abren, 16, 17 y 13 lo cierran. */
    public void setRotating(boolean open) {
        mobileDataOpen = open;
        render();
    }

    /** Diálogo de reinicio: 22 lo abre, 23, 24 y 14 lo cierran. */
    public void setBusy(boolean open) {
        rebootOpen = open;
        render();
    }

    public void showMessage(String text) {
        // Callable from any thread. Off the main looper it reposts itself to the UI thread,
        // because it touches a Toast and the views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showMessage(text));
            return;
        }
        message = text;
        // uptimeMillis keeps the 6 s window unaffected by wall-clock changes. The card disappears
        // at the first redraw after that, at most one 2 s tick later while resumed.
        messageUntil = SystemClock.uptimeMillis() + 6000;
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        render();
    }

    public boolean hasNotificationPermission() {
        // Antes de Android 13 las notificaciones no piden permiso.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isBatteryOptimizationExempt() {
        PowerManager power = getSystemService(PowerManager.class);
        // A missing PowerManager counts as not exempt.
        return power != null && power.isIgnoringBatteryOptimizations(getPackageName());
    }

    public boolean isRadioAwake() {
        // Reads the global setting directly. An absent value defaults to 0, which counts as off.
        return Settings.Global.getInt(getContentResolver(), "mobile_data_always_on", 0) == 1;
    }

    /** Siendo Device Owner la app escribe el ajuste ella misma, sin pasar por las opciones ocultas. */
    public boolean canEnableDeveloperOptions() {
        return policy.isDeviceOwner();
    }

    // ── filas que usan las tarjetas de SettingsCardContent ──

    public void switchRow(String title, String subtitle, boolean checked, Function1 onChange, M.o_2 composer,
            int changed) {
        // setChecked runs before the listener is attached, so drawing the row does not call
        // onChange. Only a user toggle passes the new state to it.
        Switch toggle = composer.add(new Switch(this), c_2.a);
        toggle.setText(title);
        toggle.setTextSize(15);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener((view, on) -> onChange.invoke(on));
        text(composer, subtitle, 12, ((J.E_2) composer.k(J.G_2.a)).s);
    }

    public void infoRow(String label, String value, M.o_2 composer, int changed) {
        LinearLayout row = new LinearLayout(this);
        // The row is pushed so the next two added views go into it, and popped at the end. The 2
        // and 3 weights on zero widths split the width 40/60 between label and value.
        composer.push(row, c_2.a);
        TextView name = composer.add(new TextView(this), null);
        name.setText(label);
        name.setTextColor((int) ((J.E_2) composer.k(J.G_2.a)).s);
        name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        TextView shown = composer.add(new TextView(this), null);
        shown.setText(value);
        shown.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        composer.pop();
    }

    public void trafficStat(String label, String value, l0.f_2 icon, long color, M.o_2 composer, int changed) {
        LinearLayout stat = new LinearLayout(this);
        stat.setOrientation(LinearLayout.VERTICAL);
        composer.push(stat, null);
        // Zero width with weight 1 gives each stat an equal share of a horizontal parent.
        stat.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        J.S_2.a(icon, c_2.f(24), color, composer, 0, 0);
        text(composer, label, 12, ((J.E_2) composer.k(J.G_2.a)).s);
        J.N0_2.b(value, null, color, f3.l_2.J(20), null, L0.k_2.g, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131026);
        composer.pop();
    }

    // ── dibujo ──

    void render() {
        // screen is set only in onCreate, so a render requested before that draws nothing.
        if (screen == null) {
            return;
        }
        // A full rebuild each time: every view and listener is recreated, so any state that must
        // survive lives in this activity's fields.
        screen.removeAllViews();
        M.o_2 c = new M.o_2(screen);
        // The message card is drawn before any panel, so it sits on top of whichever view follows.
        if (message != null && SystemClock.uptimeMillis() < messageUntil) {
            card(c, 0xFFFFF3E0);
            text(c, message, 14, 0);
            // Closes the card opened by card. Every push must be matched by a pop, or later views
            // end up inside it.
            c.pop();
        }
        // Exactly one panel is drawn per pass. When several flags are set, the earlier branch
        // wins.
        if (rebootOpen) {
            dialog(c, DialogTextContent.RebootQuestion);
            DialogTextContent.OfflineWarning.invoke(c, 0);
            button(c, act(23), true, ActionButtonContent.RestartButton);
            button(c, act(14), true, ActionButtonContent.CancelButton);
            c.pop();
        } else if (unpairOpen) {
            dialog(c, DialogTextContent.UnpairQuestion);
            text(c, "Se borran el servidor y el token. Para volver a conectarlo vas a tener que escanear el QR del panel.", 15, 0);
            button(c, act(18), true, ActionButtonContent.UnpairConfirmButton);
            button(c, act(12), true, ActionButtonContent.CancelButton);
            c.pop();
        } else if (manualPairOpen) {
            manualPairDialog(c);
        } else if (mobileDataOpen) {
            mobileDataDialog(c);
        } else if (alertShown.value) {
            wizard(c);
        } else if (dialogShown.value) {
            settings(c);
        } else {
            home(c);
        }
    }

    private void home(M.o_2 c) {
        J.N0_2.b("AlviRel", null, 0L, f3.l_2.J(24), null, L0.k_2.g, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, c, 0, 0, 131026);
        section(c, "Emparejamiento");
        text(c, (String) act(3).invoke(), 15, 0);
        button(c, this::scan, true, ActionButtonContent.ScanQrButton);
        button(c, act(28), true, ActionButtonContent.ManualPairButton);
        if ((Boolean) act(1).invoke()) {
            button(c, act(20), true, ActionButtonContent.UnpairPhoneButton);
        }
        section(c, "Agente");
        // The running service is read through its static instance. A null service means the agent
        // is stopped, and a null tunnel means it has started but the tunnel is not ready yet.
        ProxyService service = ProxyService.instance;
        Tunnel tunnel = service == null ? null : service.getTunnel$app_release();
        String status = service == null ? "Agente detenido."
                : tunnel == null ? "Agente arrancando…"
                : "Túnel: " + tunnel.getState().getLabel() + (tunnel.publicIp == null ? "" : " · IP " + tunnel.publicIp);
        text(c, status, 15, 0);
        if (service == null) {
            button(c, this::startAgent, true, label("Arrancar el agente"));
        } else {
            button(c, () -> {
                TrafficMonitor.stop(this);
                return Unit.INSTANCE;
            }, true, label("Detener el agente"));
        }
        // One check enables both rotate buttons. When it fails, the reason from kind 11 is shown
        // beneath them.
        boolean canRotate = (Boolean) act(10).invoke();
        // The two buttons differ only in the reason string passed to rotate.
        button(c, () -> rotate("botón «Rotar IP» de la app"), canRotate, ActionButtonContent.RotateIpButton);
        button(c, () -> rotate("botón «Forzar IP nueva» de la app: insiste hasta que cambie"), canRotate,
                ActionButtonContent.ForceNewIpButton);
        if (!canRotate) {
            text(c, (String) act(11).invoke(), 12, ((J.E_2) c.k(J.G_2.a)).s);
        }
        y.b_2.a(c, c_2.b(Y.l_2.a, 8));
        button(c, act(26), true, label("Ajustes"));
    }

    private void settings(M.o_2 c) {
        // One SettingsState is shared by the three cards of this pass and rebuilt on every render.
        // Each section is a header, a pushed card, its content and a pop.
        SettingsState state = new SettingsState(this);
        new ListItemsComposable(0, 2, "Conexión", Y.l_2.a).invoke(c, 0);
        card(c, 0xFFF3F3F7);
        new SettingsCardContent(this, state, 0).invoke(null, c, 0);
        c.pop();
        new ListItemsComposable(0, 2, "SIM", Y.l_2.a).invoke(c, 0);
        card(c, 0xFFF3F3F7);
        new SettingsCardContent(state, this).invoke(null, c, 0);
        c.pop();
        new ListItemsComposable(0, 2, "Tráfico", Y.l_2.a).invoke(c, 0);
        card(c, 0xFFF3F3F7);
        new SettingsCardContent(this, state, 2).invoke(null, c, 0);
        c.pop();
        button(c, act(15), true, ActionButtonContent.BackButton);
    }

    private void wizard(M.o_2 c) {
        // Clamps the stored step so an out-of-range value still shows a valid page. For example, 7
        // becomes 5 and shows "Paso 6 de 6".
        int step = RangesKt.coerceIn(wizardStep.g(), 0, STEPS.length - 1);
        new ListItemsComposable(0, 2, "Asistente de configuración", Y.l_2.a).invoke(c, 0);
        J.N0_2.b("Paso " + (step + 1) + " de " + STEPS.length + " · " + STEPS[step], null, 0L, f3.l_2.J(16), null,
                L0.k_2.g, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131026);
        boolean done;
        // Sin emparejar o sin vía de rotación el teléfono no sirve de proxy: esos pasos faltan, los otros se pueden saltar.
        boolean essential = step < 2;
        switch (step) {
            case 0:
                text(c, (String) act(3).invoke(), 15, 0);
                button(c, this::scan, true, ActionButtonContent.ScanQrButton);
                button(c, act(28), true, ActionButtonContent.ManualPairButton);
                // done enables the Next button on essential pages and also selects its label.
                done = (Boolean) act(1).invoke();
                break;
            case 1:
                text(c, (String) act(5).invoke(), 15, 0);
                done = (Boolean) act(4).invoke();
                break;
            case 2:
                text(c, (String) act(6).invoke(), 15, 0);
                done = hasNotificationPermission();
                if (!done) {
                    button(c, () -> {
                        // No result callback is needed here, since the next render checks the
                        // permission again.
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                        return Unit.INSTANCE;
                    }, true, label("Dar el permiso"));
                }
                break;
            case 3:
                text(c, (String) act(7).invoke(), 15, 0);
                done = isBatteryOptimizationExempt();
                if (!done) {
                    // open catches ActivityNotFoundException, for phones that lack this settings
                    // screen.
                    button(c, () -> open(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Uri.parse("package:" + getPackageName()))), true, label("Que no la duerma"));
                }
                break;
            case 4:
                text(c, (String) act(8).invoke(), 15, 0);
                done = isRadioAwake();
                if (!done) {
                    // A Device Owner can write the setting itself, so the manual developer-option
                    // steps are listed only otherwise.
                    if (!canEnableDeveloperOptions()) {
                        new ListItemsComposable(0, 1, DEVELOPER_STEPS, act(25)).invoke(c, 0);
                    }
                    button(c, act(9), true, label("Activarlo"));
                }
                break;
            default:
                text(c, (String) act(11).invoke(), 15, 0);
                done = (Boolean) act(10).invoke();
                // The test rotation is enabled under the same condition that marks this page done.
                button(c, () -> rotate("prueba del asistente"), done, ActionButtonContent.RotateIpButton);
                break;
        }
        boolean finished = step == STEPS.length - 1;
        y.b_2.a(c, c_2.b(Y.l_2.a, 12));
        // Next is disabled only on an essential page that is not done. For example, page 0 while
        // unpaired is blocked, while page 3 without the battery exemption can still be skipped.
        J.s0_2.e(new CounterAction(finished, act(29), wizardStep), c_2.a, !(essential && !done), null, null, null, null,
                null, null, new ButtonLabelContent(finished, done, new StepState(essential && !done)), c, 0, 504);
        button(c, () -> {
            // Back lowers the step by one and is disabled on the first page, so the step never
            // drops below 0 through this button.
            wizardStep.h(step - 1);
            return Unit.INSTANCE;
        }, step > 0, ActionButtonContent.BackButton);
        button(c, act(29), true, ActionButtonContent.ExitButton);
    }

    private void manualPairDialog(M.o_2 c) {
        dialog(c, DialogTextContent.ManualPairPrompt);
        DialogTextContent.ServerAddressLabel.invoke(c, 0);
        field(c, server, c.label(() -> DialogTextContent.BrokerHostLabel.invoke(c, 0), null), false, value -> server = value);
        DialogTextContent.PanelTokenLabel.invoke(c, 0);
        field(c, token, "", true, value -> token = value);
        text(c, "Escribí ws:// delante del servidor si no usa cifrado (sólo en la LAN o por Tailscale).", 12,
                ((J.E_2) c.k(J.G_2.a)).s);
        button(c, () -> {
            savePair();
            return Unit.INSTANCE;
        }, true, ActionButtonContent.SaveButton);
        button(c, act(27), true, ActionButtonContent.CancelDialogButton);
        c.pop();
    }

    private void mobileDataDialog(M.o_2 c) {
        dialog(c, DialogTextContent.MobileDataOption);
        // The Device Owner path writes the setting through the policy controller. It then reports
        // the outcome by reading the setting back.
        if (canEnableDeveloperOptions()) {
            text(c, "Como Device Owner lo puedo activar yo, sin pasar por los Ajustes.", 15, 0);
            button(c, () -> {
                policy.enableMobileDataAlwaysOn();
                setRotating(false);
                showMessage(isRadioAwake() ? "Listo: la radio ya no se duerme."
                        : "No pude activarlo: mirá el registro de la app.");
                return Unit.INSTANCE;
            }, true, label("Activarlo ahora"));
        } else {
            text(c, "Está en Opciones de desarrollador. Si no las ves, seguí estos pasos:", 15, 0);
            new ListItemsComposable(0, 0, DEVELOPER_STEPS, act(17)).invoke(c, 0);
        }
        button(c, act(16), true, ActionButtonContent.DeveloperOptionsButton);
        button(c, act(17), true, ActionButtonContent.AboutPhoneButton);
        button(c, act(13), true, ActionButtonContent.CancelSettingsButton);
        c.pop();
    }

    // ── acciones ──

    private Object scan() {
        try {
            // Hands off to an external scanner through its SCAN intent. The text returns in
            // onActivityResult under REQUEST_SCAN.
            startActivityForResult(new Intent(SCAN_ACTION), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            showMessage("No hay un lector de QR instalado: emparejá «A mano».");
        }
        return Unit.INSTANCE;
    }

    private void savePair() {
        String host = server.trim();
        String scheme = "wss";
        if (host.startsWith("ws://")) {
            scheme = "ws";
            host = host.substring(5);
        } else if (host.startsWith("wss://")) {
            host = host.substring(6);
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        // An empty token stops here with a hint. Whether the host is valid is left to pairFromQr.
        if (token.trim().isEmpty()) {
            showMessage("Falta el token: copialo del panel y pegalo acá.");
            return;
        }
        // The form becomes the same kind of pair URI a scanned QR carries, with host, token and
        // scheme as query parameters. Uri.Builder encodes the parameters, so both paths go through
        // pairFromQr.
        String qr = new Uri.Builder().scheme("alvirel").authority("pair").appendQueryParameter("host", host)
                .appendQueryParameter("token", token.trim()).appendQueryParameter("scheme", scheme).build().toString();
        // On success the token is cleared and the dialog closed, while the server text is kept. On
        // failure both stay so the user can correct them.
        if (pair(qr, "No pude emparejar: revisá el servidor (host:puerto).")) {
            token = "";
            setProxyRunning(false);
        }
    }

    private boolean pair(String qr, String refusal) {
        if (!prefs.pairFromQr(qr)) {
            showMessage(refusal);
            return false;
        }
        showMessage("Emparejado con " + prefs.getBrokerHost() + ".");
        return true;
    }

    private Object startAgent() {
        // Refuses to start while unpaired. Otherwise it runs kind 0 and redraws again after 500
        // ms, so the status line can catch the service once it exists.
        if (!prefs.isPaired()) {
            showMessage("Primero emparejá el teléfono: escaneá el QR del panel.");
        } else {
            act(0).invoke();
            handler.postDelayed(this::render, 500);
        }
        return Unit.INSTANCE;
    }

    private Object rotate(String reason) {
        ProxyService service = ProxyService.instance;
        Tunnel tunnel = service == null ? null : service.getTunnel$app_release();
        // The three messages cover three cases: no service or tunnel, a rotation already running
        // (rotateInBackground returned false), and a rotation that has started.
        if (tunnel == null) {
            showMessage("El servicio no está corriendo: arrancalo primero.");
        } else if (!tunnel.rotateInBackground(reason)) {
            showMessage("Ya hay una rotación en curso.");
        } else {
            showMessage("Rotando la IP… mirá el estado del túnel.");
        }
        return Unit.INSTANCE;
    }

    private Object open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage("Este teléfono no tiene esa pantalla de ajustes.");
        }
        return Unit.INSTANCE;
    }

    // ── piezas de dibujo ──

    private Function0 act(int kind) {
        // A new action object on every call. Nothing is cached, so each render builds fresh ones.
        return new MainActivityAction(this, kind);
    }

    private static Function3 label(String text) {
        // Returns a button's content as a three-argument lambda that only draws the given text.
        return (scope, composer, changed) -> {
            J.N0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    (M.o_2) composer, 6, 0, 131070);
            return Unit.INSTANCE;
        };
    }

    private static void button(M.o_2 c, Function0 onClick, boolean enabled, Function3 content) {
        J.s0_2.e(onClick, c_2.a, enabled, null, null, null, null, null, null, content, c, 0, 504);
    }

    private static void text(M.o_2 c, String text, int sp, long color) {
        J.N0_2.b(text, null, color, f3.l_2.J(sp), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                c, 0, 0, 131058);
    }

    private static void section(M.o_2 c, String title) {
        new ListItemsComposable(0, 2, title, Y.l_2.a).invoke(c, 0);
    }

    /** Abre la tarjeta de un diálogo con su título; quien la llama la cierra con c.pop(). */
    private void dialog(M.o_2 c, DialogTextContent title) {
        card(c, 0xFFEDE7F6);
        TextView heading = c.add(new TextView(this), null);
        heading.setText(c.label(() -> title.invoke(c, 0), null));
        heading.setTextSize(19);
        heading.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void card(M.o_2 c, int color) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        // 12 dp is used for both padding and corner radius, with padV set to 4 on the margin
        // object. The card is pushed, so later views go into it until the caller pops.
        int pad = dp(12);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(12));
        card.setBackground(background);
        Y.o_2 margin = new Y.o_2(c_2.a);
        margin.padV = 4;
        c.push(card, margin);
    }

    private interface OnText {
        void set(String value);
    }

    private void field(M.o_2 c, String value, String hint, boolean secret, OnText onText) {
        EditText edit = c.add(new EditText(this), c_2.a);
        edit.setText(value);
        edit.setHint(hint);
        edit.setSingleLine(true);
        // TYPE_CLASS_TEXT is combined with one variation: visible password for the token, which
        // stays readable without suggestions, and URI for the server.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | (secret ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_URI));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is copied straight into the activity's field, which is where the next
                // render reads it from.
                onText.set(s.toString());
            }
        });
    }

    private int dp(int value) {
        // For example, 16 dp at density 2.75 gives 44 px after rounding.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Batería en %, o -1 si el sistema no la informa. */
    int batteryPercent() {
        // Registering a null receiver for the sticky battery broadcast only returns its last
        // value, and nothing stays registered.
        Intent battery = registerReceiver(null, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 45 on scale 50 gives 90. A missing level, or a scale of 0 or below, gives -1
        // instead of dividing.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** Operador de la red, o null si el teléfono no lo sabe. */
    String operatorName() {
        TelephonyManager telephony = getSystemService(TelephonyManager.class);
        String name = telephony == null ? null : telephony.getNetworkOperatorName();
        // Blank names count as unknown and return null. A non-blank name is returned as it is,
        // untrimmed.
        return name == null || name.trim().isEmpty() ? null : name;
    }
}
