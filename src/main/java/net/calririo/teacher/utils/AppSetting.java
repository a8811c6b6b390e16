package net.calririo.teacher.utils;

import android.content.Context;

import com.easemob.chat.EMChat;

public class AppSetting {
    private static AppSetting instance;

    public static AppSetting getInstance(Context context) {
        if (instance == null) {
            instance = new AppSetting();
        }
        return instance;
    }

    /** Whether the chat session is logged in. */
    public boolean isIMLogined() {
        return EMChat.getInstance().isLoggedIn();
    }
}
