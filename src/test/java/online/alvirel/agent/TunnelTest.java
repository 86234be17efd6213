package online.alvirel.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import broker.Broker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** El túnel contra el broker de stubs/broker, todo en 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TunnelTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Broker broker;
    private ServiceController<ProxyService> service;

    @Before
    public void setUp() throws Exception {
        // The broker expects the token "secreto". Its listening ports are read back later through
        // wsPort(), proxyPort() and httpPort().
        broker = new Broker("127.0.0.1", "secreto", 0, 0, 0, null);
        broker.start();
    }

    @After
    public void tearDown() throws Exception {
        // service is still null when a test failed before startAgent; the guard keeps that from
        // skipping broker.stop().
        if (service != null) service.destroy();
        broker.stop();
    }

    private Tunnel startAgent(String token) {
        // Settings are written before the service is built, so its start command already finds the
        // local broker address, the given token and plain, non-TLS transport.
        AgentSettings settings = new AgentSettings(ctx);
        settings.setBrokerHost("127.0.0.1:" + broker.wsPort());
        settings.setToken(token);
        settings.setUseTls(false);
        service = Robolectric.buildService(ProxyService.class).create().startCommand(0, 1);
        return service.get().getTunnel$app_release();
    }

    /**
     * Returns true as soon as the condition holds, or false once ms has passed. Each miss idles
     * the main looper and sleeps 20 ms, so 5_000 allows at most about 250 checks.
     */
    private static boolean until(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** La respuesta «action» del agente, con el looper principal girando mientras llega. */
    private JSONObject reply(String action, long ms) throws InterruptedException {
        JSONObject reply = null;
        // Each pass idles the main looper and then waits up to 200 ms on the broker. A reply whose
        // sending depends on a main-looper task still arrives this way, and null comes back once
        // ms runs out.
        for (long end = System.currentTimeMillis() + ms; reply == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            reply = broker.awaitReply(action, 200);
        }
        return reply;
    }

    /** Abre un stream por el puerto proxy del broker y devuelve la línea de estado. */
    private static String connect(Socket client, int port) throws Exception {
        // Sends an HTTP CONNECT to the broker's proxy port. The response head is read one byte at
        // a time up to the blank line, so no relayed payload bytes are taken with it.
        client.getOutputStream().write(("CONNECT 127.0.0.1:" + port + " HTTP/1.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        InputStream in = client.getInputStream();
        while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) head.write(in.read());
        return head.toString("US-ASCII").trim();
    }

    @Test
    public void connectsWithTokenAnswersPingAndReconnectsAfterDrop() throws Exception {
        Tunnel tunnel = startAgent("secreto");
        assertTrue(broker.awaitHellos(1, 10_000));
        assertTrue(until(() -> tunnel.getState() == TunnelState.CONECTADO, 5_000));
        assertEquals("127.0.0.1", tunnel.publicIp);
        // A status message has to reach the broker within 5 s of the connection.
        assertNotNull(broker.awaitReply("status", 5_000));
        // ping returns true only if the agent answered the broker's ping within 5 s.
        assertTrue(broker.ping(5_000));

        // After the broker cuts the agent off, a second hello shows the agent reconnected by
        // itself.
        broker.dropAgent();
        assertTrue(broker.awaitHellos(2, 10_000));
        assertTrue(until(() -> tunnel.getState() == TunnelState.CONECTADO, 5_000));
        // El escalón 1 de NetworkRecovery reabre el túnel sin esperar el back-off.
        assertTrue(NetworkRecovery.INSTANCE.getTunnelRestarter().invoke());
        // A third hello shows the restarter opened a new session within 5 s.
        assertTrue(broker.awaitHellos(3, 5_000));
    }

    @Test
    public void wrongTokenIsRefusedAndMarkedAsDisconnected() throws Exception {
        // "otro" does not match the broker's "secreto", so the handshake has to be refused.
        Tunnel tunnel = startAgent("otro");
        assertTrue(until(() -> broker.refused.get() == 1, 10_000));
        // A non-zero sin_conexion_desde in the alvirel_recovery prefs shows the agent recorded the
        // start of the disconnection.
        assertTrue(until(() -> ctx.getSharedPreferences("alvirel_recovery", 0).getLong("sin_conexion_desde", 0) != 0, 5_000));
        assertNotEquals(TunnelState.CONECTADO, tunnel.getState());
        // The refused handshake never counted a hello.
        assertEquals(0, broker.hellos.get());
    }

    @Test
    public void streamCarriedToEchoServerAndClosedPortAnswersOpenErr() throws Exception {
        // Echo server on a free loopback port. Its thread writes back every chunk it reads until
        // the peer closes or the socket fails.
        ServerSocket echo = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket s = echo.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (Exception ignored) {
                // the test closes it
            }
        }).start();
        startAgent("secreto");
        assertTrue(broker.awaitHellos(1, 10_000));
        // TrafficMonitor is read statically, so its count can carry over from earlier tests. The
        // value is taken before the stream so the check below measures only this test's bytes.
        long before = TrafficMonitor.snapshot().getFirst();

        try (Socket client = new Socket("127.0.0.1", broker.proxyPort())) {
            // With the 10 s read timeout, a stalled tunnel fails the test instead of hanging it.
            client.setSoTimeout(10_000);
            assertTrue(connect(client, echo.getLocalPort()).startsWith("HTTP/1.1 200"));
            byte[] sent = "hola por el túnel".getBytes(StandardCharsets.UTF_8);
            client.getOutputStream().write(sent);
            byte[] back = new byte[sent.length];
            // read may return fewer bytes than requested, so the loop continues until the whole
            // echo has arrived.
            for (int off = 0; off < back.length; ) off += client.getInputStream().read(back, off, back.length - off);
            assertEquals(new String(sent, StandardCharsets.UTF_8), new String(back, StandardCharsets.UTF_8));
        }
        // "hola por el túnel" is 17 characters but 18 UTF-8 bytes, because ú takes two. The
        // counter must therefore rise by exactly 18, which means the payload is counted once, not
        // once per direction.
        long expected = before + "hola por el túnel".getBytes(StandardCharsets.UTF_8).length;
        assertTrue(until(() -> TrafficMonitor.snapshot().getFirst() == expected, 5_000));
        echo.close();

        // The echo socket is closed, so nothing listens on its old port and the agent's dial there
        // has to end in a 502.
        int closedPort = echo.getLocalPort();
        try (Socket client = new Socket("127.0.0.1", broker.proxyPort())) {
            // The longer 20 s timeout leaves time for the failed connection to be reported.
            client.setSoTimeout(20_000);
            assertTrue(connect(client, closedPort).startsWith("HTTP/1.1 502"));
        }
    }

    @Test
    public void panelSettingsCommandIsAppliedAndBadJsonKeepsTheTunnel() throws Exception {
        startAgent("secreto");
        assertTrue(broker.awaitHellos(1, 10_000));

        // Settings command as the panel sends it. The id 7 must come back in the reply, and both
        // fields must end up in AgentSettings.
        broker.sendCtrl("{\"action\":\"settings\",\"id\":7,\"rotation_via\":\"owner\",\"force_mobile\":false}");
        JSONObject reply = broker.awaitReply("settings", 5_000);
        assertTrue(reply.getBoolean("ok"));
        assertEquals(7, reply.getInt("id"));
        assertEquals("owner", new AgentSettings(ctx).getRotationVia());
        assertEquals(false, new AgentSettings(ctx).getForceMobile());

        // frameErrors is a shared static counter, so only its increase is checked.
        long errors = FrameCodec.frameErrors.get();
        // "{roto" is not valid JSON. The agent should reply with an empty action and ok false,
        // count one frame error and keep the tunnel; the recovery request below, answered over the
        // same connection, confirms the tunnel survived.
        broker.sendCtrl("{roto");
        JSONObject bad = broker.awaitReply("", 5_000);
        assertEquals(false, bad.getBoolean("ok"));
        assertEquals(errors + 1, FrameCodec.frameErrors.get());
        broker.sendCtrl("{\"action\":\"recovery\"}");
        assertTrue(broker.awaitReply("recovery", 5_000).getJSONObject("recovery").getBoolean("activo"));
    }

    @Test
    public void rotationAskedByThePanelIsReportedAsRotated() throws Exception {
        // The app is made device owner, which the "owner" rotation route set below relies on.
        shadowOf(ctx.getSystemService(DevicePolicyManager.class))
                .setDeviceOwner(new ComponentName(ctx, DomiDeviceAdminReceiver.class));
        // The IP check points at the broker's HTTP /ip endpoint, and airplane_delay_ms is cut to
        // 100 ms. commit() rather than apply() puts these on disk before the service starts and
        // reads them.
        ctx.getSharedPreferences("alvirel", 0).edit()
                .putString("ip_check_url", "http://127.0.0.1:" + broker.httpPort() + "/ip")
                .putString("rotation_via", "owner")
                .putLong("airplane_delay_ms", 100L)
                .commit();
        Tunnel tunnel = startAgent("secreto");
        assertTrue(broker.awaitHellos(1, 10_000));
        // Waiting for the first status ensures the agent finished connecting before the rotation
        // is requested.
        assertNotNull(reply("status", 10_000));

        broker.setCarrierIp("127.0.0.2");
        broker.sendCtrl("{\"action\":\"rotate\"}");
        // reply() is used instead of awaitReply so the main looper keeps turning for the whole
        // rotation, which is allowed up to 60 s.
        JSONObject rotated = reply("rotated", 60_000);
        assertNotNull(rotated);
        // The whole reply is the failure message, so a refused rotation shows its reason.
        assertTrue(rotated.toString(), rotated.getBoolean("ok"));
        assertEquals("127.0.0.2", rotated.getString("new_ip"));
        assertEquals("127.0.0.2", tunnel.publicIp);
        // After the rotation, a fresh status must report CONECTADO again.
        assertEquals("CONECTADO", reply("status", 5_000).getString("state"));
    }
}
