// Stand-in for the Easemob chat SDK (com.easemob.chat.EMMessage).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type { TXT }

    private final Map<String, String> attributes = new HashMap<>();
    private MessageBody body;
    private boolean unread;
    private long msgTime;

    public static EMMessage createReceiveMessage(Type type) {
        // The type argument is ignored and no direction is recorded, unlike the Easemob SDK, which
        // builds a received message of the given type.
        return new EMMessage();
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws EaseMobException {
        String value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return value;
    }
}
