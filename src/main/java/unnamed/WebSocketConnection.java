package unnamed;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The WebSocket client connection: Java-WebSocket's client with keep-alive pings, and the
 * handshake handed on as HandshakeData.
 */
public abstract class WebSocketConnection extends WebSocketClient {
    public WebSocketConnection(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
    }

    /** Connects; a connection silent for keepAliveSec seconds is pinged, then dropped. */
    public void connect(int keepAliveSec) {
        setConnectionLostTimeout(keepAliveSec);
        connect();
    }

    public void startHeartbeat() {
        startConnectionLostTimer();
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        onOpen(new HandshakeData(handshake.getHttpStatus(), handshake.getHttpStatusMessage()));
    }

    public abstract void onOpen(HandshakeData handshakeData);
}
