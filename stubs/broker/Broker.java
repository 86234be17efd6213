// Stand-in for the AlviRel broker/panel: takes the agent's tunnel, sends panel commands, carries proxy clients, serves the update APK and the public-IP check.
package broker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The agent connects to ws://host:wsPort/agent and says HELLO with the token. Clients of the proxy
 * port speak HTTP CONNECT host:port; each becomes a stream through the phone. HTTP: /ip answers
 * the caller's address (or the one set with "ip X"), /update.apk serves the APK file.
 */
public final class Broker {
    static final byte HELLO = 1, HELLO_OK = 2, HELLO_ERR = 3, OPEN = 16, OPEN_OK = 17, OPEN_ERR = 18,
            DATA = 32, CLOSE = 33, PING = 48, PONG = 49, CTRL = 64;

    public final AtomicInteger hellos = new AtomicInteger();
    public final AtomicInteger refused = new AtomicInteger();
    private final String token;
    private final File apk;
    private final Server ws;
    private final ServerSocket proxy;
    private final HttpServer http;
    private final CountDownLatch started = new CountDownLatch(1);
    private final List<JSONObject> replies = new ArrayList<>();
    private final Map<Integer, Socket> clients = new ConcurrentHashMap<>();
    private final Map<Integer, CompletableFuture<String>> opening = new ConcurrentHashMap<>();
    private final AtomicInteger nextStream = new AtomicInteger(1);
    private volatile WebSocket agent;
    private volatile String carrierIp;
    private volatile CountDownLatch pong = new CountDownLatch(1);

    /** Ports 0 pick free ones; apk may be null. */
    public Broker(String bind, String token, int wsPort, int proxyPort, int httpPort, File apk) throws IOException {
        this.token = token;
        this.apk = apk;
        ws = new Server(new InetSocketAddress(bind, wsPort));
        ws.setReuseAddr(true);
        proxy = new ServerSocket();
        proxy.setReuseAddress(true);
        proxy.bind(new InetSocketAddress(bind, proxyPort));
        http = HttpServer.create(new InetSocketAddress(bind, httpPort), 0);
        http.createContext("/ip", ex -> answer(ex, 200, (carrierIp != null ? carrierIp
                : ex.getRemoteAddress().getAddress().getHostAddress()).getBytes(StandardCharsets.UTF_8)));
        http.createContext("/update.apk", ex -> {
            if (this.apk != null && this.apk.isFile()) answer(ex, 200, Files.readAllBytes(this.apk.toPath()));
            else answer(ex, 404, "no hay APK".getBytes(StandardCharsets.UTF_8));
        });
    }

