/*
 * Drives the app's push receiver by broadcasting the push client's actions, each with a message
 * and a JSON extra carrying message_type. The tests then check what came out: the notification
 * under AbaobaoApplication.notificationId and the screen it opens, broadcasts to home, started
 * activities, stored chat messages and preference flags. Types map as asserted: 4 to the notice
 * screen, 5 to course, 2 to the teacher column, 3 to a flag only, 11 to an applied broadcast.
 * Unreadable extras fall back to home, and a missing token or uid stops everything.
 */
package net.calririo.teacher.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.ChatAllHistoryAdapter;

import net.calririo.teacher.TestSupport;
import net.calririo.teacher.v2.AbaobaoApplication;
import net.calririo.teacher.v2.CourseActivity;
import net.calririo.teacher.v2.MainActivity;
import net.calririo.teacher.v2.NotifyActivity;
import net.calririo.teacher.v2.R;
import net.calririo.teacher.v2.TeacherColumnActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        app = RuntimeEnvironment.getApplication();
        // Most tests expect the logged-in behaviour; the first test logs out itself to see the
        // other branch.
        EMChatManager.getInstance().serverLogin(true);
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    /**
     * message is null for the notification actions, where only the type matters.
     */
    private void push(String action, int type, String message) {
        Intent intent = new Intent(action)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA,
                        "{\"message_type\":" + type + ",\"msgtype\":\"通知\",\"uname\":\"王老师\"}");
        // as the push client sends it: to the receiver the manifest registers
        app.sendBroadcast(intent);
        // Idling the main looper makes the receiver run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing was posted. A second post under the same id replaces the first, so
     * the logged-out check in the first test reads the new notification.
     */
    private Notification posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(AbaobaoApplication.notificationId);
    }

    private Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Scans from newest to oldest, so the result is the latest broadcast with that action, or null
     * if there is none. The pushes themselves are in the same list, which is why the action must
     * match.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void chatMessagePostsNotificationOpeningNotify() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, 4, "明天放假");
        Notification n = posted();
        assertEquals(app.getString(R.string.notification_ticker), n.tickerText.toString());
        assertEquals("通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The sender name from the extra, a full-width colon (U+FF1A), then the message.
        assertEquals("王老师\uff1a明天放假", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotifyActivity.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("明天放假", opens(n).getStringExtra("MSG"));
        // Home is told the same type 4 under the extra TYPE; the default -1 would mean the extra
        // is absent.
        assertEquals(4, lastBroadcast("net.abaobao.teacher.service.frame_home_receiver").getIntExtra("TYPE", -1));

        // Logged out of chat, the same push opens the home screen.
        EMChatManager.getInstance().serverLogin(false);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, 4, "明天放假");
        assertEquals(MainActivity.class.getName(), opens(posted()).getComponent().getClassName());
    }

    @Test
    public void courseMessageWritesMenuEntryAndOpensCourse() {
        // Type 5 also stores the text as the last message of the item_course conversation.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, 5, "今日菜谱");
        TextMessageBody body = (TextMessageBody) EMChatManager.getInstance()
                .getConversation("item_course").getLastMessage().getBody();
        assertEquals("今日菜谱", body.getMessage());
        assertEquals(CourseActivity.class.getName(), opens(posted()).getComponent().getClassName());
    }

    @Test
    public void columnMessageOpensTeacherColumn() {
        // The flag is static and outlives a test, so it is reset to show this push sets it.
        ChatAllHistoryAdapter.isNewColumn = false;
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, 2, "新文章");
        Intent open = opens(posted());
        assertEquals(TeacherColumnActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("teacher", open.getStringExtra("type"));
        assertTrue(ChatAllHistoryAdapter.isNewColumn);
    }

    @Test
    public void pictureMessageOnlySetsFlag() {
        // Type 3 only sets picture_new in the session preferences; no notification is posted.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, 3, "新照片");
        assertTrue(app.getSharedPreferences("abaobao_teacher", Context.MODE_PRIVATE).getBoolean("picture_new", false));
        assertNull(posted());
    }

    @Test
    public void appliedMessageBroadcastsUpdate() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, 11, "审核通过");
        assertEquals(11, lastBroadcast("net.abaobao.teacher.service.updateapplied").getIntExtra("appliedstaus", -1));
        assertEquals(MainActivity.class.getName(), opens(posted()).getComponent().getClassName());
    }

    @Test
    public void notificationReceivedTellsHome() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 2, null);
        // A received notification sends TYPE 6 to home whatever message_type said (2 here), and
        // posts nothing.
        assertEquals(6, lastBroadcast("net.abaobao.teacher.service.frame_home_receiver").getIntExtra("TYPE", -1));
        assertNull(posted());
    }

    @Test
    public void notificationOpenedStartsItsScreen() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 5, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from a receiver's context, not an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Opening sends TYPE 0 to home, unlike the 6 sent on receipt.
        assertEquals(0, lastBroadcast("net.abaobao.teacher.service.frame_home_receiver").getIntExtra("TYPE", -1));
    }

    @Test
    public void pushWithoutReadableExtrasOpensHome() {
        // The extra isn't JSON, and the two later intents carry no extras at all. The text then
        // appears alone with no sender prefix, and both the notification and the started screen
        // are MainActivity.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "明天放假").putExtra(JPushInterface.EXTRA_EXTRA, "not json"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明天放假", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opens(posted()).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTokenOrUidNothingHappens() {
        // uid is removed for the first push and token for the second, so each absence is shown to
        // block on its own. The asserts below cover both pushes.
        app.getSharedPreferences("abaobao_teacher", Context.MODE_PRIVATE).edit().remove("uid").commit();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 4, null);
        app.getSharedPreferences("abaobao_teacher", Context.MODE_PRIVATE).edit().putString("uid", "1001").remove("token").commit();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, 4, "明天放假");
        assertNull(posted());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(lastBroadcast("net.abaobao.teacher.service.frame_home_receiver"));
    }
}
