// Stand-in for the Easemob chat SDK (com.easemob.chat.MessageBody).
package com.easemob.chat;

public abstract class MessageBody {
}
