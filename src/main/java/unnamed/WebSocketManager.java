/*
 * Keeps one WebSocket session alive and turns it into a JSON message channel with
 * acknowledgements. connect builds a signed query URL and opens the socket. onOpen then uploads an
 * XINFO message (bizType 101), and only its successful type-4 ack makes the manager ready and
 * fires onConnected. Incoming frames are routed by msgType to the ack handlers or to the downlink
 * handler. The volatile flags socketOpen, reconnecting, xinfoAcked, canSend and autoReconnect are
 * shared between the connection callbacks and the handler thread. That thread runs reconnects
 * (what 1), XINFO timeouts (2), send timeouts (3) and disconnects (4) one at a time. Callers
 * construct the manager, add listeners, call connect, and call destroy last.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.websocket.client.MessageInfo;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.framing.CloseFrame;
import org.json.JSONObject;

/**
 * Internal implementation of WebSocket client. Manages connection lifecycle,
 * message sending, and reconnection logic.
 */
public class WebSocketManager {
    /**
     * Milliseconds onClose waits before queuing a reconnect. It starts at 1000 and doubles after
     * each scheduled reconnect, capped at 60000. A successful XINFO ack or the idle-reconnect
     * branch of connect resets it to 1000.
     */
    public long reconnectDelay;
    public Context context;
    /**
     * Owns the looper that WsHandler runs on, so all queued actions run serially on this one
     * thread.
     */
    public WsHandlerThread handlerThread;
    public WsHandler handler;
    public WebSocketConnection webSocketClient;
    /**
     * Set by onOpen and cleared by onClose and onError. close and innerDisConnect only act on the
     * socket while this is true.
     */
    public volatile boolean socketOpen;
    /**
     * True from a connect or reconnect call until onOpen, onClose or onError. It stops reConnect
     * and connect from starting a second attempt while one is pending.
     */
    public volatile boolean reconnecting;
    /**
     * Becomes true only when a type-4 ack for bizType 101 has statusCode 200. It is reset on close
     * and error, so every new socket must repeat the XINFO upload.
     */
    public volatile boolean xinfoAcked;
    /**
     * Cleared by sendMessage after a successful write. It is set again by an ack handler, the
     * what-3 timeout, onClose or onError, which together allow at most one business message
     * awaiting its ack.
     */
    public volatile boolean canSend;
    /**
     * doDisconnect clears this so the onClose that follows an intentional close does not queue a
     * reconnect. connect sets it again.
     */
    public volatile boolean autoReconnect;
    /**
     * Milliseconds, used both as the business-ack timeout and as the XINFO-ack timeout.
     */
    public long sendTimeout;
    /**
     * Created lazily by addListener. Every notification loop checks it for null, because it stays
     * null until the first listener is added and after destroy.
     */
    public List<ClientListener> listeners;
    public ClientConfig config;
    public String businessId;
    public AppInfo appInfo;
    /**
     * Registered on the first onOpen and unregistered by destroy. It stays null until then.
     */
    public BroadcastReceiver netReceiver;

    /**
     * Creates a new WebSocketManager.
     *
     * @param context Context
     * @param config Client configuration
     */
    public WebSocketManager(Context context, ClientConfig config) {
        // The defaults give an idle client: nothing open, sending allowed, and auto-reconnect on.
        this.reconnectDelay = 1000L;
        this.context = null;
        this.handlerThread = null;
        this.handler = null;
        this.webSocketClient = null;
        this.socketOpen = false;
        this.reconnecting = false;
        this.xinfoAcked = false;
        this.canSend = true;
        this.autoReconnect = true;
        this.listeners = null;
        this.config = null;
        this.businessId = null;
        this.appInfo = null;
        this.netReceiver = null;
        if (context == null) {
            Logger.error("AMapWebSocketClient", "context is null!!", null, null, null);
        }

        // Kept as the application context because it is later used to register the network
        // receiver and to look up device ids.
        this.context = context.getApplicationContext();
        // The thread must be started before getLooper is called, so the handler is bound to this
        // thread's looper rather than the caller's.
        this.handlerThread = new WebSocketManager.WsHandlerThread("aMapWebSocketClientAction");
        this.handlerThread.start();
        this.handler = new WebSocketManager.WsHandler(this.handlerThread.getLooper());
        // A missing config is replaced by a default ClientConfig, so the config fields are never
        // null after construction.
        if (config == null) {
            config = new ClientConfig();
        }

        this.config = config;
        this.appInfo = config.getAppInfo();
        this.businessId = config.getBusinessId();
        // Converts the configured seconds to milliseconds for the delayed handler messages. For
        // example, a value of 10 gives 10000.
        this.sendTimeout = this.config.getSendTimeout() * 1000;
    }

