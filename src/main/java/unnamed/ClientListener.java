package unnamed;

import com.amap.websocket.client.MessageInfo;

/** Events of the WebSocket client. */
public interface ClientListener {
    void onConnected();

    /** kind 0: the server refused it, 1: the business server refused it, 2: no ack in time. */
    void onSendMsgFail(int kind, MessageInfo messageInfo);

    void onSendMsgSuccess(MessageInfo messageInfo);

    void onReceiveMsg(MessageInfo messageInfo);

    void onDisConnected(int code, String reason, boolean remote);

    void onError(Exception e);
}
