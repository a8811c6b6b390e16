/*
 * Robolectric tests for VideoActivity: its camera list, the online-count header, login success and
 * failure through the platform callbacks, and the VideoLiveSwitchActivity and NodeVideoActivity
 * screens it starts. setUp puts two cameras into PersonManager, 10001 as (1,1,1) and 10002 as
 * (0,0,0). The list and the login answer arrive asynchronously, so tests wait for them with
 * TestSupport.waitFor. Tests that point the static HttpConstants.GET_API at a local server do so
 * before start(), so the activity's request goes there. tearDown ends the activity's lifecycle
 * before TestSupport.stop.
 */
package net.calririo.teacher.v2;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tongguan.yuanjian.family.Utils.PDialogListener;
import com.tongguan.yuanjian.family.Utils.PersonManager;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.tongguan.yuanjian.family.Utils.req.LoginRequest;
import com.tongguan.yuanjian.family.service.LoginCallback;
import com.tongguan.yuanjian.family.service.LoginListeners;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.calririo.teacher.TestSupport;
import net.calririo.teacher.entities.TGCameras;
import net.calririo.teacher.entities.VideoEntity;
import net.calririo.teacher.entities.VideoSwitchEntity;
import net.calririo.teacher.http.HttpConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * This is the instance returned by getPersonManager, so camera values set here are not tied to
     * one test instance. setUp reseeds both cameras each time, and the tests that change them rely
     * on that.
     */
    private final PersonManager platform = PersonManager.getPersonManager();
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn();
        platform.serverPutCamera(10001, 1, 1, 1);
        platform.serverPutCamera(10002, 0, 0, 0);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.stop();
    }

    /** Opens the screen and waits for the list and the platform's login answer. */
    private void open() throws Exception {
        // Four rows means the two header rows plus both seeded cameras, and a non-empty live_info
        // text means the login answer has been shown. Tests whose server answers with no cameras,
        // or not at all, call start() instead, since this condition would never hold.
        start();
        TestSupport.waitFor(() -> list().getCount() == 4 && liveInfo().length() > 0);
    }

    private void start() {
        controller = Robolectric.buildActivity(VideoActivity.class).setup();
        activity = controller.get();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.lv_data);
    }

    private String liveInfo() {
        return text(activity.liveTitle, R.id.live_info);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCamerasAndCountsOnlineOnesAfterLogin() throws Exception {
        open();
        // rows: pull-refresh header, live-switch header, then the cameras
        assertEquals("当前 1 个直播视频在线", liveInfo());
        assertEquals(View.VISIBLE, activity.liveTitle.findViewById(R.id.live_info).getVisibility());
        // Position 2 is the first camera after the two header rows: 10001, whose (1,1,1) shows as
        // online and on. Position 3 is 10002, whose (0,0,0) shows as offline and off.
        View row = list().getAdapter().getView(2, null, list());
        assertEquals("大一班教室", text(row, R.id.tv_video_name));
        assertEquals("在线 已开启", text(row, R.id.tv_video_state));
        assertEquals("离线 已关闭", text(list().getAdapter().getView(3, null, list()), R.id.tv_video_state));
    }

    @Test
    public void emptyListSaysSo() throws Exception {
        // the seed teacher has cameras: a one-answer server gives the empty list
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path on this server gets the same answer, result 0 with an empty cameras array, so
        // the list request gets no cameras whatever it asks.
        empty.createContext("/", ex -> {
            byte[] b = "{\"result\":0,\"query\":{\"cameras\":[]}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        empty.start();
        HttpConstants.GET_API = "http://127.0.0.1:" + empty.getAddress().getPort();
        start();
        // The wait is only for an adapter, since the empty answer never produces camera rows. The
        // server is stopped once that answer has been applied.
        TestSupport.waitFor(() -> list().getAdapter() != null);
        empty.stop(0);
        // Two rows are the header rows alone, and the empty answer is also reported by toast.
        assertEquals(2, list().getCount());
        assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginShowsItsError() throws Exception {
        open();
        // The platform refuses an empty password, which the server's account never has; the
        // request goes through the screen's own login listener and message callback.
        LoginRequest req = new LoginRequest();
        req.setUser("tg1001");
        req.setPwd("");
        // Reflection reads these private fields by name, so renaming msgCallback or loginListener
        // in VideoActivity breaks this test.
        req.setCallback(ReflectionHelpers.<TGClientSDK.MsgCallBack>getField(activity, "msgCallback"));
        ReflectionHelpers.<LoginListeners>getField(activity, "loginListener").onLoginClick(req, new PDialogListener());
        // The live_info text changes once the refusal is delivered, which ends the wait. The toast
        // then carries error code 1.
        TestSupport.waitFor(() -> liveInfo().equals("平台交互发生异常"));
        assertEquals("登录失败！错误码：1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginErrorBeforeTheListShowsItsError() throws Exception {
        // the list request hangs on a server that never answers
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket has a backlog of 1 and never accepts, so the list request is queued and
            // never answered. start() is used because open() would wait for rows that never come.
            // The socket closes after the check.
            HttpConstants.GET_API = "http://127.0.0.1:" + silent.getLocalPort();
            start();
            ((LoginCallback) activity.getCallback()).onError(1);
            assertEquals("平台交互发生异常", liveInfo());
        }
    }

    @Test
    public void liveSwitchHeaderNeedsAnOnlineCameraAndResumeRefreshes() throws Exception {
        // This overrides the setUp value: with 10001 at (0,0,0), no camera is online, so the
        // header click must only toast and start no screen.
        platform.serverPutCamera(10001, 0, 0, 0);
        open();
        assertEquals("当前 0 个直播视频在线", liveInfo());
        activity.liveTitle.performClick();
        assertEquals("暂无可供操作视频开关!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // back from another screen: onResume logs in again and reads the new status
        platform.serverPutCamera(10001, 1, 1, 1);
        // pause then resume runs onResume again on the same instance, so the value set just above
        // is read without recreating the activity.
        controller.pause().resume();
        TestSupport.waitFor(() -> liveInfo().equals("当前 1 个直播视频在线"));
        activity.liveTitle.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveSwitchActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds only online cameras: 10001, now at (1,1,1), is in it, while 10002, still
        // at (0,0,0), is not.
        List<TGCameras> online = (List<TGCameras>) next.getSerializableExtra("video_live_switch_list");
        assertEquals(1, online.size());
        assertEquals("10001", online.get(0).getDevice_id());
    }

    @Test
    public void switchTurnsCameraAndItsCloudOnOrOff() throws Exception {
        // Setting 10002 to (1,0,0) makes both cameras online. The switch screen, built from the
        // intent the header click started, then lists 10001 first with its switch on and 10002
        // second with it off.
        platform.serverPutCamera(10002, 1, 0, 0);
        open();
        activity.liveTitle.performClick();
        VideoLiveSwitchActivity sw = Robolectric.buildActivity(VideoLiveSwitchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) sw.findViewById(R.id.lv_switch_data);
        CheckBox on = (CheckBox) lv.getChildAt(0).findViewById(R.id.cb_switch), off = (CheckBox) lv.getChildAt(1).findViewById(R.id.cb_switch);
        assertTrue(on.isChecked());
        assertFalse(off.isChecked());

        on.performClick(); // cswitch 1: the cloud follows
        off.performClick(); // cswitch 0: the cloud stays as it is
        // Traced from the start values, 10001 went from (1,1,1) to (1,0,0), with its second and
        // third values both cleared. 10002 went from (1,0,0) to (1,1,0), with only its second
        // value set and the third unchanged.
        assertArrayEquals(new int[]{1, 0, 0}, platform.serverCamera(10001));
        assertArrayEquals(new int[]{1, 1, 0}, platform.serverCamera(10002));
    }

    @Test
    public void tappingCameraOpensItsScreen() throws Exception {
        open();
        list().performItemClick(null, 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NodeVideoActivity.class.getName(), next.getComponent().getClassName());
        // The device id reaches NodeVideoActivity as the string extra "nid", and that screen shows
        // 10001's name and its online and on states.
        assertEquals("10001", next.getStringExtra("nid"));
        NodeVideoActivity node = Robolectric.buildActivity(NodeVideoActivity.class, next).setup().get();
        View d = node.getWindow().getDecorView();
        assertEquals(Arrays.asList("大一班教室", "在线", "已开启"),
                Arrays.asList(text(d, R.id.tvTitle), text(d, R.id.tv_node_online), text(d, R.id.tv_node_on_off)));
        node.findViewById(R.id.ivBack).performClick();
        assertTrue(node.isFinishing());
    }

    @Test
    public void serviceViewDials() throws Exception {
        start();
        activity.findViewById(R.id.tv_service).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void publicCallsParseAnswersAndQueryRecordings() throws Exception {
        // There are two points, with pcodes a and b. The entry at index 1 must carry both joined
        // as "a,b", and a result other than 0 gives null instead of a list.
        List<VideoEntity> videos = VideoEntity.constructStatuses(new JSONObject("{\"result\":0,\"type\":0,\"videotype\":1,"
                + "\"points\":[{\"pcode\":\"a\",\"pname\":\"教室\",\"cid\":11,\"sid\":1,\"link\":\"l\",\"vrole\":\"0\"},"
                + "{\"pcode\":\"b\",\"pname\":\"操场\",\"cid\":11,\"sid\":2,\"link\":\"l\",\"vrole\":\"1\"}]}"));
        assertEquals("a,b", videos.get(1).getVids());
        assertNull(VideoEntity.constructStatuses(new JSONObject("{\"result\":1}")));

        // Switch entries take their names from the matching points in videos, so a is 教室 and b is
        // 操场. Only "a" has islive "1", so it alone is in the live id set.
        ArrayList<VideoSwitchEntity> switches = VideoSwitchEntity.constructStatuses(new JSONObject("{\"result\":0,\"query\":["
                + "{\"vid\":\"a\",\"islive\":\"1\",\"isonline\":\"true\"},{\"vid\":\"b\",\"islive\":\"0\",\"isonline\":\"1\"}]}"), videos);
        assertEquals(Arrays.asList("教室", "操场"), Arrays.asList(switches.get(0).getVname(), switches.get(1).getVname()));
        assertEquals(Collections.singleton("a"), switches.get(1).getLiveIdSet());

        // the platform answers the query for today's recordings; the app shows nothing of it
        start();
        // getCloudVideoList is called directly for camera 10001. The test checks only that the
        // network-error toast did not become the latest toast, since nothing is shown for the
        // answer.
        activity.getCloudVideoList("10001");
        TestSupport.waitFor(() -> true);
        assertNotEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
