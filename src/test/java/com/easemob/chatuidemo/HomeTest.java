package com.easemob.chatuidemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.easemob.chat.EMChatManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.calririo.teacher.TestSupport;
import net.calririo.teacher.v2.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Application app;
	private MainActivity main;
	private InteractActivity interact;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.signIn();
		app = RuntimeEnvironment.getApplication();
		AbaobaoApplication.note = AbaobaoApplication.cook = AbaobaoApplication.attend = 0;
		AbaobaoApplication.weekplan = AbaobaoApplication.news = AbaobaoApplication.is_indiana = 0;
		ChatAllHistoryAdapter.isNewColumn = false;
		EMChatManager.getInstance().serverLogin(true);
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	/** Starts the home and waits until the column flags and notices have filled the list. */
	private void home() throws Exception {
		main = TestSupport.startHome();
		interact = (InteractActivity) main.getLocalActivityManager().getActivity("interact");
		list = (ListView) interact.findViewById(R.id.list);
		TestSupport.waitFor(() -> list.getCount() > 0 && "item_notify".equals(item(0)));
	}

	private String item(int i) {
		return ((ChatAllHistoryAdapter) list.getAdapter()).getItem(i).getUserName();
	}

	private int pos(String id) {
		for (int i = 0; i < list.getCount(); i++) {
			if (item(i).equals(id)) return i;
		}
		return -1;
	}

	private String text(View root, int id) {
		View v = root.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	private View row(String id) {
		return list.getAdapter().getView(pos(id), null, list);
	}

	private Intent tap(String id) {
		list.performItemClick(null, pos(id), 0);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void startShowsFeatureEntriesAboveChatsAndUnreadLabel() throws Exception {
		EMChatManager.getInstance().serverDeliver("p1", false, "你好", 1000, null, "小明妈妈");
		EMChatManager.getInstance().serverDeliver("p2", false, "明天见", 2000, null, null);
		home();
		String[] order = {"item_notify", "item_course", "item_attendance", "item_schedule",
				"item_special_column", "item_snapup", "p2", "p1"};
		assertEquals(order.length, list.getCount());
		for (int i = 0; i < order.length; i++) assertEquals(order[i], item(i));
		View course = row("item_course");
		assertEquals(app.getString(R.string.title_course), text(course, R.id.name));
		assertEquals("暂无菜谱信息", text(course, R.id.message));
		assertEquals("", text(course, R.id.time));
		View column = row("item_special_column");
		assertEquals("夏季防暑小贴士", text(column, R.id.message));
		assertEquals(View.GONE, column.findViewById(R.id.column_new).getVisibility());
		// a feature entry with no message shows its title alone
		View schedule = row("item_schedule");
		assertEquals(app.getString(R.string.title_schedule), text(schedule, R.id.name));
		assertEquals("", text(schedule, R.id.message));
		View p1 = row("p1");
		assertEquals("小明妈妈", text(p1, R.id.name));
		assertEquals("你好", text(p1, R.id.message));
		assertEquals("1", text(p1, R.id.unread_msg_number));
		assertEquals("p2", text(row("p2"), R.id.name));
		assertEquals("2", text(main.getWindow().getDecorView(), R.id.unread_msg_number));
	}

	@Test
	public void returnFromBackgroundReloadsColumnFlags() throws Exception {
		home();
		AbaobaoApplication.note = 0;
		TestSupport.home.pause().stop();
		assertFalse(AbaobaoApplication.isActive);
		TestSupport.home.restart().resume();
		TestSupport.waitFor(() -> AbaobaoApplication.note == 1 && "item_notify".equals(item(0)));
	}

	@Test
	public void otherUserMoldShowsOnlyLeavingTime() throws Exception {
		AbaobaoApplication.UserMold = 1;
		main = TestSupport.startHome();
		Activity child = main.getLocalActivityManager().getActivity("interact");
		assertEquals(View.GONE, child.findViewById(R.id.list).getVisibility());
		assertEquals(View.VISIBLE, child.findViewById(R.id.leaving_time_textView).getVisibility());
	}

	@Test
	public void featureEntriesOpenTheirScreens() throws Exception {
		ChatAllHistoryAdapter.isNewColumn = true;
		home();
		assertEquals(View.VISIBLE, row("item_special_column").findViewById(R.id.column_new).getVisibility());
		Object[][] screens = {{"item_notify", NotifyActivity.class}, {"item_course", CourseActivity.class},
				{"item_attendance", AttendanceActivity.class}, {"item_schedule", CourseListActivity.class},
				{"item_special_column", TeacherColumnActivity.class}, {"item_snapup", SnapUpActivity.class}};
		for (Object[] s : screens) {
			Intent started = tap((String) s[0]);
			assertEquals(((Class<?>) s[1]).getName(), started.getComponent().getClassName());
		}
		assertFalse(ChatAllHistoryAdapter.isNewColumn);
	}

	@Test
	public void tappingChatOpensChatActivityShowingNameAndTexts() throws Exception {
		EMChatManager.getInstance().serverDeliver("g100", true, "开会", 1000, "h.png", "大一班");
		EMChatManager.getInstance().serverDeliver("p1", false, "你好", 2000, null, null);
		home();
		Intent group = tap("g100");
		assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(2, group.getIntExtra("chatType", 0));
		assertEquals("g100", group.getStringExtra("groupId"));
		assertEquals("h.png", group.getStringExtra("HEAD"));
		assertEquals("大一班", group.getStringExtra("NAME"));
		Intent user = tap("p1");
		assertEquals("p1", user.getStringExtra("userId"));
		assertFalse(user.hasExtra("NAME"));

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, group).setup().get();
		assertEquals("大一班", chat.getTitle().toString());
		ListView texts = (ListView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, texts.getCount());
		assertEquals("开会", texts.getItemAtPosition(0));
	}

	@Test
	public void ownChatOrDisconnectedRefuses() throws Exception {
		EMChatManager.getInstance().serverDeliver(TestSupport.HX_USER, false, "自己", 1000, null, null);
		home();
		assertNull(tap(TestSupport.HX_USER));
		assertEquals(app.getString(R.string.can_not_chat), ShadowToast.getTextOfLatestToast());
		EMChatManager.getInstance().serverLogin(false);
		assertNull(tap(TestSupport.HX_USER));
		assertEquals(app.getString(R.string.message_login_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesConversationInvitesRowAndUpdatesLabel() throws Exception {
		EMChatManager.getInstance().serverDeliver("p1", false, "你好", 1000, null, null);
		EMChatManager.getInstance().serverDeliver("p2", false, "在吗", 2000, null, null);
		new InviteMessgeDao(app).deleteMessage("none");
		SQLiteDatabase db = app.openOrCreateDatabase("invite.db", 0, null);
		db.execSQL("INSERT INTO invite_message (username) VALUES ('p1'), ('p2')");
		home();
		assertEquals(0, menuFor("item_notify").size());
		ContextMenuBuilder menu = menuFor("p1");
		assertTrue(interact.onContextItemSelected(menu.findItem(R.id.delete_message)));
		assertNull(EMChatManager.getInstance().getAllConversations().get("p1"));
		assertEquals(-1, pos("p1"));
		assertEquals("1", text(main.getWindow().getDecorView(), R.id.unread_msg_number));
		android.database.Cursor c = db.rawQuery("SELECT username FROM invite_message", null);
		assertTrue(c.moveToFirst());
		assertEquals("p2", c.getString(0));
		assertFalse(c.moveToNext());
		db.close();
	}

	private ContextMenuBuilder menuFor(String id) {
		ContextMenuBuilder menu = new ContextMenuBuilder(interact);
		AdapterContextMenuInfo info = new AdapterContextMenuInfo(null, pos(id), 0);
		menu.setCurrentMenuInfo(info);
		interact.onCreateContextMenu(menu, list, info);
		return menu;
	}

	/** Scans a picture of a QR code with this text through the scanner stand-in. */
	private void scan(String code) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		File f = File.createTempFile("qrcode", ".png");
		ImageIO.write(img, "png", f);
		System.setProperty("lib_zxing.frame", f.getPath());
		interact.findViewById(R.id.btn_qr_code).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
		ShadowToast.reset();
		interact.onActivityResult(1, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
	}

	private void waitToast(int resId) throws Exception {
		TestSupport.waitFor(() -> app.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void qrCodeOnApiHostJoinsActivity() throws Exception {
		home();
		scan(TestSupport.server.url() + "/api/activity/join?id=42");
		waitToast(R.string.join_activity_succeed);
		scan(TestSupport.server.url() + "/api/activity/join?id=99");
		waitToast(R.string.join_activity_fail);
	}

	@Test
	public void qrCodeWithoutQueryOrOnOtherHostPostsNothing() throws Exception {
		home();
		String other = TestSupport.server.url().replace("127.0.0.1", "localhost");
		for (String code : new String[]{other + "/api/activity/join?id=42", "报名活动42"}) {
			scan(code);
			assertEquals(app.getString(R.string.join_activity_fail), ShadowToast.getTextOfLatestToast());
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void homeBroadcastRefreshesListAndLabel() throws Exception {
		home();
		EMChatManager.getInstance().serverDeliver("p3", false, "新消息", 3000, null, null);
		assertEquals(-1, pos("p3"));
		app.sendBroadcast(new Intent("net.abaobao.teacher.service.frame_home_receiver").putExtra("TYPE", 3));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, pos("p3"));
		assertEquals("1", text(main.getWindow().getDecorView(), R.id.unread_msg_number));
	}
}
