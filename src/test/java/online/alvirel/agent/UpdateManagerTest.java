/*
 * Tests UpdateManager.offerUpdate against a local HttpServer that serves a fixed byte array as the
 * APK. Robolectric's PackageManager shadow supplies the signatures: setUp marks the installed app
 * as signed by "cafe", and each offer registers archive info for the downloaded file with the
 * signer it names. The tests expect an installer session only for a new version whose hash and
 * signer both match. Success shows as one PackageInstaller session, the attempted version saved in
 * the alvirel_update prefs, and the downloaded file removed. ActualizadorReceiver is checked
 * separately for opening the installer's confirmation screen.
 */
package online.alvirel.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

/** Actualización de la app desde una oferta del panel. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private static final byte[] APK = "un APK de mentira".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            // The exact content length is declared, so the response body has a fixed size.
            ex.sendResponseHeaders(200, APK.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        // The server was bound to port 0, so the URL is built from the port it actually got.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        // The installed package is signed by "cafe", the signature each offered APK is compared
        // against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo =
                signedBy("cafe");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static SigningInfo signedBy(String cert) {
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(new Signature[] {new Signature(cert)});
        return info;
    }

    private void offer(String version, String sha256, String signer) throws Exception {
        PackageInfo apk = new PackageInfo();
        apk.packageName = app.getPackageName();
        apk.signingInfo = signedBy(signer);
        // Archive info is registered for the path the update is downloaded to, alvirel-update.apk
        // in the cache dir. The signer check therefore reads this package's signingInfo.
        shadowOf(app.getPackageManager())
                .setPackageArchiveInfo(new File(app.getCacheDir(), "alvirel-update.apk").getPath(), apk);
        JSONObject oferta = new JSONObject();
        oferta.put("version", version);
        oferta.put("url", url);
        oferta.put("sha256", sha256);
        UpdateManager.offerUpdate(app, oferta);
    }

    private static String sha(byte[] bytes) throws Exception {
        // Lower-case hex of the SHA-256. goodApkReachesTheInstallerSession passes it upper-cased,
        // so the hash comparison must ignore case.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    private int sessions() {
        return app.getPackageManager().getPackageInstaller().getAllSessions().size();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("alvirel_update", 0);
    }

    @Test
    public void goodApkReachesTheInstallerSession() throws Exception {
        offer("2.0", sha(APK).toUpperCase(), "cafe");

        assertEquals(1, sessions());
        assertEquals("2.0", prefs().getString("version_intentada", null));
        assertEquals("2.0", UpdateManager.getOfferedVersion(app));
        // The downloaded file is deleted once it has been handed to the session.
        assertFalse(new File(app.getCacheDir(), "alvirel-update.apk").exists());
    }

    @Test
    public void sameVersionClearsSavedState() throws Exception {
        // apply() writes to disk asynchronously but updates the in-memory prefs at once, so the
        // offer below already sees these values.
        prefs().edit().putString("version_ofrecida", "0.9").putString("version_intentada", "0.9").apply();
        // Offering the installed versionName must clear both saved versions and start no session.
        String instalada = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

        offer(instalada, sha(APK), "cafe");

        assertNull(prefs().getString("version_ofrecida", null));
        assertNull(prefs().getString("version_intentada", null));
        assertEquals(0, sessions());
    }

    @Test
    public void badSha256Refuses() throws Exception {
        // The hash of a one-byte array cannot match the served APK's.
        offer("2.0", sha(new byte[] {1}), "cafe");

        assertEquals(0, sessions());
        assertNull(prefs().getString("version_intentada", null));
    }

    @Test
    public void otherSignatureRefuses() throws Exception {
        // "beef" differs from the installed "cafe" signature.
        offer("2.0", sha(APK), "beef");

        assertEquals(0, sessions());
        assertNull(prefs().getString("version_intentada", null));
    }

    @Test
    public void installerAskingForConfirmationOpensItsScreen() {
        Intent confirmar = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // An installer status of STATUS_PENDING_USER_ACTION carries the confirmation intent in
        // EXTRA_INTENT; the receiver should start it.
        new ActualizadorReceiver().onReceive(app, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirmar));

        Intent abierta = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", abierta.getAction());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as a receiver.
        assertTrue((abierta.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
