/*
 * Drives the real MainActivity the way a user would. It finds views by their exact visible text,
 * clicks them, and checks what ends up in AgentSettings, the alarm manager and the latest toast.
 * views() flattens the content tree and find() returns the first TextView with matching text, or
 * null. Tests use that null to prove a dialog or screen has gone. click() fails the test if the
 * target is missing or disabled, instead of clicking silently. Robolectric gives each test a fresh
 * application, so prefs starts empty every time.
 */
package online.alvirel.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the same application's storage that the activity writes, so the test reads back what
     * the screens saved.
     */
    private final AgentSettings prefs = new AgentSettings(app);

    private static MainActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any lookup.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Pre-order walk that includes the root itself.
     */
    private static void views(View view, List<View> all) {
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    private static List<View> views(Activity activity) {
        List<View> all = new ArrayList<>();
        views(activity.findViewById(android.R.id.content), all);
        return all;
    }

    /**
     * Matches the whole text exactly, not a prefix, and only under the content view.
     */
    private static TextView find(Activity activity, String text) {
        for (View view : views(activity)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        return null;
    }

    private static void click(Activity activity, String text) {
        TextView view = find(activity, text);
        assertNotNull("no está «" + text + "»", view);
        assertTrue("«" + text + "» está deshabilitado", view.isEnabled());
        view.performClick();
    }

    /**
     * Edit fields come back in tree order; the tests rely on index 0 being the server and index 1
     * the token.
     */
    private static List<EditText> fields(Activity activity) {
        List<EditText> fields = new ArrayList<>();
        for (View view : views(activity)) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            }
        }
        return fields;
    }

    private static List<?> alarms(Application app) {
        // Only the number of scheduled alarms is checked.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void scanResultPairs() {
        MainActivity activity = open();
        click(activity, "Escanear QR");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // scheme=ws turns TLS off, and the stored host keeps host:port.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "alvirel://pair?host=127.0.0.1:8765&token=abc&scheme=ws"));
        assertTrue(prefs.isPaired());
        assertEquals("127.0.0.1:8765", prefs.getBrokerHost());
        // The default of true means this passes only if false was actually written.
        assertFalse(prefs.preferences.getBoolean("use_tls", true));
        assertNotNull(find(activity, "Desemparejar este teléfono"));
    }

    @Test
    public void scanOfAnotherQrIsRefused() {
        MainActivity activity = open();
        click(activity, "Escanear QR");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://127.0.0.1/?host=a&token=b"));
        assertFalse(prefs.isPaired());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ese QR no sirve"));
    }

    @Test
    public void manualDialogRefusesEmptyTokenThenPairs() {
        MainActivity activity = open();
        click(activity, "A mano");
        fields(activity).get(0).setText("wss://127.0.0.1:8443/");
        click(activity, "Guardar");
        assertEquals("Falta el token: copialo del panel y pegalo acá.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPaired());
        // El servidor escrito sigue en el campo después del aviso.
        assertEquals("wss://127.0.0.1:8443/", fields(activity).get(0).getText().toString());
        fields(activity).get(1).setText(" tok ");
        click(activity, "Guardar");
        assertTrue(prefs.isPaired());
        assertEquals("127.0.0.1:8443", prefs.getBrokerHost());
        // Default false, so true must really have been stored.
        assertTrue(prefs.preferences.getBoolean("use_tls", false));
        // A successful save closes the dialog, so its button is no longer found.
        assertNull(find(activity, "Guardar"));
    }

    @Test
    public void manualDialogWsPrefixPairsWithoutTls() {
        MainActivity activity = open();
        click(activity, "A mano");
        fields(activity).get(0).setText("ws://127.0.0.1:8765");
        fields(activity).get(1).setText("tok");
        click(activity, "Guardar");
        assertEquals("127.0.0.1:8765", prefs.getBrokerHost());
        assertFalse(prefs.preferences.getBoolean("use_tls", true));
    }

    @Test
    public void statusWarnsAboutLanHost() {
        // A 192.168.x.x host counts as a local-network address and triggers the warning in the
        // status text.
        prefs.pairFromQr("alvirel://pair?host=192.168.1.20:8765&token=abc&scheme=ws");
        MainActivity activity = open();
        assertNotNull(find(activity, "Emparejado con 192.168.1.20:8765\n\n\u26a0\ufe0f «192.168.1.20» es una dirección de "
                + "RED LOCAL. Este teléfono va a conectar sólo mientras esté en esa misma WiFi: por datos móviles no "
                + "puede alcanzarla nunca.\n\nPara que funcione desde cualquier lado hace falta un dominio público o un "
                + "túnel (Cloudflare)."));
    }

    @Test
    public void rebootWithoutDeviceOwnerShowsRefusal() {
        // The test device is neither Device Owner nor rooted, so confirming the reboot only
        // produces the refusal toast and closes the confirmation.
        MainActivity activity = open();
        click(activity, "Ajustes");
        click(activity, "Reiniciar ahora");
        assertNotNull(find(activity, "¿Reiniciar el teléfono?"));
        click(activity, "Reiniciar");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("este teléfono no es Device Owner ni tiene root"));
        assertNull(find(activity, "¿Reiniciar el teléfono?"));
    }

    @Test
    public void settingsSwitchAndIntervalChipChangeSettingsAndAlarm() {
        MainActivity activity = open();
        click(activity, "Ajustes");
        // Sin lectura de la señal la tarjeta de la SIM lo dice, en vez de «0 dBm».
        assertNotNull(find(activity, "sin lectura"));
        // Forcing mobile data starts checked, and one click turns it off.
        assertTrue(((CompoundButton) find(activity, "Salir siempre por datos móviles")).isChecked());
        click(activity, "Salir siempre por datos móviles");
        assertFalse(prefs.getForceMobile());
        click(activity, "Arrancar al encender");
        // Default true, so this passes only if the click wrote false.
        assertFalse(prefs.preferences.getBoolean("auto_start", true));
        // Choosing 30 min stores 30 and schedules exactly one alarm; Apagada stores 0 and leaves
        // no alarm.
        click(activity, "30 min");
        assertEquals(30, prefs.getLocalRotationMinutes());
        assertEquals(1, alarms(app).size());
        assertTrue(((CompoundButton) find(activity, "30 min")).isChecked());
        click(activity, "Apagada");
        assertEquals(0, prefs.getLocalRotationMinutes());
        assertEquals(0, alarms(app).size());
        // Sin Device Owner su chip no se puede elegir; «Automático» sí.
        assertFalse(find(activity, "Device Owner").isEnabled());
        click(activity, "Automático");
        assertEquals("auto", prefs.getRotationVia());
    }

    @Test
    public void wizardWalksItsStepsWithTheirLabels() {
        prefs.pairFromQr("alvirel://pair?host=127.0.0.1:8765&token=abc&scheme=ws");
        MainActivity activity = open();
        click(activity, "Ajustes");
        click(activity, "Correr el asistente");
        // Expected button on each of the six steps, in order. On step 2, Atrás then Siguiente
        // reloads the step after the assistant setting names this app, so the step is evaluated
        // again.
        String[] labels = {"Siguiente", "Siguiente", "Saltar por ahora", "Saltar por ahora", "Saltar por ahora",
                "Terminar"};
        for (int step = 0; step < labels.length; step++) {
            if (step == 1) {
                // Sin vía de rotación el paso falta y no se salta; con AlviRel de asistente, sigue.
                assertFalse(find(activity, "Falta este paso").isEnabled());
                Settings.Secure.putString(app.getContentResolver(), "assistant", app.getPackageName() + "/.MainActivity");
                click(activity, "Atrás");
                click(activity, "Siguiente");
            }
            assertNotNull("paso " + (step + 1), find(activity, labels[step]));
            click(activity, labels[step]);
        }
        // Terminar closes the wizard, and running it again starts over at step 1 of 6.
        assertNull(find(activity, "Terminar"));
        click(activity, "Correr el asistente");
        assertNotNull(find(activity, "Paso 1 de 6 · Emparejar"));
    }

    @Test
    public void unpairWipesPairingAndKeepsNetmode() {
        prefs.pairFromQr("alvirel://pair?host=127.0.0.1:8765&token=abc&scheme=ws");
        // netmode_original must survive unpairing, while the rotation alarm scheduled here must be
        // cancelled.
        prefs.setNetmodeOriginal("9");
        RotationAlarms.INSTANCE.scheduleRotation(app, 10);
        MainActivity activity = open();
        click(activity, "Desemparejar este teléfono");
        click(activity, "Sí, desemparejar");
        assertFalse(prefs.isPaired());
        assertNull(prefs.getBrokerHost());
        assertEquals("9", prefs.getNetmodeOriginal());
        assertEquals(0, alarms(app).size());
        assertEquals("Teléfono desemparejado. Escaneá el QR del panel para volver a conectarlo.",
                ShadowToast.getTextOfLatestToast());
        assertNotNull(find(activity, "Todavía sin emparejar."));
    }
}
