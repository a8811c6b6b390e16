// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): logs the events.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        // Only logs the event id and ignores the context, unlike Umeng, which records and uploads
        // the event.
        Log.i("MobclickAgent", "onEvent " + eventId);
    }
}
