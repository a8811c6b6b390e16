// Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroupManager); groups come from EMChatManager.serverDeliver.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final List<EMGroup> groups = new ArrayList<>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public List<EMGroup> getAllGroups() {
        return groups;
    }
}
