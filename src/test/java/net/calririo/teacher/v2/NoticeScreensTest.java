/*
 * Tests the notice screen, the course menu screen and two title-only screens against the local
 * ApiServer. openNotify waits until two group check boxes have loaded. A notice is sent by ticking
 * groups, typing text and clicking send, and success finishes the activity. Results are checked
 * through toasts, the server's latest-notify answer, the chat conversations NotifyUtils keeps, and
 * in the photo test a file the server serves back. Tests that stop the server before sending
 * expect a failure toast, and the screen stays open.
 */
package net.calririo.teacher.v2;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import apiserver.ApiServer;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.NotifyUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import net.calririo.teacher.TestSupport;
import net.calririo.teacher.http.HttpConstants;
import net.calririo.teacher.http.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.signIn();
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	private NotifyActivity openNotify() throws Exception {
		final NotifyActivity a = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		// Exactly two check boxes means the groups list has answered and been drawn.
		TestSupport.waitFor(() -> groups(a).getChildCount() == 2);
		return a;
	}

	private static LinearLayout groups(Activity a) {
		return (LinearLayout) a.findViewById(R.id.ll_groups);
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_content)).setText(text);
	}

	/**
	 * Returns null when the conversation holds no message yet.
	 */
	private static String lastText(String conversationId) {
		EMMessage m = NotifyUtils.getConversation(conversationId).getLastMessage();
		return m == null ? null : ((TextMessageBody) m.getBody()).getMessage();
	}

	/**
	 * Returns the query object. The tests read notif_content and cook_content from it, and expect
	 * an empty string there when nothing was stored.
	 */
	private static JSONObject latest() throws Exception {
		String body = HttpHelper.doPost(HttpConstants.GET_API + HttpConstants.LATEST_NOTIFY,
				Collections.singletonList(new BasicNameValuePair("Token", TestSupport.TOKEN)));
		return new JSONObject(body).getJSONObject("query");
	}

	@Test
	public void noticeToTickedGroupReachesHomeList() throws Exception {
		NotifyActivity a = openNotify();
		assertEquals("大一班家长", ((CheckBox) groups(a).getChildAt(1)).getText().toString());
		((CheckBox) groups(a).getChildAt(1)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cb_top)).setChecked(true);
		type(a, "明天放假");
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// The notice shows up only once home has started with the chat client logged in, as the
		// last message of item_notify.
		EMChatManager.getInstance().serverLogin(true);
		TestSupport.startHome();
		TestSupport.waitFor(() -> "明天放假".equals(lastText("item_notify")));
	}

	@Test
	public void failedNoticeSaysSoAndStays() throws Exception {
		NotifyActivity a = openNotify();
		((CheckBox) groups(a).getChildAt(0)).setChecked(true);
		type(a, "明天放假");
		// Stopping the server before the click makes the send fail.
		TestSupport.stop();
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	/** The device's media provider: at the app's target SDK a camera's file address is scanned first. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoGoesUpWithTheNotice() throws Exception {
		// Registered before the activity opens, so the scan the camera path needs reaches this
		// provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		NotifyActivity a = openNotify();
		a.findViewById(R.id.btn_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] picture = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
		// The bytes are written to the path the camera intent asked for, then the result is
		// delivered as if the camera had taken the picture.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

		((CheckBox) groups(a).getChildAt(0)).setChecked(true);
		type(a, "看照片");
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("看照片", latest().getString("notif_content"));
		// the upload is the server's first stored item
		try (InputStream in = new URL(server.url() + "/pictures/1.jpg").openStream()) {
			assertArrayEquals(picture, readAll(in));
		}
	}

	/**
	 * Copies one byte at a time until read returns -1 at the end of the stream.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	@Test
	public void emptyTextOrNoGroupSendsNothing() throws Exception {
		NotifyActivity a = openNotify();
		((CheckBox) groups(a).getChildAt(0)).setChecked(true);
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入通知内容", ShadowToast.getTextOfLatestToast());
		((CheckBox) groups(a).getChildAt(0)).setChecked(false);
		type(a, "通知");
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Neither click reached the server, so the latest notice is still empty.
		assertEquals("", latest().getString("notif_content"));
	}

	@Test
	public void courseShowsMenuAndPublishesNewOne() throws Exception {
		// Seeds item_course, which the course screen shows as the current menu when it opens.
		NotifyUtils.addMessage("item_course", "米饭 青菜", false, 1L);
		CourseActivity a = Robolectric.buildActivity(CourseActivity.class).setup().get();
		final TextView menu = (TextView) a.findViewById(R.id.tv_menu);
		assertEquals("米饭 青菜", menu.getText().toString());
		type(a, "面条 鸡蛋");
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> "面条 鸡蛋".equals(menu.getText().toString()));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("面条 鸡蛋", latest().getString("cook_content"));

		// a later send that fails is not taken for the earlier success
		TestSupport.stop();
		type(a, "米粥");
		a.findViewById(R.id.btn_send).performClick();
		// The failed send only closes its dialog; the menu keeps the last successful text.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("面条 鸡蛋", menu.getText().toString());
	}

	@Test
	public void blankMenuShowsServerMessage() throws Exception {
		CourseActivity a = Robolectric.buildActivity(CourseActivity.class).setup().get();
		// A blank menu is not rejected on the device: it goes to the server, whose message becomes
		// the toast, and nothing is stored.
		type(a, " ");
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> "菜谱内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", latest().getString("cook_content"));
	}

	@Test
	public void weekPlanAndSnapUpShowTitleAndGoBack() {
		// Each screen shows its own title, and back finishes it.
		for (Class<? extends Activity> c : Arrays.asList(CourseListActivity.class, SnapUpActivity.class)) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			String title = ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
			assertEquals(c == SnapUpActivity.class ? "一元抢购" : "周计划", title);
			a.findViewById(R.id.tv_back).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
