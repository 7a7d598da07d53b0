/*
 * Tests the WebSocketManager client against a real java_websocket server on a free loopback port.
 * The server answers the client's XINFO frame (bizType 101) with a settable status and records
 * lifecycle events and other frames in blocking queues; a listener records the client's callbacks
 * the same way. Tests poll both queues with timeouts, so a missing event fails instead of hanging.
 * Ack timeouts and reconnect delays run on Robolectric's clock, which advance moves. The cases
 * cover the signed connect query, one message in flight with acks and timeouts, receiving and
 * acking frames, reconnect backoff and close codes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.amap.websocket.client.MessageInfo;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    /** Speaks the client's protocol: acks XINFO with xinfoStatus and records what arrives. */
    static class Server extends WebSocketServer {
        /**
         * Holds start, open with the resource path, close with the code, and bad with unparsable
         * text, in arrival order.
         */
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        /**
         * Every parsed frame except an XINFO that was answered.
         */
        final LinkedBlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
        /**
         * Status sent back for XINFO; 0 or less sends no reply and records the frame instead. 500
         * makes the client close with 4000.
         */
        volatile int xinfoStatus = 200;
        /**
         * Last opened connection, written on the server thread and read by tests to push frames or
         * close from the server side.
         */
        volatile WebSocket conn;

        Server() {
            // Port 0 lets the system choose a free port; getPort() reports the bound one after
            // start.
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            this.conn = conn;
            // The descriptor is the path plus query, e.g. /ws?key=k&..., which the tests match by
            // prefix.
            events.add("open " + handshake.getResourceDescriptor());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            events.add("close " + code);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                JSONObject frame = new JSONObject(message);
                if (frame.getInt("bizType") == 101 && xinfoStatus > 0) {
                    conn.send("{\"bizType\":101,\"msgType\":4,\"statusCode\":" + xinfoStatus + "}");
                } else {
                    frames.add(frame);
                }
            } catch (Exception e) {
                // Also reached when the JSON has no integer bizType, since getInt throws.
                events.add("bad " + message);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            events.add("start");
        }
    }

    static class Listener implements ClientListener {
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

        private static String text(MessageInfo m) {
            // Fields are joined by slashes, so an empty messageId shows as two slashes, as in
            // 9//r1/x.
            return m.getBizType() + "/" + m.getMessageId() + "/" + m.getRpcId() + "/" + m.getContent();
        }

        public void onConnected() { events.add("connected"); }
        /**
         * The tests show kind 1 for an ack with a non-200 status, 0 for a msgType 4 reply with an
         * error status, and 2 for a timeout.
         */
        public void onSendMsgFail(int kind, MessageInfo m) { events.add("fail" + kind + " " + m.getMessageId()); }
        public void onSendMsgSuccess(MessageInfo m) { events.add("success " + m.getMessageId()); }
        public void onReceiveMsg(MessageInfo m) { events.add("receive " + text(m)); }
        public void onDisConnected(int code, String reason, boolean remote) { events.add("disconnected " + code + " " + remote); }
        public void onError(Exception e) { events.add("error"); }
    }

    private final Server server = new Server();
    private final Listener listener = new Listener();
    private WebSocketManager manager;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Waiting for start makes sure the port is bound before the URL is built from it.
        assertEquals("start", server.events.poll(5, TimeUnit.SECONDS));
        ClientConfig config = new ClientConfig();
        config.setUrl("ws://127.0.0.1:" + server.getPort() + "/ws");
        config.setKey("k");
        // The business id is sent as businessId and prefixes message ids, as in biz#....
        config.setBusinessId("biz");
        manager = new WebSocketManager(RuntimeEnvironment.getApplication(), config);
        manager.addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        manager.destroy();
        server.stop(1000);
    }

    private String next(LinkedBlockingQueue<String> queue) throws InterruptedException {
        return queue.poll(5, TimeUnit.SECONDS);
    }

    private void advance(long ms) throws InterruptedException {
        // The sleeps let the client's threads schedule against the old time before the move and
        // act on the new time after it.
        Thread.sleep(200);
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        Thread.sleep(200);
    }

    /** Waits for the server's open and for the client to see it. */
    private void opened() throws Exception {
        String open = next(server.events);
        assertTrue(open, open.startsWith("open /ws?"));
        // The server sees the open before the client's own open handling has finished.
        Thread.sleep(300);
    }

    private void connect() throws Exception {
        manager.connect();
        String open = next(server.events);
        assertTrue(open, open.startsWith("open /ws?"));
        assertEquals("connected", next(listener.events));
        assertTrue(manager.isReady());
    }

    @Test
    public void connectsWithSignedQueryAndXinfo() throws Exception {
        // Before connecting, sendMessage refuses and returns null.
        assertNull(manager.sendMessage(7, "early"));
        connect();
        // A dummy scheme and host make the descriptor a full URI so Uri can read its query.
        Uri uri = Uri.parse("ws://h" + server.conn.getResourceDescriptor());
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        assertEquals("k", params.get("key"));
        assertEquals("androidWSC", params.get("spcode"));
        assertEquals("1.0.0", params.get("div"));
        assertEquals("33", params.get("keepAlive"));
        assertEquals("android", params.get("platform"));
        assertEquals("biz", params.get("businessId"));
        // ts and scode are taken out because scode must equal the signature of ts with every
        // remaining parameter.
        String ts = params.remove("ts");
        String scode = params.remove("scode");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(SignUtil.sign(context, ts, ParamUtil.buildSignString(params)), scode);
    }

    @Test
    public void sendsAndWaitsForAcks() throws Exception {
        connect();
        String id = manager.sendMessage(7, "hi");
        assertTrue(id.startsWith("biz#"));
        JSONObject frame = server.frames.poll(5, TimeUnit.SECONDS);
        // Android's JSONObject keeps key order, so this checks the exact field order the client
        // sent.
        assertEquals("{\"bizType\":7,\"msgType\":1,\"messageId\":\"" + id + "\",\"content\":\"hi\"}", frame.toString());
        assertFalse(manager.isReady());
        // While a message awaits its ack the client is not ready and refuses another send.
        assertNull(manager.sendMessage(7, "busy"));
        // An ack is msgType 5 with the same messageId; status 200 means success.
        server.conn.send("{\"bizType\":7,\"msgType\":5,\"statusCode\":200,\"messageId\":\"" + id + "\"}");
        assertEquals("success " + id, next(listener.events));
        assertTrue(manager.isReady());

        id = manager.sendMessage(7, "b");
        server.conn.send("{\"bizType\":7,\"msgType\":5,\"statusCode\":500,\"messageId\":\"" + id + "\"}");
        assertEquals("fail1 " + id, next(listener.events));
        id = manager.sendMessage(7, "c");
        server.conn.send("{\"bizType\":7,\"msgType\":4,\"statusCode\":403,\"messageId\":\"" + id + "\"}");
        assertEquals("fail0 " + id, next(listener.events));
        Thread.sleep(200); // the slot is freed after the listeners ran

        id = manager.sendMessage(7, "d");
        // The ack timeout is 10000 ms: after 9999 ms nothing fires, one more ms reports kind 2 and
        // frees the slot.
        advance(9999);
        assertNull(listener.events.peek());
        advance(1);
        assertEquals("fail2 " + id, next(listener.events));
        assertTrue(manager.isReady());
    }

    @Test
    public void receivesAndAcksFramesWithRpcId() throws Exception {
        connect();
        server.conn.send("{\"bizType\":9,\"msgType\":3,\"content\":\"no id\"}");
        server.conn.send("not json");
        server.conn.send("{\"bizType\":9,\"msgType\":3,\"rpcId\":\"r1\",\"content\":\"x\"}");
        // The frame without rpcId and the non-JSON text reach no listener, so the first event is
        // the r1 frame.
        assertEquals("receive 9//r1/x", next(listener.events));
        JSONObject ack = server.frames.poll(5, TimeUnit.SECONDS);
        // The client answers with msgType 2, status 200, the same bizType and rpcId, and a fresh
        // messageId.
        assertEquals(2, ack.getInt("msgType"));
        assertEquals(9, ack.getInt("bizType"));
        assertEquals("r1", ack.getString("rpcId"));
        assertEquals(200, ack.getInt("statusCode"));
        assertTrue(ack.getString("messageId").startsWith("biz#"));
        // Only one ack: the frame without rpcId got none.
        assertNull(server.frames.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void refusedXinfoClosesWith4000AndReconnects() throws Exception {
        server.xinfoStatus = 500;
        manager.connect();
        assertTrue(next(server.events).startsWith("open"));
        assertEquals("close 4000", next(server.events));
        // The client closed with 4000 itself, so the listener reports remote as false.
        assertEquals("disconnected 4000 false", next(listener.events));
        server.xinfoStatus = 200;
        // After a refused XINFO the client reconnects 1000 ms later.
        advance(1000);
        assertTrue(next(server.events).startsWith("open"));
        assertEquals("connected", next(listener.events));
    }

    @Test
    public void remoteClosesBackOffAndOwnCloseCodesEndTheSession() throws Exception {
        // No XINFO reply here, so the loop watches only the server's opens.
        server.xinfoStatus = 0;
        manager.connect();
        // Each remote close doubles the reconnect delay: one ms before 1000, 2000 and 4000 ms
        // nothing opens, at the full delay it does.
        for (long delay : new long[] {1000, 2000, 4000}) {
            opened();
            server.conn.close(1001);
            assertTrue(next(server.events).startsWith("close")); // 1001, or 1006 when the client's echo is not read
            advance(delay - 1);
            assertNull(server.events.peek());
            advance(1);
        }
        opened();
        manager.close(3000, "x");
        // Closing with 3000 reaches the server as 1000 and stops reconnecting, as no open arrives
        // within 60 s.
        assertEquals("close 1000", next(server.events));
        advance(60000);
        assertNull(server.events.poll(300, TimeUnit.MILLISECONDS));

        manager.connect();
        opened();
        manager.close(4200, "bye");
        // Code 4200 reaches the server unchanged and also ends the session.
        assertEquals("close 4200", next(server.events));
        advance(60000);
        assertNull(server.events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void destroyClosesTheSocket() throws Exception {
        // the default config takes the server url from the app's settings
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit()
                .putString("websocket_url", "ws://127.0.0.1:" + server.getPort() + "/ws").commit();
        manager.destroy();
        manager = new WebSocketManager(RuntimeEnvironment.getApplication(), null);
        manager.addListener(listener);
        connect();
        manager.destroy();
        // destroy closes the open socket with 1000.
        assertEquals("close 1000", next(server.events));
    }
}
