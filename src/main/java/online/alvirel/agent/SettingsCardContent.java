/*
 * Builds the body of the settings-screen cards with Jetpack Compose, taking the composer and a
 * change mask as arguments and drawing one of three layouts chosen by the stored screen number.
 * The connection card turns SettingsState flags into switches, route and interval chips, and
 * buttons. The SIM card turns the optional simInfo JSON report into label/value rows, falling back
 * to values stored in SettingsState. The traffic card shows download and upload totals with two
 * vector icons, each built once and then cached in a static field. Every click handler is an
 * action object holding the MainActivity, so the callbacks reach back into the activity.
 */
package online.alvirel.agent;

import androidx.compose.foundation.layout.FillElement;

import java.util.Iterator;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Content of the cards on the settings screen, chosen by {@code screen}:
 * 0 shows the connection options, 1 the SIM details, anything else the traffic totals.
 */
public final class SettingsCardContent implements Function3<Object, Object, Object, Object> {
    /**
     * Receiver of the row helpers (switchRow, infoRow, trafficStat), and passed to every action
     * object built here, so each callback acts on this activity.
     */
    public final MainActivity activity;
    /**
     * Read afresh on each invoke; this class never writes to it, so the cards reflect whatever the
     * state holds when the content is rebuilt.
     */
    public final SettingsState state;
    /**
     * Selects the layout in invoke: only 0 and 1 have their own case, so any other value, such as
     * 2 or -1, draws the traffic card.
     */
    public final int screen;

