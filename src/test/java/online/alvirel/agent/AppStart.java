/*
 * Drives the real app headlessly in ticks of 100 ms. Each tick starts or stops ProxyService as the
 * app asked, fires the alarms that are due by the wall clock and advances the main looper. It then
 * compares the visible text with the text seen last. Only when that text changes is the screen
 * drawn to a numbered PNG and printed, so identical frames produce no file. The service
 * controller, the last text and the picture counter carry state from tick to tick; texts()
 * supplies the comparison key and save() renders the whole scrollable page.
 */
package online.alvirel.agent;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Arranque de la app con Robolectric de anfitrión (el comando del README): abre la MainActivity real,
 * levanta el servicio que ella pide, dispara las alarmas vencidas, hace girar el looper principal
 * -Dapp.seconds segundos y guarda en -Dapp.out (target/) una imagen PNG de cada pantalla distinta.
 * -Dapp.qr empareja antes de abrir; -Dapp.ipcheck apunta la consulta de IP pública a esta máquina.
 * No es un test: sólo corre con -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-hdpi")
public class AppStart {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String qr = System.getProperty("app.qr");
        // A QR that does not pair is only reported; the run goes on with the app unpaired.
        if (qr != null && !new AgentSettings(app).pairFromQr(qr)) {
            System.out.println("app.qr no empareja: " + qr);
        }
        String ipCheck = System.getProperty("app.ipcheck");
        if (ipCheck != null) {
            // Written into the app's preferences before the activity is built, so the first screen
            // already starts with this value stored.
            app.getSharedPreferences("alvirel", 0).edit().putString("ip_check_url", ipCheck).apply();
        }
        File out = new File(System.getProperty("app.out", "target"));
        out.mkdirs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ServiceController<ProxyService> service = null;
        String shown = "";
        int pictures = 0;
        // One tick per 100 ms, so the default of 60 seconds gives 600 ticks.
        long ticks = Long.getLong("app.seconds", 60) * 10;
        for (long tick = 0; tick < ticks; tick++) {
            Intent started;
            // Drains every start queued since the last tick. Only the first start builds and
            // creates the service; later ones reuse the same controller. All starts in one tick
            // share startId tick + 1, for example 1 on tick 0.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(ProxyService.class, started).create();
                }
                service.withIntent(started).startCommand(0, (int) tick + 1);
            }
            // An explicit stop and stopSelf both end the service here; nulling the controller
            // makes the next start build a fresh instance.
            if (service != null && (shadowOf(app).getNextStoppedService() != null
                    || shadowOf(service.get()).isStoppedBySelf())) {
                service.destroy();
                service = null;
            }
            // Alarms are compared with the real clock, which only moves because of the sleep
            // below.
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            // idleFor moves the looper's clock, and the sleep moves the wall clock by the same 100
            // ms, so the alarm check above sees time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // save() expects this first child to be a ViewGroup whose own first child is the page.
            View page = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            String texts = texts(page);
            if (!texts.equals(shown)) {
                shown = texts;
                // The counter makes names pantalla-01.png, pantalla-02.png and so on; past 99 the
                // number just grows to three digits.
                File picture = new File(out, String.format("pantalla-%02d.png", ++pictures));
                save(page, picture);
                System.out.println("pantalla → " + picture + "\n" + texts);
            }
        }
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Depth-first concatenation of every TextView's text, each followed by a newline. TextView is
     * tested first, so buttons and edit fields count too. Views that are neither a TextView nor a
     * group add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static void save(View scroll, File file) throws Exception {
        View page = ((ViewGroup) scroll).getChildAt(0);
        int width = scroll.getWidth();
        // The page is measured with an exact width and an unspecified height, so the bitmap holds
        // the whole content and not just the visible window.
        page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        page.layout(0, 0, width, page.getMeasuredHeight());
        // createBitmap rejects a zero height, hence the floor of 1 for an empty page.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, page.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A fresh ARGB_8888 bitmap is transparent, so white is painted before the page.
        canvas.drawColor(Color.WHITE);
        page.draw(canvas);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