    /**
     * Closes the WebSocket connection.
     *
     * @param code Close code
     * @param reason Close reason
     */
    public void close(int code, String reason) {
        // Only codes from 4100 to 4999 pass through, and any other code becomes the normal close
        // code. For example, 4200 is kept and 3000 becomes 1000. Codes in 4100–4999 also make
        // onClose skip its reconnect scheduling.
        int realCode = CloseFrame.NORMAL;
        if (code >= 4100 && code <= 4999) {
            realCode = code;
        }

        // The close is not done here. It is queued to the handler thread as a what-4 message.
        this.sendDisconnectMsg(realCode, reason);
    }

    /**
     * Adds a listener for WebSocket events.
     *
     * @param listener Listener to add
     */
    public void addListener(ClientListener listener) {
        // The list is created on first use. This is why every other reader must handle a null
        // list.
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }

        // Duplicates, judged by equals, are ignored, so the same listener is not notified twice.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    /**
     * Generates a unique message ID.
     *
     * @return messageId
     */
    public final String generateMessageId() {
        String messageId = UUID.randomUUID().toString();
        // A non-empty businessId becomes a prefix joined by '#'. For example, businessId "shop"
        // gives "shop#" followed by the UUID.
        if (!TextUtils.isEmpty(this.businessId)) {
            messageId = this.businessId + "#" + messageId;
        }
        return messageId;
    }

    /**
     * Sends a disconnect message to the handler.
     *
     * @param code Disconnect code
     * @param reason Disconnect reason
     */
    public final void sendDisconnectMsg(int code, String reason) {
        try {
            WsHandler handler = this.handler;
            if (handler != null) {
                // A pending reconnect is dropped first, so a reconnect that is already queued
                // cannot reopen the socket after the disconnect request is handled.
                handler.removeMessages(1);
                Message message = Message.obtain();
                // what 4 is handled by doDisconnect on the handler thread, which reads the close
                // code from arg1 and the reason from obj.
                message.what = 4;
                message.arg1 = code;
                message.obj = reason;
                this.handler.sendMessage(message);
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "sendDisconnectMsg exception！", e, "AMapWebSocketClient", "sendDisconnectMsg");
        }

    }

    /**
     * Checks if the manager is ready to send messages.
     *
     * @return True if ready
     */
    public boolean isReady() {
        // Only one uplink message may be in flight. canSend stays false from sendMessage until a
        // type-5 ack, a failed type-4 ack, the send timeout, a close or an error.
        return this.socketOpen && this.xinfoAcked && this.canSend;
    }

    /**
     * Attempts to reconnect to the WebSocket server.
     */
    public void reConnect() {
        try {
            // An existing client is only asked to reconnect when it is neither open nor already
            // reconnecting, so repeated network broadcasts or timers do not pile up attempts.
            // Without a client, connect builds one.
            if (this.webSocketClient != null) {
                if (!this.reconnecting && !this.socketOpen) {
                    Logger.info("AMapWebSocketClient", "retry connect to websocket server...");
                    this.webSocketClient.reconnect();
                    this.reconnecting = true;
                }
            } else {
                this.connect();
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "reConnect exception", e, "AMapWebSocketClient", "reConnect");
        }

    }

