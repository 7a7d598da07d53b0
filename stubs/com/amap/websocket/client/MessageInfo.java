package com.amap.websocket.client;

/**
 * Stand-in for the WebSocket client SDK's message holder: one uplink or downlink message.
 */
public class MessageInfo {
    private int bizType;
    private String messageId;
    private String content;
    private String rpcId;

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRpcId() {
        return rpcId;
    }

    public void setRpcId(String rpcId) {
        this.rpcId = rpcId;
    }
}
