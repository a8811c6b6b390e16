// Stand-in for the Easemob chat SDK (com.easemob.chat.EMContact).
package com.easemob.chat;

public class EMContact {
}