    /**
     * Establishes the WebSocket connection.
     */
    public void connect() {
        try {
            Logger.info("AMapWebSocketClient", "开始建立websocket连接");
            // Only the first call, or a call after destroy, builds the URL and client. Later calls
            // fall through to the idle-reconnect branch below.
            if (this.webSocketClient == null) {
                StringBuilder urlBuilder = new StringBuilder();
                String url = this.config.getUrl();
                if (!TextUtils.isEmpty(this.config.getUrl())) {
                    url = this.config.getUrl();
                }

                urlBuilder.append(url);
                // A URL that does not already end with '?' gets one, and the encoded parameter
                // pairs are appended directly after it.
                if (urlBuilder.charAt(urlBuilder.length() - 1) != '?') {
                    urlBuilder.append("?");
                }

                Map<String, String> paramsMap = new HashMap();
                Map<String, String> config = this.config.getParams();
                if (config != null && config.size() > 0) {
                    // ts and scode are produced by signing below. Caller-supplied values are
                    // removed so they cannot leak into the string that is signed.
                    if (config.containsKey("ts")) {
                        config.remove("ts");
                    }

                    if (config.containsKey("scode")) {
                        config.remove("scode");
                    }

                    if (config.containsKey("")) {
                        config.remove("");
                    }

                    paramsMap.putAll(config);
                }

                // A key set in the config wins. Otherwise KeyUtil resolves one from the context.
                String key = !TextUtils.isEmpty(this.config.getKey()) ? this.config.getKey() : KeyUtil.getKey(this.context);
                paramsMap.put("key", key);
                String spCode = "androidWSC";
                String div = "1.0.0";
                // When app info is present, its spcode and version replace the built-in defaults.
                if (this.appInfo != null) {
                    spCode = this.appInfo.getSpCode();
                    div = this.appInfo.getVersion();
                }

                paramsMap.put("spcode", spCode);
                paramsMap.put("div", div);
                // The server is told the configured keepAlive plus 3, while connect below receives
                // the unadjusted value. For example, 30 is sent as "33".
                paramsMap.put("keepAlive", String.valueOf(this.config.getKeepAlive() + 3));

                // Device id fallback chain: IMEI, then Android ID, then MAC address, then a random
                // UUID. The UUID fallback changes each time a client is built.
                String deviceId = DeviceUtil.getImei(this.context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceUtil.getAndroidId(this.context);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = DeviceUtil.getMacAddress(this.context);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = UUID.randomUUID().toString();
                        }
                    }
                }

                paramsMap.put("deviceid", deviceId);
                paramsMap.put("system", Build.VERSION.RELEASE);
                paramsMap.put("platform", "android");
                if (!TextUtils.isEmpty(this.config.getBusinessId())) {
                    paramsMap.put("businessId", this.config.getBusinessId());
                }

                // The signature covers every parameter collected so far. ts and scode are added
                // only after signing, so the order of these steps matters.
                String sortedParamsStr = ParamUtil.buildSignString(paramsMap);
                String ts = SignUtil.getTimestamp();
                String scode = SignUtil.sign(this.context, ts, sortedParamsStr);
                paramsMap.put("ts", ts);
                paramsMap.put("scode", scode);
                // Pairs are appended in HashMap iteration order, which is independent of the
                // string that ParamUtil built for signing.
                urlBuilder.append(getEncodeQueryString(paramsMap));
                String urlStr = urlBuilder.toString();
                Map<String, String> header = new HashMap();
                header.put("Accept-Encoding", "gzip, deflate");
                // WsClient is an inner class, so its callbacks update this manager's flags and
                // listeners.
                this.webSocketClient = new WebSocketManager.WsClient(new URI(urlStr), header);
                this.webSocketClient.connect(this.config.getKeepAlive());
                this.webSocketClient.setTcpNoDelay(true);
                this.webSocketClient.startHeartbeat();
                // This marks the new attempt as pending, which also keeps the idle-reconnect
                // branch below from firing in the same call.
                this.reconnecting = true;
                this.autoReconnect = true;
            }

