// Stand-in for the old Umeng analytics client (com.mobclick.android.MobclickAgent): logs the call.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
        // Only logs the context's class name, unlike Umeng's client, which fetches the online
        // parameters from its server.
        Log.i("MobclickAgent", "updateOnlineConfig " + context.getClass().getSimpleName());
    }
}
