// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface): the names MyReceiver reads.
package cn.jpush.android.api;

/**
 * Holds only the broadcast action names and extra keys; the real JPush class also has static
 * methods such as init(Context) and setDebugMode, which this stub lacks.
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