            // This branch handles a client that already exists, is closed and is not reconnecting.
            // It restarts it and resets the backoff to 1 second.
            if (this.webSocketClient != null && !this.reconnecting && !this.socketOpen) {
                this.webSocketClient.reconnect();
                this.reconnecting = true;
                this.autoReconnect = true;
                this.reconnectDelay = 1000L;
            }
        } catch (Throwable e) {
            // Failures, for example a malformed URI, are logged and swallowed, so connect never
            // throws to its caller.
            Logger.error("AMapWebSocketClient", "connect exception", e, "AMapWebSocketClient", "connect");
        }

    }

    /**
     * Destroys the WebSocket manager and releases resources.
     */
    public void destroy() {
        try {
            // doDisconnect is called directly rather than queued, because the handler is torn down
            // right after. It clears autoReconnect and closes the socket if it is open.
            doDisconnect(this, null);
            if (this.handler != null) {
                // Drops every queued reconnect, timeout and disconnect so none of them runs
                // against a destroyed manager.
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }

            if (this.handlerThread != null) {
                this.handlerThread.quit();
                this.handlerThread = null;
            }

            if (this.netReceiver != null) {
                // Unregisters the receiver that onOpen registered. Skipping this would leave the
                // application context holding it.
                this.context.unregisterReceiver(this.netReceiver);
                this.netReceiver = null;
            }

            // After this, a later connect would build a fresh client and URL.
            this.webSocketClient = null;
            if (this.listeners != null) {
                this.listeners.clear();
                this.listeners = null;
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "destroy exception！", e, "AMapWebSocketClient", "destroy");
        }

    }

    /**
     * Sends a message to the server.
     *
     * @param bizType Business type
     * @param content Message content
     * @return Message ID, or null if the client is not ready or an error occurred
     */
    public String sendMessage(int bizType, String content) {
        // A null return means either not ready or a failure. Callers cannot tell the two apart
        // from the result.
        if (!this.isReady()) {
            return null;
        }

        String messageId = null;

        try {
            // The id is generated once so the same value goes on the wire and into the MessageInfo
            // that the timeout reports.
            messageId = this.generateMessageId();
            this.sendMsg2Server(bizType, messageId, content);
            // canSend is cleared only after the send returns. If sendMsg2Server throws, canSend
            // stays true and null is returned.
            this.canSend = false;
            if (this.handler != null) {
                // Queues a what-3 timeout carrying the message. If no type-5 ack or failed type-4
                // ack removes it within sendTimeout (for example 10000 ms), listeners get
                // onSendMsgFail with kind 2.
                Message message = this.handler.obtainMessage();
                message.what = 3;
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setBizType(bizType);
                messageInfo.setMessageId(messageId);
                messageInfo.setContent(content);
                message.obj = messageInfo;
                this.handler.sendMessageDelayed(message, this.sendTimeout);
            }
        } catch (Throwable e) {
            messageId = null;
            Logger.error("AMapWebSocketClient", "webSocket 发送消息出现异常！", e, "AMapWebSocketClient", "reConnect");
        }

        return messageId;
    }

    /**
     * Processes a server acknowledgment message for uplink message.
     *
     * @param jsonObject Server ack message
     */
    public final void processServerAckMsg(JSONObject jsonObject) {
        try {
            int bizType = jsonObject.optInt("bizType", -1);
            int msgType = jsonObject.optInt("msgType", -1);
            int statusCode = jsonObject.optInt("statusCode", -1);
            String messageId = jsonObject.optString("messageId", "");
            String content = jsonObject.optString("content", "");
            // bizType 101 is the ack for the XINFO upload from uploadXINFO.
            if (bizType == 101) {
                if (this.handler != null) {
                    // Cancels the pending XINFO-ack timeout (what 2) because the ack has arrived.
                    this.handler.removeMessages(2);
                }

                Logger.info("AMapWebSocketClient", "websocket 收到上传xinfo的回执消息, statusCode:" + statusCode);
                // A non-200 XINFO ack closes the socket with 4000. That code is outside 4100–4999,
                // so onClose queues a reconnect when autoReconnect is on.
                if (statusCode != 200) {
                    Logger.warn("AMapWebSocketClient", "websocket 上传xinfo失败，即将断开连接！");
                    this.innerDisConnect();
                } else {
                    // Success completes the handshake. Listeners receive onConnected here, not
                    // when the socket opens.
                    this.xinfoAcked = true;
                    this.reconnectDelay = 1000L;
                    if (this.listeners != null) {
                        Iterator iterator = this.listeners.iterator();

                        while(iterator.hasNext()) {
                            ClientListener listener = (ClientListener)iterator.next();
                            listener.onConnected();
                        }
                    }
                }
            } else if (statusCode != 200) {
                if (this.listeners != null) {
                    MessageInfo messageInfo = toMessageInfo(jsonObject);
                    Iterator iterator = this.listeners.iterator();

                    while(iterator.hasNext()) {
                        ClientListener listener = (ClientListener)iterator.next();
                        listener.onSendMsgFail(0, messageInfo);
                    }
                }

                this.canSend = true;
                if (this.handler != null) {
                    this.handler.removeMessages(3);
                }
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "processServerAckMsg", e, "AMapWebSocketClient", "processServerAckMsg");
        }

    }

    /**
     * Registers the network receiver.
     */
    public final synchronized void registerNetReceiver() {
        try {
            // onOpen calls this on every open, and the null check keeps the receiver to a single
            // registration.
            if (this.netReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                this.netReceiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        // When a connectivity change leaves a connected network, any delayed
                        // reconnect is replaced with an immediate one. reConnect itself ignores it
                        // when the socket is already open or connecting.
                        if (WebSocketManager.this.isNetConnected() && WebSocketManager.this.handler != null) {
                            WebSocketManager.this.handler.removeMessages(1);
                            WebSocketManager.this.handler.sendEmptyMessage(1);
                        }

                    }
                };
                this.context.registerReceiver(this.netReceiver, intentFilter);
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "registNetStatusListener exception! ", e, "AMapWebSocketClient", "registNetStatusListener");
        }

    }

    /**
     * Processes a server acknowledgment message for business message.
     *
     * @param jsonObject Business message ack
     */
    public final void processBusinessServerAckMsg(JSONObject jsonObject) {
        try {
            int bizType = jsonObject.optInt("bizType", -1);
            int msgType = jsonObject.optInt("msgType", -1);
            int statusCode = jsonObject.optInt("statusCode", -1);
            String messageId = jsonObject.optString("messageId", "");
            // Every type-5 ack frees the send slot and cancels the timeout, whatever its status.
            // removeMessages(3) matches on what alone, which fits because only one send is in
            // flight.
            this.canSend = true;
            if (this.handler != null) {
                this.handler.removeMessages(3);
            }

            // Non-200 is reported as failure kind 1, and 200 is reported as success. Both carry
            // the fields parsed by toMessageInfo.
            if (statusCode != 200) {
                this.canSend = true;
                if (this.handler != null) {
                    this.handler.removeMessages(3);
                }

                if (this.listeners != null) {
                    MessageInfo messageInfo = toMessageInfo(jsonObject);
                    Iterator iterator = this.listeners.iterator();

                    while(iterator.hasNext()) {
                        ClientListener listener = (ClientListener)iterator.next();
                        listener.onSendMsgFail(1, messageInfo);
                    }
                }
            } else if (this.listeners != null) {
                MessageInfo messageInfo = toMessageInfo(jsonObject);
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    ClientListener listener = (ClientListener)iterator.next();
                    listener.onSendMsgSuccess(messageInfo);
                }
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "processBusinessServerAckMsg", e, "AMapWebSocketClient", "processBusinessServerAckMsg");
        }

    }

    /**
     * Internal disconnect method.
     */
    public final void innerDisConnect() {
        try {
            // Acts only on an open socket. Code 4000 lies outside 4100–4999, so onClose may
            // schedule a reconnect.
            if (this.webSocketClient != null && this.socketOpen) {
                this.webSocketClient.close(4000, "upload xinfo failed.");
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "innerDisConnect exception! ", e, "AMapWebSocketClient", "innerDisConnect");
        }

    }

    /**
     * Processes a message received from server.
     *
     * @param jsonObject Server message
     */
    public final void processReceiveServerMsg(JSONObject jsonObject) {
        try {
            int bizType = jsonObject.optInt("bizType", -1);
            int msgType = jsonObject.optInt("msgType", -1);
            String content = jsonObject.optString("content", null);
            String rpcId = jsonObject.optString("rpcId", "");
            // Downlink messages without an rpcId are dropped: no listener is called and no ack is
            // sent.
            if (TextUtils.isEmpty(rpcId)) {
                Logger.warn("AMapWebSocketClient", "websocket 收到websocket服务下发的消息, rpcId为空！！！");
                return;
            }

            // Listeners run before the ack is sent. A listener that throws lands in the outer
            // catch, and then no ack goes out.
            if (this.listeners != null) {
                MessageInfo messageInfo = toMessageInfo(jsonObject);
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    ClientListener listener = (ClientListener)iterator.next();
                    listener.onReceiveMsg(messageInfo);
                }
            }

            try {
                // The ack is msgType 2. It echoes the bizType and rpcId, uses a fresh messageId
                // and always reports statusCode 200.
                JSONObject object = new JSONObject();
                object.put("bizType", bizType);
                object.put("msgType", 2);
                object.put("rpcId", rpcId);
                object.put("messageId", this.generateMessageId());
                object.put("content", "");
                object.put("statusCode", 200);
                this.webSocketClient.send(object.toString());
            } catch (Throwable e) {
                // Ack failures are logged here so they are kept apart from listener delivery
                // failures.
                Logger.error("AMapWebSocketClient", "ackReceiveMsg exception! ", e, "AMapWebSocketClient", "ackReceiveMsg");
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "processReceiveServerMsg", e, "AMapWebSocketClient", "processReceiveServerMsg");
        }

    }

    /**
     * Sends a message to the server. Errors are logged and rethrown.
     *
     * @param bizType Business type
     * @param messageId Message ID
     * @param content Message content
     */
    public final void sendMsg2Server(int bizType, String messageId, String content) throws Throwable {
        try {
            // Uplink frames use msgType 1, for both business messages and the XINFO upload.
            JSONObject object = new JSONObject();
            object.put("bizType", bizType);
            object.put("msgType", 1);
            object.put("messageId", messageId);
            object.put("content", content);
            Logger.info("AMapWebSocketClient", "websocket 发送消息给服务端：" + object.toString());
            this.webSocketClient.send(object.toString());
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "sendMsg2Server exception！", e, "AMapWebSocketClient", "sendMsg2Server");
            // The error is rethrown after logging, so sendMessage can return null and uploadXINFO
            // can skip scheduling its timeout.
            throw e;
        }
    }

    /**
     * Checks if network is connected.
     *
     * @return True if connected
     */
    public final boolean isNetConnected() {
        boolean netConnected = false;

        try {
            // Reports false when there is no active network or when the lookup throws.
            NetworkInfo netWorkInfo = DeviceUtil.getActiveNetworkInfo(this.context);
            if (netWorkInfo != null) {
                netConnected = netWorkInfo.isConnected();
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "isNetConnected exception! ", e, "AMapWebSocketClient", "isNetConnected");
        }

        return netConnected;
    }

    /**
     * Joins the pairs as k=v separated by '&', URL-encoding keys and values and turning null
     * values into empty strings. For example, {"a":"x y"} gives "a=x+y". Returns null if encoding
     * throws.
     */
    public static String getEncodeQueryString(Map<String, String> paramsMap) {
        String encodeParamString = null;

        try {
            StringBuilder builder = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String k = entry.getKey();
                String v = entry.getValue();
                if (v == null) {
                    v = "";
                }

                if (builder.length() > 0) {
                    builder.append("&");
                }

                builder.append(URLEncoder.encode(k));
                builder.append("=");
                builder.append(URLEncoder.encode(v));
            }

            encodeParamString = builder.toString();
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "getEncodeQueryString exception！", e, "AMapWebSocketClient", "getEncodeQueryString");
        }

        return encodeParamString;
    }

    /**
     * Runs on every open whose handshake is not yet acked. It bypasses isReady and canSend, since
     * neither can be satisfied before the ack.
     */
    public static void uploadXINFO(WebSocketManager manager) {
        if (manager.context == null) {
            Logger.error("AMapWebSocketClient", "uploadXINFO contex is null", null, null, null);
            return;
        }

        try {
            Logger.info("AMapWebSocketClient", "开始上传XINFO");
            // Sends bizType 101, then arms a what-2 timeout of sendTimeout. If no ack cancels it,
            // the handler closes the socket through innerDisConnect.
            String messageId = manager.generateMessageId();
            String uploadInfo = SignUtil.getUploadInfo(manager.context);
            manager.sendMsg2Server(101, messageId, uploadInfo);
            if (manager.handler != null) {
                manager.handler.sendEmptyMessageDelayed(2, manager.sendTimeout);
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "uploadXINFO exception！", e, "AMapWebSocketClient", "uploadXINFO");
        }

    }

    /**
     * Shared by the what-4 handler and by destroy. A null msg means a normal close code with an
     * empty reason.
     */
    public static void doDisconnect(WebSocketManager manager, Message msg) {
        try {
            // Cleared before closing so the resulting onClose does not queue a reconnect.
            manager.autoReconnect = false;
            int code = CloseFrame.NORMAL;
            String reason = "";
            if (msg != null) {
                code = msg.arg1;
                if (msg.obj != null) {
                    reason = (String) msg.obj;
                }
            }

            if (manager.webSocketClient != null) {
                // For an open socket, listeners learn of the close through onClose. For a closed
                // one they are told here with remote false. Without a client, nobody is notified.
                if (manager.socketOpen) {
                    manager.webSocketClient.close(code, reason);
                } else if (manager.listeners != null) {
                    Iterator iterator = manager.listeners.iterator();

                    while (iterator.hasNext()) {
                        ClientListener listener = (ClientListener) iterator.next();
                        listener.onDisConnected(code, reason, false);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "doDisconnect exception！", e, "AMapWebSocketClient", "doDisconnect");
        }

    }

    /**
     * Missing fields become -1 for bizType and empty strings for the rest, since org.json's
     * optString(key) defaults to an empty string.
     */
    public static MessageInfo toMessageInfo(JSONObject jsonObject) {
        MessageInfo messageInfo = new MessageInfo();
        int bizType = jsonObject.optInt("bizType", -1);
        String rpcId = jsonObject.optString("rpcId", "");
        String messageId = jsonObject.optString("messageId", "");
        String content = jsonObject.optString("content");
        messageInfo.setBizType(bizType);
        messageInfo.setMessageId(messageId);
        messageInfo.setRpcId(rpcId);
        messageInfo.setContent(content);
        return messageInfo;
    }

    /**
     * Disconnects from WebSocket.
     */
    public void disconnect() {
        // Queues a normal close with an empty reason. Like close, it also disables auto-reconnect
        // when handled.
        this.sendDisconnectMsg(CloseFrame.NORMAL, "");
    }

    /**
     * Connection subclass that forwards open, close, error and message callbacks into the
     * manager's flags, listeners and handler.
     */
    final class WsClient extends WebSocketConnection {
        WsClient(URI serverUri, Map<String, String> httpHeaders) {
            super(serverUri, httpHeaders);
        }

        @Override
        public final void onClose(int code, String reason, boolean remote) {
            Logger.warn("AMapWebSocketClient", "websocket onDisConnected!! code:" + code + ", reason: " + reason + ", remote:" + remote);

            try {
                // Resets all session state, so the next onOpen must redo the XINFO upload and
                // sending starts free.
                WebSocketManager.this.socketOpen = false;
                WebSocketManager.this.reconnecting = false;
                WebSocketManager.this.xinfoAcked = false;
                WebSocketManager.this.canSend = true;
                if (WebSocketManager.this.listeners != null) {
                    Iterator iterator = WebSocketManager.this.listeners.iterator();

                    while(iterator.hasNext()) {
                        ClientListener listener = (ClientListener)iterator.next();
                        listener.onDisConnected(code, reason, remote);
                    }
                }

                // Codes 4100–4999 never auto-reconnect. Other codes queue what 1 after
                // reconnectDelay, giving delays of 1, 2, 4, 8, 16 and 32 s, then 60 s each time,
                // since 64000 is capped to 60000.
                if (code < 4100 || code > 4999) {
                    if (WebSocketManager.this.autoReconnect && WebSocketManager.this.handler != null) {
                        WebSocketManager.this.handler.sendEmptyMessageDelayed(1, WebSocketManager.this.reconnectDelay);
                        if (WebSocketManager.this.reconnectDelay < 60000L) {
                            WebSocketManager.this.reconnectDelay = Math.min(60000L, WebSocketManager.this.reconnectDelay * 2L);
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.error("AMapWebSocketClient", "onClose exception", e, "WebSocketClientCallBack", "onClose");
            }

        }

        @Override
        public final void onOpen(HandshakeData handshakeData) {
            try {
                Logger.info("AMapWebSocketClient", "websocket 连接成功");
                // Marks the socket open and ends the pending attempt, so reConnect will not try
                // again while it is up.
                WebSocketManager.this.socketOpen = true;
                WebSocketManager.this.reconnecting = false;
                if (WebSocketManager.this.handler != null) {
                    // Drops any queued reconnect, since the socket is already up.
                    WebSocketManager.this.handler.removeMessages(1);
                }

                WebSocketManager.this.registerNetReceiver();
                // The manager becomes ready only after the XINFO ack, not here.
                if (!WebSocketManager.this.xinfoAcked) {
                    uploadXINFO(WebSocketManager.this);
                }
            } catch (Throwable e) {
                Logger.error("AMapWebSocketClient", "onOpen exception", e, "WebSocketClientCallBack", "onOpen");
            }

        }

        @Override
        public final void onError(Exception error) {
            Logger.error("AMapWebSocketClient", "websocket onError!!", error, "", "");

            try {
                // Resets the same flags as onClose, but does not notify onDisConnected and does
                // not schedule a reconnect.
                WebSocketManager.this.socketOpen = false;
                WebSocketManager.this.reconnecting = false;
                WebSocketManager.this.xinfoAcked = false;
                WebSocketManager.this.canSend = true;
                if (WebSocketManager.this.listeners != null) {
                    Iterator iterator = WebSocketManager.this.listeners.iterator();

                    while(iterator.hasNext()) {
                        ClientListener listener = (ClientListener)iterator.next();
                        listener.onError(error);
                    }
                }
            } catch (Throwable e) {
                Logger.error("AMapWebSocketClient", "onError exception", e, "WebSocketClientCallBack", "onError");
            }

        }

        @Override
        public final void onMessage(String message) {
            Logger.info("AMapWebSocketClient", "websocket client 收到消息： " + message);
            // All parsing and routing happens in processWebSocketMsg. Its errors are logged, not
            // thrown back into the connection.
            WebSocketManager.processWebSocketMsg(WebSocketManager.this, message);
        }
    }

    public static void processWebSocketMsg(WebSocketManager manager, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Frames lacking bizType or msgType are ignored, and non-JSON text lands in the catch.
            if (jsonObject.has("bizType") && jsonObject.has("msgType")) {
                jsonObject.optInt("bizType", -1);
                int msgType = jsonObject.optInt("msgType", -1);
                jsonObject.optInt("statusCode", -1);
                // msgType 4 is a socket-server ack, 5 is a business-server ack and 3 is a downlink
                // message. Other values, including the uplink types 1 and 2, are ignored.
                if (msgType == 4) {
                    Logger.debug("AMapWebSocketClient", "websocket 收到websocket server上行消息回执。");
                    manager.processServerAckMsg(jsonObject);
                }

                if (msgType == 5) {
                    Logger.debug("AMapWebSocketClient", "websocket 收到business server对上行消息回执。");
                    manager.processBusinessServerAckMsg(jsonObject);
                }

                if (msgType == 3) {
                    Logger.debug("AMapWebSocketClient", "websocket 收到business server下发消息。");
                    manager.processReceiveServerMsg(jsonObject);
                }
            }
        } catch (Throwable e) {
            Logger.error("AMapWebSocketClient", "processWebSocketMsg", e, "AMapWebSocketClient", "processWebSocketMsg");
        }

    }

    /**
     * Thread that owns the handler's looper. Throwables escaping the loop or its preparation are
     * swallowed, so the thread ends without taking the process down.
     */
    public final class WsHandlerThread extends HandlerThread {
        public WsHandlerThread(String name) {
            super(name);
        }

        @Override
        public final void run() {
            try {
                super.run();
            } catch (Throwable e) {
            }

        }

        @Override
        public final void onLooperPrepared() {
            try {
                super.onLooperPrepared();
            } catch (Throwable e) {
            }

        }
    }

    /**
     * Runs queued actions on the manager's looper, so reconnects, timeouts and disconnects never
     * overlap one another.
     */
    public final class WsHandler extends Handler {
        public WsHandler(Looper looper) {
            super(looper);
        }

        // 1: reconnect, 2: XINFO ack timeout, 3: send ack timeout, 4: disconnect
        @Override
        public final void handleMessage(Message msg) {
            try {
                switch(msg.what) {
                    case 1:
                        // A reconnect is queued by onClose backoff, by the network receiver, and
                        // removed by onOpen or sendDisconnectMsg.
                        WebSocketManager.this.reConnect();
                        break;
                    case 2:
                        Logger.warn("AMapWebSocketClient", "websocket 等待上传xinfo回执消息超时！！！");
                        // No XINFO ack arrived in time, so the socket is closed with 4000. The
                        // resulting onClose schedules a reconnect if autoReconnect is still on.
                        WebSocketManager.this.innerDisConnect();
                        break;
                    case 3:
                        // The send slot is freed, then the timed-out message is reported to
                        // listeners with failure kind 2, carrying the MessageInfo queued by
                        // sendMessage.
                        Logger.warn("AMapWebSocketClient", "websocket 等待business server上行消息回执超时！！！");
                        WebSocketManager.this.canSend = true;
                        MessageInfo messageInfo = (MessageInfo)msg.obj;
                        if (WebSocketManager.this.listeners != null) {
                            Iterator iterator = WebSocketManager.this.listeners.iterator();

                            while(iterator.hasNext()) {
                                ClientListener listener = (ClientListener)iterator.next();
                                listener.onSendMsgFail(2, messageInfo);
                            }
                        }
                        break;
                    case 4:
                        // Runs the close with the code and reason that sendDisconnectMsg packed
                        // into the message.
                        WebSocketManager.doDisconnect(WebSocketManager.this, msg);
                        break;
                }
            } catch (Throwable e) {
                Logger.error("AMapWebSocketClient", "handleMessage", e, "AMapWebSocketClient", "handleMessage");
            }

        }
    }
}