    public void start() throws InterruptedException {
        ws.start();
        http.start();
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> carry(client), "broker-stream").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "broker-proxy");
        accept.setDaemon(true);
        accept.start();
        started.await(10, TimeUnit.SECONDS);
    }

    public void stop() throws Exception {
        http.stop(0);
        proxy.close();
        ws.stop(1000);
    }

    public int wsPort() {
        return ws.getPort();
    }

    public int proxyPort() {
        return proxy.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** Stands in for the carrier: the public IP the agent is seen with (null = the caller's address). */
    public void setCarrierIp(String ip) {
        carrierIp = ip;
    }

    /** Waits until at least n agents have been accepted since start. */
    public boolean awaitHellos(int n, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (hellos.get() < n || agent == null) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    public void dropAgent() {
        WebSocket a = agent;
        if (a != null) a.close(1001, "broker reiniciado");
    }

    public void sendCtrl(String json) {
        send(CTRL, 0, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The first CTRL from the phone with this action (taken off the list), or null after ms. */
    public JSONObject awaitReply(String action, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        synchronized (replies) {
            while (true) {
                for (Iterator<JSONObject> it = replies.iterator(); it.hasNext(); ) {
                    JSONObject reply = it.next();
                    if (action.equals(reply.optString("action"))) {
                        it.remove();
                        return reply;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                replies.wait(left);
            }
        }
    }

    public boolean ping(long ms) throws InterruptedException {
        pong = new CountDownLatch(1);
        send(PING, 0, new byte[]{1});
        return pong.await(ms, TimeUnit.MILLISECONDS);
    }

    void send(byte type, int stream, byte[] payload) {
        WebSocket a = agent;
        if (a == null || !a.isOpen()) {
            System.out.println("!! no hay agente conectado");
            return;
        }
        a.send(ByteBuffer.allocate(5 + payload.length).put(type).putInt(stream).put(payload).array());
    }

    private void carry(Socket client) {
        int id = nextStream.getAndIncrement();
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String[] request = readHead(in).split(" ");
            int colon = request.length > 1 ? request[1].lastIndexOf(':') : -1;
            if (!"CONNECT".equals(request[0]) || colon < 0 || agent == null) {
                out.write((agent == null ? "HTTP/1.1 503 Sin agente\r\n\r\n" : "HTTP/1.1 405 Method Not Allowed\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            CompletableFuture<String> opened = new CompletableFuture<>();
            opening.put(id, opened);
            clients.put(id, c);
            JSONObject target = new JSONObject().put("host", request[1].substring(0, colon))
                    .put("port", Integer.parseInt(request[1].substring(colon + 1)));
            send(OPEN, id, target.toString().getBytes(StandardCharsets.UTF_8));
            String error = opened.get(20, TimeUnit.SECONDS);
            System.out.println("stream " + id + " " + request[1] + ": " + (error == null ? "abierto" : "OPEN_ERR " + error));
            if (error != null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) send(DATA, id, Arrays.copyOf(buffer, n));
            send(CLOSE, id, new byte[0]);
        } catch (Exception e) {
            if (clients.containsKey(id)) send(CLOSE, id, new byte[0]);
        } finally {
            clients.remove(id);
            opening.remove(id);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b; head.size() < 8192 && (b = in.read()) >= 0; ) {
            head.write(b);
            String s = head.toString(StandardCharsets.US_ASCII);
            if (s.endsWith("\r\n\r\n")) break;
        }
        return head.toString(StandardCharsets.US_ASCII).trim();
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void onFrame(WebSocket conn, byte type, int stream, byte[] payload) throws Exception {
        String text = new String(payload, StandardCharsets.UTF_8);
        switch (type) {
            case HELLO: {
                JSONObject hello = new JSONObject(text.isEmpty() ? "{}" : text);
                if (!token.equals(hello.optString("token"))) {
                    refused.incrementAndGet();
                    System.out.println("HELLO rechazado de " + conn.getRemoteSocketAddress());
                    byte[] why = new JSONObject().put("error", "token inválido").toString().getBytes(StandardCharsets.UTF_8);
                    conn.send(ByteBuffer.allocate(5 + why.length).put(HELLO_ERR).putInt(0).put(why).array());
                    conn.close();
                    return;
                }
                agent = conn;
                String ip = carrierIp != null ? carrierIp : conn.getRemoteSocketAddress().getAddress().getHostAddress();
                send(HELLO_OK, 0, new JSONObject().put("ip", ip).toString().getBytes(StandardCharsets.UTF_8));
                hellos.incrementAndGet();
                System.out.println("agente conectado: " + hello.optString("model") + " (" + hello.optString("device_id") + ")");
                break;
            }
            case OPEN_OK:
            case OPEN_ERR: {
                CompletableFuture<String> opened = opening.get(stream);
                if (opened != null) opened.complete(type == OPEN_OK ? null : text);
                break;
            }
            case DATA: {
                Socket client = clients.get(stream);
                if (client != null) client.getOutputStream().write(payload);
                break;
            }
            case CLOSE: {
                Socket client = clients.remove(stream);
                if (client != null) client.close();
                break;
            }
            case PONG:
                pong.countDown();
                break;
            case CTRL: {
                System.out.println("<- " + text);
                synchronized (replies) {
                    replies.add(new JSONObject(text));
                    replies.notifyAll();
                }
                break;
            }
            default:
                System.out.println("frame " + type + " del stream " + stream + " (" + payload.length + " bytes)");
        }
    }

    private final class Server extends WebSocketServer {
        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            if (conn == agent) {
                agent = null;
                System.out.println("agente desconectado (" + code + " " + reason + ")");
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            if (message.remaining() < 5) return;
            byte type = message.get();
            int stream = message.getInt();
            byte[] payload = new byte[message.remaining()];
            message.get(payload);
            try {
                onFrame(conn, type, stream, payload);
            } catch (Exception e) {
                System.out.println("frame " + type + " ilegible: " + e);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.out.println("error: " + ex);
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    /** Args: token [wsPort [proxyPort [httpPort [apkFile [bindAddress]]]]]. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("uso: Broker token [wsPort [proxyPort [httpPort [apk [bind]]]]]");
            return;
        }
        Broker broker = new Broker(args.length > 5 ? args[5] : "127.0.0.1", args[0],
                args.length > 1 ? Integer.parseInt(args[1]) : 8765, args.length > 2 ? Integer.parseInt(args[2]) : 1080,
                args.length > 3 ? Integer.parseInt(args[3]) : 8080, args.length > 4 ? new File(args[4]) : null);
        broker.start();
        String host = args.length > 5 ? args[5] : "127.0.0.1";
        System.out.println("broker listo. QR: alvirel://pair?host=" + host + ":" + broker.wsPort() + "&token=" + args[0] + "&scheme=ws");
        System.out.println("proxy (HTTP CONNECT) en " + host + ":" + broker.proxyPort() + " · IP: http://" + host + ":"
                + broker.httpPort() + "/ip · APK: /update.apk");
        System.out.println("órdenes: {json} = CTRL · ip X | ip = IP del operador · ping · drop · quit");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("{")) broker.sendCtrl(line);
            else if (line.equals("ip")) broker.setCarrierIp(null);
            else if (line.startsWith("ip ")) broker.setCarrierIp(line.substring(3).trim());
            else if (line.equals("ping")) System.out.println(broker.ping(5000) ? "PONG" : "sin PONG");
            else if (line.equals("drop")) broker.dropAgent();
            else if (line.equals("quit")) break;
        }
        if (line == null) Thread.currentThread().join();
        broker.stop();
    }
}