    /**
     * Takes the screen number explicitly, unlike the two-argument constructor, which always picks
     * 1.
     */
    public SettingsCardContent(MainActivity mainActivity, SettingsState settingsState, int screen) {
        this.screen = screen;
        this.activity = mainActivity;
        this.state = settingsState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Base modifier reused for every spacer, divider and chip row in the connection card.
        Y.l_2 modifier = Y.l_2.a;
        MainActivity mainActivity = activity;
        Unit unit = Unit.INSTANCE;
        SettingsState settingsState = state;
        switch (screen) {
            case 0:
                {
                    M.o_2 composer = (M.o_2) obj2;
                    int changed = ((Number) obj3).intValue();
                    // Redraws unless the mask masked with 0x11 equals 16 and composer.y() returns
                    // true; in that case only composer.L() runs. Example: a mask of 0x10 gives 16
                    // and may skip, while 0x11 gives 17 and always redraws.
                    if ((changed & 0x11) != 16 || !composer.y()) {
                        boolean alwaysMobileData = settingsState.alwaysMobileData;
                        // Each composer.Q(key) here is closed by a composer.q(false) once its
                        // callback is chosen, so the open and close calls stay paired.
                        composer.Q(-803921908);
                        boolean activityChanged = composer.h(mainActivity);
                        Object mobileDataCallback = composer.H();
                        M.V_2 empty = M.k_2.a;
                        // Reuses the object that composer.H() returns unless composer.h reports a
                        // different activity or the slot still holds the empty marker M.k_2.a;
                        // only then is a new action built and handed to composer.Y, so the same
                        // callback instance survives redraws.
                        if (activityChanged || mobileDataCallback == empty) {
                            // Both switches use SettingSwitchAction; the integer (0 here, 1 for
                            // the boot switch) is what tells them apart, so swapping the values
                            // would swap which setting each switch changes.
                            mobileDataCallback = new SettingSwitchAction(mainActivity, 0);
                            composer.Y(mobileDataCallback);
                        }
                        Function1 onMobileDataChange = (Function1) mobileDataCallback;
                        composer.q(false);
                        activity.switchRow("Salir siempre por datos m\u00f3viles",
                                "Aunque el tel\u00e9fono est\u00e9 en WiFi, el proxy sale por la SIM.", alwaysMobileData,
                                onMobileDataChange, composer, 54);
                        composer.Q(-803914931);
                        boolean activityChangedForBoot = composer.h(mainActivity);
                        Object bootCallback = composer.H();
                        if (activityChangedForBoot || bootCallback == empty) {
                            bootCallback = new SettingSwitchAction(mainActivity, 1);
                            composer.Y(bootCallback);
                        }
                        Function1 onStartOnBootChange = (Function1) bootCallback;
                        composer.q(false);
                        boolean startOnBoot = settingsState.startOnBoot;
                        activity.switchRow("Arrancar al encender", "Levanta el t\u00fanel solo despu\u00e9s de un corte de luz.",
                                startOnBoot, onStartOnBootChange, composer, 54);
                        // Spacer of height 14 between the switches and the route section.
                        y.b_2.a(composer, androidx.compose.foundation.layout.c_2.b(modifier, 14));
                        J.N0_2.b("V\u00eda para cambiar la IP", null, 0L, f3.l_2.J(14), null, null, null, 0L, null,
                                null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131062);
                        // Hints use text size 12 and take their colour from field s of the value
                        // composer.k(J.G_2.a) returns, while titles use size 14 and the default
                        // colour.
                        long routeHintSize = f3.l_2.J(12);
                        J.N0_2.b("\u00abAutom\u00e1tico\u00bb usa la mejor que tenga el tel\u00e9fono. Fijala si quer\u00e9s que use una en concreto y te avise cuando no est\u00e9 disponible, en vez de cambiar de v\u00eda por lo bajo.",
                                null, ((J.E_2) composer.k(J.G_2.a)).s, routeHintSize, null, null, null, 0L, null, null,
                                0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                        // The gap of 8 is used for the spacers and also as the chip spacing inside
                        // both chip rows.
                        float gap = 8;
                        y.b_2.a(composer, androidx.compose.foundation.layout.c_2.b(modifier, gap));
                        y.a_2 arrangement = y.i.a;
                        y.e_2 spacedBy = new y.e_2(gap);
                        Y.f_2 alignment = Y.b_2.m;
                        // Row policy built from the spacing and the alignment Y.b_2.m; the same
                        // alignment is reused for the rotation row.
                        y.F_2 routeRowPolicy = y.E_2.a(spacedBy, alignment, composer, 6);
                        // The key hash and locals are read before composer.S() opens the row node,
                        // then written into that node below.
                        int routeRowKeyHash = composer.N_3;
                        M.m0_2 routeRowLocals = composer.m();
                        Y.o_2 routeRowModifier = Y.a_2.d(composer, modifier);
                        x0.j nodeFactory = x0.e_2.b;
                        // composer.M_3 decides between creating the node through
                        // composer.l(nodeFactory) and calling composer.b0() instead.
                        composer.S();
                        if (composer.M_3) {
                            composer.l(nodeFactory);
                        } else {
                            composer.b0();
                        }
                        // Policy, locals, key hash and modifier are applied in this order right
                        // after the node is opened and before any child chip is added.
                        M.d_2.N(x0.e_2.e, composer, routeRowPolicy);
                        M.d_2.N(x0.e_2.d, composer, routeRowLocals);
                        x0.d_2 setKeyHash = x0.e_2.f;
                        // The key hash is written when composer.M_3 is set or when the stored
                        // value differs from routeRowKeyHash; otherwise the write is skipped.
                        if (composer.M_3 || !Intrinsics.areEqual(composer.H(), routeRowKeyHash)) {
                            ComposeNodes.setCompositeKeyHash(routeRowKeyHash, composer, routeRowKeyHash, setKeyHash);
                        }
                        M.d_2.N(x0.e_2.c, composer, routeRowModifier);
                        // Group opened before the chip loop; it is closed by composer.q(false)
                        // after the loop, and composer.q(true) then closes the row opened by
                        // composer.S().
                        composer.Q(2083416951);
                        // One chip per way of changing the IP: key and label
                        Iterator routes = CollectionsKt.listOf(new Pair[]{new Pair<>("auto", "Autom\u00e1tico"),
                                new Pair<>("asistente", "Asistente"), new Pair<>("owner", "Device Owner")}).iterator();
                        // Declared outside the loop because the reboot hint further down reads
                        // both. They are assigned on every pass before the hasNext check, so they
                        // hold the current capabilities even after the loop exits.
                        DeviceCapabilities capabilities;
                        boolean deviceOwner;
                        while (true) {
                            boolean hasNext = routes.hasNext();
                            capabilities = settingsState.capabilities;
                            deviceOwner = capabilities.isDeviceOwner;
                            if (!hasNext) {
                                break;
                            }
                            Pair route = (Pair) routes.next();
                            String routeKey = (String) route.getFirst();
                            String routeLabel = (String) route.getSecond();
                            boolean enabled;
                            // The enabled rule: "auto" is always enabled, "asistente" only when
                            // capabilities.assistantEnabled is true, and "owner" only when
                            // isDeviceOwner is true. Example: with the assistant on and no device
                            // owner, only the "owner" chip is disabled.
                            if (Intrinsics.areEqual(routeKey, "asistente")) {
                                if (capabilities.assistantEnabled) {
                                    enabled = true;
                                } else {
                                    enabled = false;
                                }
                            } else if (!Intrinsics.areEqual(routeKey, "owner") || deviceOwner) {
                                enabled = true;
                            } else {
                                enabled = false;
                            }
                            // The selected state calls equals on ipChangeRoute, so that field must
                            // be non-null here; a stored value matching none of the three keys
                            // leaves no chip selected.
                            boolean selected = settingsState.ipChangeRoute.equals(routeKey);
                            composer.Q(751524109);
                            // The callback is keyed on both the activity and routeKey, so each of
                            // the three chips keeps its own SelectOptionAction instead of sharing
                            // the first one cached.
                            boolean routeKeysChanged = composer.h(mainActivity) | composer.f(routeKey);
                            Object routeCallback = composer.H();
                            if (routeKeysChanged || routeCallback == empty) {
                                // Mode 0 together with routeKey tells the action which option to
                                // store when the chip is clicked.
                                routeCallback = new SelectOptionAction(mainActivity, 0, routeKey);
                                composer.Y(routeCallback);
                            }
                            Function0 onRouteClick = (Function0) routeCallback;
                            composer.q(false);
                            // The chip label comes from OptionLabel wrapped by U.f_2.b under a
                            // fixed key; a disabled chip is still drawn but receives enabled
                            // false.
                            J.D_2.a(selected, onRouteClick,
                                    U.f_2.b(-395525597, new OptionLabel(0, routeLabel), composer), null, enabled, null,
                                    null, null, null, null, null, null, composer, 384, 0, 4072);
                        }
                        composer.q(false);
                        composer.q(true);
                        float dividerPadding = 16;
                        // Divider placed inside a modifier padded with dividerPadding (16); the
                        // same call closes the rotation section below.
                        J.s0_2.d(androidx.compose.foundation.layout.b_2.h(modifier, 0.0F, dividerPadding, 1), 0.0F, 0L,
                                composer, 6);
                        J.N0_2.b("Asistente de configuraci\u00f3n", null, 0L, f3.l_2.J(14), null, null, null, 0L, null,
                                null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131062);
                        long wizardHintSize = f3.l_2.J(12);
                        // localColors is read once and reused for the rotation hint that follows.
                        M.P0_2 localColors = J.G_2.a;
                        J.N0_2.b("Repasa paso a paso todo lo que este tel\u00e9fono necesita para servir de proxy, y comprueba cada cosa en vivo.",
                                null, ((J.E_2) composer.k(localColors)).s, wizardHintSize, null, null, null, 0L, null,
                                null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                        float buttonGap = 10;
                        y.b_2.a(composer, androidx.compose.foundation.layout.c_2.b(modifier, buttonGap));
                        composer.Q(-803838432);
                        boolean activityChangedForWizard = composer.h(mainActivity);
                        Object wizardCallback = composer.H();
                        if (activityChangedForWizard || wizardCallback == empty) {
                            // The wizard button and the reboot button share the MainActivityAction
                            // class and differ only in the integer code, 21 here and 22 for
                            // reboot.
                            wizardCallback = new MainActivityAction(mainActivity, 21);
                            composer.Y(wizardCallback);
                        }
                        Function0 onWizardClick = (Function0) wizardCallback;
                        composer.q(false);
                        // The button fills the width through the FillElement in c_2.a, and its
                        // content comes from ActionButtonContent.WizardButton.
                        J.s0_2.e(onWizardClick, androidx.compose.foundation.layout.c_2.a, false, null, null, null, null,
                                null, null, ActionButtonContent.WizardButton, composer, 805306416, 508);
                        y.b_2.a(composer, androidx.compose.foundation.layout.c_2.b(modifier, gap));
                        J.N0_2.b("Rotaci\u00f3n autom\u00e1tica desde el tel\u00e9fono", null, 0L, f3.l_2.J(14), null,
                                null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131062);
                        long rotationHintSize = f3.l_2.J(12);
                        J.N0_2.b("Sigue rotando aunque el servidor est\u00e9 ca\u00eddo o sin red.", null,
                                ((J.E_2) composer.k(localColors)).s, rotationHintSize, null, null, null, 0L, null, null,
                                0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                        y.b_2.a(composer, androidx.compose.foundation.layout.c_2.b(modifier, gap));
                        y.a_2 rotationArrangement = y.i.a;
                        // Same row structure as the route chips, with its own spacing object and
                        // its own key hash, locals and modifier.
                        y.F_2 rotationRowPolicy = y.E_2.a(new y.e_2(gap), alignment, composer, 6);
                        int rotationRowKeyHash = composer.N_3;
                        M.m0_2 rotationRowLocals = composer.m();
                        Y.o_2 rotationRowModifier = Y.a_2.d(composer, modifier);
                        x0.j rotationNodeFactory = x0.e_2.b;
                        composer.S();
                        if (composer.M_3) {
                            composer.l(rotationNodeFactory);
                        } else {
                            composer.b0();
                        }
                        M.d_2.N(x0.e_2.e, composer, rotationRowPolicy);
                        M.d_2.N(x0.e_2.d, composer, rotationRowLocals);
                        x0.d_2 setRotationKeyHash = x0.e_2.f;
                        if (composer.M_3 || !Intrinsics.areEqual(composer.H(), rotationRowKeyHash)) {
                            ComposeNodes.setCompositeKeyHash(rotationRowKeyHash, composer, rotationRowKeyHash,
                                    setRotationKeyHash);
                        }
                        M.d_2.N(x0.e_2.c, composer, rotationRowModifier);
                        // Group around the interval chips, closed by composer.q(false) after the
                        // loop and followed by composer.q(true) for the row.
                        composer.Q(2083490377);
                        // Rotation intervals in minutes, 0 turns rotation off
                        Iterator intervals = CollectionsKt.listOf(new Integer[]{0, 10, 30, 60}).iterator();
                        // Fixed list of four chips; order here is display order.
                        while (intervals.hasNext()) {
                            int minutes = ((Number) intervals.next()).intValue();
                            // Exact match against rotationMinutes: a stored 30 selects the third
                            // chip, while a stored 15 selects none.
                            boolean selected = settingsState.rotationMinutes == minutes;
                            composer.Q(751590353);
                            // Keyed on minutes as well as the activity, so each interval keeps its
                            // own RotationIntervalAction.
                            boolean intervalKeysChanged = composer.h(mainActivity) | composer.d(minutes);
                            Object intervalCallback = composer.H();
                            if (intervalKeysChanged || intervalCallback == empty) {
                                intervalCallback = new RotationIntervalAction(mainActivity, minutes);
                                composer.Y(intervalCallback);
                            }
                            Function0 onIntervalClick = (Function0) intervalCallback;
                            composer.q(false);
                            J.D_2.a(selected, onIntervalClick,
                                    U.f_2.b(1850782943, new RotationIntervalLabel(minutes), composer), null, false, null,
                                    null, null, null, null, null, null, composer, 384, 0, 4088);
                        }
                        composer.q(false);
                        composer.q(true);
                        J.s0_2.d(androidx.compose.foundation.layout.b_2.h(modifier, 0.0F, dividerPadding, 1), 0.0F, 0L,
                                composer, 6);
                        J.N0_2.b("Reiniciar el tel\u00e9fono", null, 0L, f3.l_2.J(14), null, null, null, 0L, null, null,
                                0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131062);
                        // The hint depends on the capabilities read during the route loop: root or
                        // device owner gives the short downtime warning, for example hasRoot false
                        // with device owner true; with neither, it gives the text asking the user
                        // to tap for how to enable it.
                        String rebootHint = capabilities.hasRoot || deviceOwner
                                ? "El equipo va a estar fuera de l\u00ednea uno o dos minutos."
                                : "Este equipo no puede: no es Device Owner ni tiene root. Toc\u00e1 el bot\u00f3n para ver c\u00f3mo habilitarlo.";
                        long rebootHintSize = f3.l_2.J(12);
                        M.P0_2 rebootColors = J.G_2.a;
                        J.N0_2.b(rebootHint, null, ((J.E_2) composer.k(rebootColors)).s, rebootHintSize, null, null,
                                null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
                        y.b_2.a(composer, androidx.compose.foundation.layout.c_2.b(modifier, buttonGap));
                        composer.Q(-803772924);
                        boolean activityChangedForReboot = composer.h(mainActivity);
                        Object rebootCallback = composer.H();
                        if (activityChangedForReboot || rebootCallback == empty) {
                            // Code 22 is built the same way as the wizard action and is cached by
                            // the same activity check.
                            rebootCallback = new MainActivityAction(mainActivity, 22);
                            composer.Y(rebootCallback);
                        }
                        Function0 onRebootClick = (Function0) rebootCallback;
                        composer.q(false);
                        FillElement fillWidth = androidx.compose.foundation.layout.c_2.a;
                        y.A_2 buttonPadding = J.l_2.a;
                        // The button colours come from J.l_2.b on the colour value, called with
                        // baseColor in the first, third and fourth places and accentColor in the
                        // second.
                        long accentColor = n3.c_2.d;
                        long baseColor = f0.u_2.g;
                        J.s0_2.e(onRebootClick, fillWidth, false, null,
                                J.l_2.b((J.E_2) composer.k(rebootColors)).a(baseColor, accentColor, baseColor, baseColor),
                                null, null, null, null, ActionButtonContent.RestartNowButton, composer, 805306416,
                                492);
                        // The connection card returns here, so the skip branch below runs only
                        // when the redraw condition failed.
                        return unit;
                    }
                    composer.L();
                    return unit;
                }
            case 1:
                {
                    M.o_2 composer = (M.o_2) obj2;
                    int changed = ((Number) obj3).intValue();
                    // Same mask test as the other cases, written the other way round: the skip
                    // call comes first and the card is drawn in the else branch.
                    if ((changed & 0x11) == 16 && composer.y()) {
                        composer.L();
                    } else {
                        // simInfo may be null when no report exists; every row below then falls
                        // back to stored values or an em dash, so the card still shows its fixed
                        // rows.
                        JSONObject simInfo = settingsState.simInfo;
                        String simState;
                        if (simInfo != null) {
                            // A null result, or a blank value, shows an em dash, as
                            // does a missing report.
                            simState = simInfo.optString("estado_sim", "");
                            if (simState != null) {
                                if (StringsKt.isBlank(simState)) {
                                    simState = null;
                                }
                                if (simState == null) {
                                    simState = "\u2014";
                                }
                            } else {
                                simState = "\u2014";
                            }
                        } else {
                            simState = "\u2014";
                        }
                        // Rows are drawn in a fixed order; optional rows (network, roaming, slots)
                        // are only left out, never moved.
                        mainActivity.infoRow("Estado SIM", simState, composer, 6);
                        String operator;
                        // Operator from the SIM report, else the last known one
                        operatorLookup: {
                            if (simInfo != null) {
                                operator = simInfo.optString("operador", "");
                                if (operator != null) {
                                    if (StringsKt.isBlank(operator)) {
                                        operator = null;
                                    }
                                    if (operator != null) {
                                        break operatorLookup;
                                    }
                                }
                            }
                            // Reached when there is no report, the lookup gave null, or the value
                            // was blank.
                            operator = settingsState.operatorName;
                            if (operator == null) {
                                operator = "\u2014";
                            }
                        }
                        mainActivity.infoRow("Operador", operator, composer, 6);
                        String mcc;
                        // mcc and mnc are null when there is no report, when the lookup gives
                        // null, or when the value is blank.
                        if (simInfo == null || (mcc = simInfo.optString("mcc", "")) == null || StringsKt.isBlank(mcc)) {
                            mcc = null;
                        }
                        String mnc;
                        if (simInfo == null || (mnc = simInfo.optString("mnc", "")) == null || StringsKt.isBlank(mnc)) {
                            mnc = null;
                        }
                        composer.Q(1897000369);
                        // The network row appears only when mcc is present. Example: mcc "214",
                        // mnc "01" and pais "ES" give "214-01  (ES)"; with a blank pais the text
                        // is "214-01".
                        if (mcc != null) {
                            // mcc being non-null here implies simInfo is non-null, so this lookup
                            // cannot hit a null report.
                            String country = simInfo.optString("pais", "");
                            if (StringsKt.isBlank(country)) {
                                country = "";
                            }
                            // The country suffix is added only when the country is not blank; otherwise the row ends after mnc.
                            mainActivity.infoRow("Red", mcc + "-" + mnc
                                    + String.valueOf(StringsKt.isBlank(country) ? "" : "  (" + country + ")"), composer,
                                    6);
                        }
                        // Closes the group opened just before the mcc check on both branches, so
                        // the group count is the same whether or not the network row was drawn.
                        composer.q(false);
                        String technology;
                        // Technology from the SIM report, else the last known one
                        technologyLookup: {
                            if (simInfo != null) {
                                technology = simInfo.optString("tecnologia", "");
                                if (technology != null) {
                                    if (StringsKt.isBlank(technology)) {
                                        technology = null;
                                    }
                                    if (technology != null) {
                                        break technologyLookup;
                                    }
                                }
                            }
                            // Same fallback order as the operator: report value, then the stored
                            // networkTechnology, then an em dash.
                            technology = settingsState.networkTechnology;
                            if (technology == null) {
                                technology = "\u2014";
                            }
                        }
                        mainActivity.infoRow("Tecnolog\u00eda", technology, composer, 6);
                        JSONObject signal;
                        if (simInfo != null) {
                            // senal must be a nested JSON object; anything else leaves signal null
                            // and drops the report's dbm, bars and note.
                            signal = simInfo.optJSONObject("senal");
                        } else {
                            signal = null;
                        }
                        Object dbmValue;
                        if (signal != null) {
                            dbmValue = signal.opt("dbm");
                        } else {
                            dbmValue = null;
                        }
                        Integer dbm;
                        // Only an Integer instance counts: a dbm stored as text or a fractional
                        // number becomes null and the stored signalDbm is used instead.
                        if (dbmValue instanceof Integer) {
                            dbm = (Integer) dbmValue;
                        } else {
                            dbm = null;
                        }
                        if (dbm == null) {
                            // Fallback to the stored reading, which may itself be null.
                            dbm = settingsState.signalDbm;
                        }
                        Object barsValue;
                        if (signal != null) {
                            barsValue = signal.opt("barras");
                        } else {
                            barsValue = null;
                        }
                        // Bars have no stored fallback, so a reading taken from signalDbm can only
                        // be shown with bars if the report also holds them.
                        Integer bars;
                        if (barsValue instanceof Integer) {
                            bars = (Integer) barsValue;
                        } else {
                            bars = null;
                        }
                        String signalText;
                        // Text is chosen in this order: dbm with bars, dbm alone, the report's
                        // note, then an em dash. The note is used only when no dbm is known from
                        // either source.
                        if (dbm != null && bars != null) {
                            // Four-segment bar: filled for the reported bars, hollow for the rest
                            String filledBars = StringsKt.repeat("\u25ae", bars);
                            // The hollow count is 4 less bars kept within 0..4, while the filled count
                            // takes bars as reported.
                            String emptyBars = StringsKt.repeat("\u25af", 4 - RangesKt.coerceIn(bars.intValue(), 0, 4));
                            // Example: dbm -95 and bars 2 give "-95 dBm  (▮▮▯▯)"; bars 6 gives six
                            // filled marks and no hollow ones.
                            signalText = dbm + " dBm  (" + filledBars + emptyBars + ")";
                        } else if (dbm != null) {
                            // Typical when the value came from signalDbm or the report had no
                            // integer barras, e.g. "-101 dBm".
                            signalText = dbm + " dBm";
                        } else if (signal != null) {
                            // A blank or missing note still leaves an em dash, because the signal
                            // object exists but holds nothing usable.
                            signalText = signal.optString("nota", "");
                            if (signalText != null) {
                                if (StringsKt.isBlank(signalText)) {
                                    signalText = null;
                                }
                                if (signalText == null) {
                                    signalText = "\u2014";
                                }
                            } else {
                                signalText = "\u2014";
                            }
                        } else {
                            signalText = "\u2014";
                        }
                        mainActivity.infoRow("Se\u00f1al", signalText, composer, 6);
                        composer.Q(1897031310);
                        // The roaming row is drawn only when the report sets roaming to true; a
                        // missing key or no report leaves it out.
                        if (simInfo != null && simInfo.optBoolean("roaming", false)) {
                            mainActivity.infoRow("Roaming", "S\u00cd \u2014 ojo con el costo", composer, 54);
                        }
                        composer.q(false);
                        String number;
                        if (simInfo != null) {
                            // Same blank-to-dash rule as the SIM state, with no stored fallback.
                            number = simInfo.optString("numero", "");
                            if (number != null) {
                                if (StringsKt.isBlank(number)) {
                                    number = null;
                                }
                                if (number == null) {
                                    number = "\u2014";
                                }
                            } else {
                                number = "\u2014";
                            }
                        } else {
                            number = "\u2014";
                        }
                        mainActivity.infoRow("N\u00famero", number, composer, 6);
                        // Any negative percentage shows an em dash; 87 shows "87%" and 0 shows
                        // "0%".
                        int batteryPercent = settingsState.batteryPercent;
                        mainActivity.infoRow("Bater\u00eda", batteryPercent >= 0 ? batteryPercent + "%" : "\u2014",
                                composer, 6);
                        JSONArray sims;
                        if (simInfo != null) {
                            // sims must be a JSON array; anything else is treated as absent.
                            sims = simInfo.optJSONArray("sims");
                        } else {
                            sims = null;
                        }
                        if (sims != null) {
                            // Per-slot details only when more than one SIM is installed
                            if (sims.length() > 1) {
                                // Spacer of height 10 before the "SIM instaladas" header, drawn
                                // only in the multi-SIM case.
                                y.b_2.a(composer, androidx.compose.foundation.layout.c_2.b(modifier, 10));
                                long headerSize = f3.l_2.J(12);
                                L0.k_2 headerWeight = L0.k_2.g;
                                J.N0_2.b("SIM instaladas", null, ((J.E_2) composer.k(J.G_2.a)).s, headerSize, null,
                                        headerWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                                        199686, 0, 131026);
                                int count = sims.length();
                                // The length is read once into count, and entries are fetched by
                                // index with opt, so each slot keeps its array position.
                                for (int index = 0; index < count; index++) {
                                    // Opened for every index and closed with composer.q(false) on
                                    // both branches, so skipped entries keep the group calls
                                    // balanced.
                                    composer.Q(-1320543975);
                                    Object entry = sims.opt(index);
                                    JSONObject sim;
                                    // Entries that are not JSONObject objects are skipped without a
                                    // row.
                                    if (entry instanceof JSONObject) {
                                        sim = (JSONObject) entry;
                                    } else {
                                        sim = null;
                                    }
                                    if (sim == null) {
                                        composer.q(false);
                                    } else {
                                        // A missing ranura reads as 0, giving "Ranura 0".
                                        String slotLabel = "Ranura " + sim.optInt("ranura", 0);
                                        String simOperator = sim.optString("operador", "");
                                        if (StringsKt.isBlank(simOperator)) {
                                            simOperator = null;
                                        }
                                        String simCountry = sim.optString("pais", "");
                                        if (StringsKt.isBlank(simCountry)) {
                                            simCountry = null;
                                        }
                                        // Blank operator and country are set to null before the
                                        // join. When the joined text is blank, the row shows a
                                        // dash.
                                        String slotDetails = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{simOperator, simCountry}),
                                                " \u00b7 ", "", "", -1, "...", null);
                                        // Example: operator "X" and country "AR" give "X · AR";
                                        // both blank give an empty list, an empty join and so the
                                        // dash.
                                        if (StringsKt.isBlank(slotDetails)) {
                                            slotDetails = "\u2014";
                                        }
                                        mainActivity.infoRow(slotLabel, slotDetails, composer, 0);
                                        composer.q(false);
                                    }
                                }
                            }
                        }
                    }
                    return unit;
                }
            default:
                {
                    M.o_2 composer = (M.o_2) obj2;
                    int changed = ((Number) obj3).intValue();
                    if ((changed & 0x11) == 16 && composer.y()) {
                        composer.L();
                    } else {
                        FillElement fillWidth = androidx.compose.foundation.layout.c_2.a;
                        // A row filling the width, arranged by y.i.e with alignment Y.b_2.m,
                        // holding both traffic stats.
                        y.F_2 rowPolicy = y.E_2.a(y.i.e, Y.b_2.m, composer, 6);
                        int rowKeyHash = composer.N_3;
                        M.m0_2 rowLocals = composer.m();
                        Y.o_2 rowModifier = Y.a_2.d(composer, fillWidth);
                        x0.j nodeFactory = x0.e_2.b;
                        composer.S();
                        if (composer.M_3) {
                            composer.l(nodeFactory);
                        } else {
                            composer.b0();
                        }
                        M.d_2.N(x0.e_2.e, composer, rowPolicy);
                        M.d_2.N(x0.e_2.d, composer, rowLocals);
                        x0.d_2 setKeyHash = x0.e_2.f;
                        if (composer.M_3 || !Intrinsics.areEqual(composer.H(), rowKeyHash)) {
                            ComposeNodes.setCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash);
                        }
                        M.d_2.N(x0.e_2.c, composer, rowModifier);
                        // The downloaded total is turned into display text by H2.a_2.g before it
                        // is passed to the row.
                        String downloaded = H2.a_2.g(settingsState.downloaded);
                        // Download icon, built once and cached
                        l0.f_2 downloadIcon = a.a_2.a;
                        // The icon lives in the static field a.a_2.a: it is built on the first
                        // draw when the field is null, stored at the end of this block, and reused
                        // by every later draw and instance.
                        if (downloadIcon == null) {
                            // Builder named "Filled.Download" with a 24 by 24 size and viewport.
                            l0.e_2 builder = new l0.e_2("Filled.Download", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = l0.G_2.a;
                            f0.Q_2 fill = new f0.Q_2(f0.u_2.b);
                            // The first six path calls, ending at the first c(), are the same in
                            // the upload icon; the two icons differ only in the second subpath.
                            M.N0_2 path = new M.N0_2(2);
                            path.i(5.0F, 20.0F);
                            path.f(14.0F);
                            path.m(-2.0F);
                            path.e(5.0F);
                            path.l(20.0F);
                            path.c();
                            path.i(19.0F, 9.0F);
                            path.f(-4.0F);
                            path.l(3.0F);
                            path.e(9.0F);
                            path.m(6.0F);
                            path.e(5.0F);
                            path.h(7.0F, 7.0F);
                            path.g(19.0F, 9.0F);
                            path.c();
                            // The finished path is added with the fill before builder.b() produces
                            // the icon that gets cached.
                            l0.e_2.a(builder, path.d, fill);
                            downloadIcon = builder.b();
                            a.a_2.a = downloadIcon;
                        }
                        long downloadColor = n3.c_2.b;
                        // The download stat uses colour n3.c_2.b, the upload stat n3.c_2.a.
                        activity.trafficStat("Bajada", downloaded, downloadIcon, downloadColor, composer, 3078);
                        String uploaded = H2.a_2.g(settingsState.uploaded);
                        // Upload icon, built once and cached
                        l0.f_2 uploadIcon = f3.l_2.e;
                        // Cached in the static f3.l_2.e; the chained assignment below stores the
                        // built icon and keeps it in the local in one step.
                        if (uploadIcon == null) {
                            l0.e_2 builder = new l0.e_2("Filled.Upload", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = l0.G_2.a;
                            f0.Q_2 fill = new f0.Q_2(f0.u_2.b);
                            M.N0_2 path = new M.N0_2(2);
                            path.i(5.0F, 20.0F);
                            path.f(14.0F);
                            path.m(-2.0F);
                            path.e(5.0F);
                            path.l(20.0F);
                            path.c();
                            path.i(5.0F, 10.0F);
                            path.f(4.0F);
                            path.m(6.0F);
                            path.f(6.0F);
                            path.m(-6.0F);
                            path.f(4.0F);
                            path.h(-7.0F, -7.0F);
                            path.g(5.0F, 10.0F);
                            path.c();
                            l0.e_2.a(builder, path.d, fill);
                            uploadIcon = f3.l_2.e = builder.b();
                        }
                        activity.trafficStat("Subida", uploaded, uploadIcon, n3.c_2.a, composer, 3078);
                        // Closes the row node opened by composer.S() after both stats are added.
                        composer.q(true);
                    }
                    return unit;
                }
        }
    }

    /**
     * Always selects screen 1, the SIM details card, and takes its arguments in the opposite order
     * to the three-argument constructor.
     */
    public SettingsCardContent(SettingsState settingsState, MainActivity mainActivity) {
        this.screen = 1;
        this.state = settingsState;
        this.activity = mainActivity;
    }
}
