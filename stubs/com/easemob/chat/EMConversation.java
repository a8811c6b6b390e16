// Stand-in for the Easemob chat SDK (com.easemob.chat.EMConversation), kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages are kept only in this object's in-memory list, whereas the Easemob SDK also stores
 * conversations in its local database.
 */
public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<>();

    public EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** Null when there are no messages. */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void addMessage(EMMessage msg) {
        messages.add(msg);
    }

    public void clear() {
        messages.clear();
    }

    public void resetUnsetMsgCount() {
        for (EMMessage m : messages) {
            m.setUnread(false);
        }
    }

    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            if (m.isUnread()) {
                n++;
            }
        }
        return n;
    }

    public boolean isGroup() {
        for (EMGroup g : EMGroupManager.getInstance().getAllGroups()) {
            if (g.getGroupId().equals(userName)) {
                return true;
            }
        }
        return false;
    }
}
