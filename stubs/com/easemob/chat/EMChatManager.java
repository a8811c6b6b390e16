// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager). Conversations live in memory;
// serverLogin and serverDeliver play the chat server for runs and tests.
package com.easemob.chat;

import java.util.Hashtable;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    boolean loggedIn;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void activityResumed() {
    }

    public boolean isConnected() {
        // Reports only the login flag set by serverLogin, unlike the Easemob SDK, which reports
        // whether it is connected to the chat server.
        return loggedIn;
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id) {
        return conversations.computeIfAbsent(id, EMConversation::new);
    }

    public boolean deleteConversation(String id, boolean isGroup) {
        return conversations.remove(id) != null;
    }

    /** Chat server: logs the session in (connected) or out. */
    public void serverLogin(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Chat server: delivers an unread text message to the conversation; group registers the group. */
    public void serverDeliver(String conversationId, boolean group, String text, long time, String head, String name) {
        if (group && !getConversation(conversationId).isGroup()) {
            EMGroupManager.getInstance().getAllGroups().add(new EMGroup(conversationId));
        }
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.addBody(new TextMessageBody(text));
        msg.setUnread(true);
        msg.setMsgTime(time);
        if (head != null) {
            msg.setAttribute("HEAD", head);
        }
        if (name != null) {
            msg.setAttribute("NAME", name);
        }
        getConversation(conversationId).addMessage(msg);
    }
}
