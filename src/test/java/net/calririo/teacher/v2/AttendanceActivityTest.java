/*
 * Tests AttendanceActivity's three tabs against the local ApiServer. Tabs 0 (enter roll call) and
 * 1 (exit) each show an expandable list: group 0 holds unmarked children and group 1 marked ones,
 * as the moves asserted here show. Tab 2 lists today's leave. Fragments are found by their tag,
 * the tab index as a string, and rows are built through the adapter from a user id. setUp clears
 * the fragments' static groups; tearDown destroys the activity before stopping the server.
 */
package net.calririo.teacher.v2;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.calririo.teacher.TestSupport;
import net.calririo.teacher.adapter.AttendanceAdapter;
import net.calririo.teacher.common.LoadingTipView;
import net.calririo.teacher.entities.AttendanceEntity;
import net.calririo.teacher.fragment.AttendanceEnterFragment;
import net.calririo.teacher.fragment.AttendanceFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {
    private ActivityController<AttendanceActivity> controller;
    private AttendanceActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn();
        AbaobaoApplication.attend = 1; // as the home screen's tab info sets it
        // The fragments keep their groups in statics, which outlive one test.
        ReflectionHelpers.setStaticField(AttendanceEnterFragment.class, "groups", null);
        ReflectionHelpers.setStaticField(AttendanceFragment.class, "groups", null);
    }

    @After
    public void tearDown() {
        // A test that already destroyed the activity sets controller to null so this step is
        // skipped.
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.stop();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(AttendanceActivity.class).setup();
        activity = controller.get();
        // Both roll-call lists having two groups shows that both tabs' loads have answered.
        TestSupport.waitFor(() -> adapter(0).getGroupCount() == 2 && adapter(1).getGroupCount() == 2);
    }

    private Fragment fragment(int tab) {
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
    }

    private AttendanceAdapter adapter(int tab) {
        ExpandableListView list = (ExpandableListView) fragment(tab).getView().findViewById(R.id.attendance_listView);
        return (AttendanceAdapter) list.getExpandableListAdapter();
    }

    /**
     * The uid must be in that group; indexOf gives -1 otherwise. The row is built fresh, with no
     * view to reuse.
     */
    private View row(int tab, int group, String uid) {
        int i = indexOf(adapter(tab), group, uid);
        return adapter(tab).getChildView(group, i, false, null, (ExpandableListView) fragment(tab).getView().findViewById(R.id.attendance_listView));
    }

    private static int indexOf(AttendanceAdapter a, int group, String uid) {
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            if (a.getChild(group, i).getUserid().equals(uid)) return i;
        }
        return -1;
    }

    private void send(int tab) {
        fragment(tab).getView().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void enterRollCallMarksSelectedChildArrived() throws Exception {
        open();
        AttendanceAdapter a = adapter(0);
        // For the session's class 11, tab 0 starts with four unmarked children and none marked.
        assertEquals(4, a.getChildrenCount(0));
        assertEquals(0, a.getChildrenCount(1));
        assertTrue(fragment(0).getView().findViewById(R.id.btn_ok).isShown());

        row(0, 0, "2001").findViewById(R.id.child_check).performClick();
        send(0);
        // a is the same adapter instance throughout, so it reflects the move of 2001 from group 0
        // to group 1.
        TestSupport.waitFor(() -> indexOf(adapter(0), 1, "2001") >= 0);
        assertEquals(-1, indexOf(a, 0, "2001"));
        AttendanceEntity e = a.getChild(1, indexOf(a, 1, "2001"));
        assertFalse(e.getCtime().isEmpty());
        assertTrue(((TextView) row(0, 1, "2001").findViewById(R.id.child_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        // A reload replaces group 0 with a new object, which the wait detects by identity. The
        // marked time must come back unchanged after the reload.
        Object before = a.getGroup(0);
        ((AttendanceEnterFragment) fragment(0)).loadingData(TestSupport.CLASS_ID);
        TestSupport.waitFor(() -> adapter(0).getGroup(0) != before);
        assertEquals(e.getCtime(), a.getChild(1, indexOf(a, 1, "2001")).getCtime());
    }

    @Test
    public void sendWithoutSelectionOrRefusedByServer() throws Exception {
        open();
        // Sending starts a request with a new progress dialog, so the same latest dialog
        // afterwards proves no request was made.
        Dialog dialog = ShadowDialog.getLatestDialog();
        send(0);
        assertEquals(activity.getString(R.string.tips_select_children), ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog()); // no request was started

        // An id the server doesn't know is added already ticked; the server refuses it with a
        // toast naming 9999, and the child is not moved to group 1.
        AttendanceEntity unknown = new AttendanceEntity(new JSONObject("{\"userid\":\"9999\",\"name\":\"x\"}"));
        unknown.setCheck(true);
        adapter(0).getGroup(0).addAttendanceEntity(unknown);
        send(0);
        TestSupport.waitFor(() -> "没有这个幼儿：9999".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, indexOf(adapter(0), 1, "9999"));
    }

    @Test
    public void exitRollCallKeepsItsOwnState() throws Exception {
        open();
        activity.findViewById(R.id.tab_exit).performClick();
        TestSupport.waitFor(() -> fragment(1).isVisible() && !fragment(0).isVisible());

        row(1, 0, "2002").findViewById(R.id.child_check).performClick();
        send(1);
        TestSupport.waitFor(() -> indexOf(adapter(1), 1, "2002") >= 0);
        AttendanceEntity e = adapter(1).getChild(1, indexOf(adapter(1), 1, "2002"));
        assertFalse(e.getOtime().isEmpty());
        assertTrue(((TextView) row(1, 1, "2002").findViewById(R.id.child_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // Marking on tab 1 leaves tab 0 alone: 2002 stays unmarked there, and tab 0's group 1
        // stays empty.
        assertTrue(indexOf(adapter(0), 0, "2002") >= 0);
        assertEquals(0, adapter(0).getChildrenCount(1));
    }

    @Test
    public void repealReturnsChildToFirstGroup() throws Exception {
        // Marks 2003 as arrived on the server before the screen opens, with type 1 and the current
        // time in seconds, so tab 0 loads it already in group 1.
        HttpHelper.doPost(HttpConstants.GET_API + HttpConstants.SEND_ATTENDANCE_INFO, Arrays.asList(
                new BasicNameValuePair("Token", TestSupport.TOKEN), new BasicNameValuePair("uids", "2003"),
                new BasicNameValuePair("date", String.valueOf(System.currentTimeMillis() / 1000)),
                new BasicNameValuePair("type", "1")));
        open();
        assertTrue(indexOf(adapter(0), 1, "2003") >= 0);

        row(0, 1, "2003").findViewById(R.id.child_repeal).performClick();
        TestSupport.waitFor(() -> indexOf(adapter(0), 0, "2003") >= 0);
        assertEquals(-1, indexOf(adapter(0), 1, "2003"));
        // Repeal moves the child back to group 0 with its tick cleared.
        assertFalse(adapter(0).getChild(0, indexOf(adapter(0), 0, "2003")).isCheck());
    }

    @Test
    public void answersForAFragmentWithoutItsScreenAreDropped() throws Exception {
        open();
        // a load asked before the fragment has a view: its onFinish closes the current dialog
        LoadingTipView.showProgressDialog(activity, "");
        Dialog shown = ShadowDialog.getLatestDialog();
        AttendanceEnterFragment.newInstance(TestSupport.CLASS_ID, "1").loadingData(TestSupport.CLASS_ID);
        TestSupport.waitFor(() -> !shown.isShowing());

        // the screen is left while the roll call is on its way
        row(0, 0, "2001").findViewById(R.id.child_check).performClick();
        send(0);
        Dialog sending = ShadowDialog.getLatestDialog();
        // The activity is destroyed while the send is in flight; its answer must still close the
        // sending dialog.
        controller.pause().stop().destroy();
        controller = null;
        TestSupport.waitFor(() -> !sending.isShowing());
    }

    @Test
    public void leaveListShowsTodaysRecordAndCountOnTab() throws Exception {
        // point is static and holds today's leave count. It is set apart from the expected 1 so
        // the wait proves the load ran.
        AttendanceActivity.point = 0;
        open();
        TestSupport.waitFor(() -> AttendanceActivity.point == 1);
        activity.findViewById(R.id.tab_leave).performClick();
        // The tab label includes the count, here 1.
        assertEquals(activity.getString(R.string.attendance_tab_leave_count, 1),
                ((TextView) activity.findViewById(R.id.tab_leave)).getText().toString());
        ListView list = (ListView) fragment(2).getView().findViewById(R.id.attend_off_list);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("小刚", ((TextView) item.findViewById(R.id.off_name)).getText().toString());
        assertEquals("感冒发烧", ((TextView) item.findViewById(R.id.off_reason)).getText().toString());
    }

    @Test
    public void noLeaveShowsEmptyText() throws Exception {
        // Class 12 has no leave. point starts at -1, so reaching 0 shows the load ran, and the
        // label then has no count.
        RuntimeEnvironment.getApplication().getSharedPreferences("abaobao_teacher", Context.MODE_PRIVATE).edit().putString("classId", "12").commit();
        AttendanceActivity.point = -1;
        open();
        TestSupport.waitFor(() -> AttendanceActivity.point == 0);
        assertEquals(activity.getString(R.string.attendance_tab_leave),
                ((TextView) activity.findViewById(R.id.tab_leave)).getText().toString());
        View view = fragment(2).getView();
        assertEquals(0, ((ListView) view.findViewById(R.id.attend_off_list)).getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_child_leave), ((TextView) view.findViewById(R.id.empty_text)).getText().toString());
    }
}
