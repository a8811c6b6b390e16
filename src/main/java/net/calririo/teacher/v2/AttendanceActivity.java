package net.calririo.teacher.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.calririo.teacher.entities.MessageType;
import net.calririo.teacher.fragment.AttendanceEnterFragment;
import net.calririo.teacher.fragment.AttendanceFragment;
import net.calririo.teacher.fragment.AttendanceOffListFragment;
import net.calririo.teacher.http.AbaobaoGet2Api;

/**
 * 考勤: enter roll call, exit roll call and the leave list, one tab each.
 */
public class AttendanceActivity extends PortraitBaseActivity implements View.OnClickListener {
	/** Today's leave count, set by AttendanceOffListFragment. */
	public static int point;
	private AbaobaoGet2Api abaobao = new AbaobaoGet2Api();
	private Fragment[] fragments;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		EventBus.getDefault().register(this);
		preferences = getSharedPreferences("abaobao_teacher", MODE_PRIVATE);
		String classId = preferences.getString("classId", "");

		tabs = new TextView[] { (TextView) findViewById(R.id.tab_enter), (TextView) findViewById(R.id.tab_exit),
				(TextView) findViewById(R.id.tab_leave) };
		AttendanceEnterFragment enter = AttendanceEnterFragment.newInstance(classId, "1");
		AttendanceFragment exit = AttendanceFragment.newInstance(classId, "2");
		AttendanceOffListFragment offList = new AttendanceOffListFragment();
		fragments = new Fragment[] { enter, exit, offList };
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			tabs[i].setOnClickListener(this);
			ft.add(R.id.attendance_content, fragments[i], String.valueOf(i));
			if (i > 0) {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
		fm.executePendingTransactions();
		// The answers come back on this thread, after the fragments have their views.
		enter.loadingData(classId);
		exit.loadingData(classId);
		offList.loadingData(classId);
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
	}

	public AbaobaoGet2Api getApi() {
		return abaobao;
	}

	public void onEventMainThread(MessageType type) {
		tabs[2].setText(type == MessageType.hasPoint ? getString(R.string.attendance_tab_leave_count, point)
				: getString(R.string.attendance_tab_leave));
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
