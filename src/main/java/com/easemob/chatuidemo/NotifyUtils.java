/*
 * Fills the feature rows of the conversation list with text messages. getConversation returns the
 * chat manager's conversation for an id, or a new one when it has none; addMessage clears that
 * conversation and adds a single received text message with the given read state and time, so the
 * row holds only its latest text.
 */
package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class NotifyUtils {

    public static EMConversation getConversation(String conversationId) {
        EMConversation conver = EMChatManager.getInstance().getConversation(conversationId);
        if (conver == null) {
            conver = new EMConversation(conversationId);
        }
        return conver;
    }

    public static void addMessage(String conversationId, String message, boolean isUnread, long msgTime) {
        EMConversation conver = getConversation(conversationId);
        if (conver != null) {
            conver.clear();
            EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            // A null text becomes an empty body.
            TextMessageBody tmBody = new TextMessageBody(message == null ? "" : message);
            emMessage.addBody(tmBody);
            emMessage.setUnread(isUnread);
            emMessage.setMsgTime(msgTime);
            conver.addMessage(emMessage);
        }
    }


}
