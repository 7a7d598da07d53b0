package unnamed;

/** The server's answer to the WebSocket handshake. */
public class HandshakeData {
    public final short httpStatus;
    public final String httpStatusMessage;

    public HandshakeData(short httpStatus, String httpStatusMessage) {
        this.httpStatus = httpStatus;
        this.httpStatusMessage = httpStatusMessage;
    }
}
