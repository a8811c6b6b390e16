/*
 * Shows a class's attendance for entering (type "1") or leaving as a two-group expandable list,
 * where group 0 holds children the teacher can select and group 1 holds those already recorded.
 * loadingData posts to the endpoint that matches type, parses the reply into groups and hands it
 * to the adapter. sendData sends the selected user ids, and on success checkSuccess moves them
 * from group 0 to group 1. doRepealData reverses this for one child through repealAttendance. The
 * adapter, groups, class id and type are static, so every instance shares them. onCreateView must
 * run before replies arrive, because it sets the view fields and the parser abaobao.
 */
package net.calririo.teacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import net.calririo.teacher.adapter.AttendanceAdapter;
import net.calririo.teacher.common.AnimatedExpandableListView;
import net.calririo.teacher.common.LoadingTipView;
import net.calririo.teacher.entities.AttendanceEntity;
import net.calririo.teacher.entities.AttendanceGroupEntity;
import net.calririo.teacher.http.AbaobaoGet2Api;
import net.calririo.teacher.http.HttpConstants;
import net.calririo.teacher.http.HttpHelper;
import net.calririo.teacher.utils.Utils;
import net.calririo.teacher.v2.AbaobaoApplication;
import net.calririo.teacher.v2.AttendanceActivity;
import net.calririo.teacher.v2.R;

import org.apache.http.Header;

public class AttendanceFragment extends Fragment {

	private AnimatedExpandableListView listView;
	/**
	 * Static, so it is replaced by each onCreateView but still seen by newInstance and by handlers
	 * of any instance.
	 */
	private static AttendanceAdapter adapter;
	/**
	 * Index 0 is the group children are selected from and index 1 the group they are moved to; the
	 * code assumes at least two groups once a send or repeal succeeds.
	 */
	private static ArrayList<AttendanceGroupEntity> groups;
	private RelativeLayout layout_operate;
	public AbaobaoGet2Api abaobao;
	private static String mClassId;
	/**
	 * Any value other than "1" stamps otime and uses the exit endpoints, but loadingData only
	 * parses "1" and "2".
	 */
	private static String type = "1";  //1 为进园  2为出园
	/**
	 * Read only in onCreateView, so setCanOp affects the adapter only if it is called before the
	 * view is created.
	 */
	private boolean isCanOp = true;
	private TextView tvNoData;
	private TextView tv_tips_send ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_attendance, container,
				false);
		listView = (AnimatedExpandableListView) view
				.findViewById(R.id.attendance_listView);
		layout_operate = (RelativeLayout) view
				.findViewById(R.id.layout_operate);
		initOperateView(view);
		tvNoData = (TextView) view.findViewById(R.id.tips_no_data);
		// A fresh adapter per view gets this fragment and the type current at creation.
		adapter = new AttendanceAdapter(getActivity(), this, type);
		adapter.setCanOp(isCanOp);
		// Because groups is static, data from an earlier load fills the new view at once, before
		// any reload.
		if (groups != null)
			adapter.setData(groups);
		listView.setAdapter(adapter);
		listView.expandGroup(0);//让第一个GroupView展开
		// The scroll-driven operate bar is wired only when AbaobaoApplication.attend is 0;
		// otherwise layout_operate keeps its layout visibility.
		if(AbaobaoApplication.attend==0){
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
		            
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
					// The bar shows only while the first visible row is past index 1 and below the
					// size of group 0. tv_tips_send is never hidden here.
					if(firstVisibleItem>1&&firstVisibleItem<groups.get(0).size()){
						layout_operate.setVisibility(View.VISIBLE);
						tv_tips_send.setVisibility(View.VISIBLE);
					}else{
						layout_operate.setVisibility(View.GONE);
					}
				}
		     });
		}
		
		// The host must be an AttendanceActivity, or this cast throws; all three response handlers
		// depend on abaobao set here.
		abaobao = ((AttendanceActivity) getActivity()).getApi();
		return view;
	}

	/**
	 * Hides the select-all and invert buttons and makes the OK button start sendData.
	 */
	private void initOperateView(View view) {
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		view.findViewById(R.id.check_all_selection).setVisibility(View.GONE);
		view.findViewById(R.id.check_invert_selection)
				.setVisibility(View.GONE);
		tv_tips_send = (TextView)view.findViewById(R.id.tv_tips_send);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendData();
				Log.e("yyclang", "0000000");
			}
			
		});
	}

	/**
	 * Only the static fields are written, so a second call changes the type and class id seen by
	 * every existing instance too.
	 */
	public static AttendanceFragment newInstance(String _mClassId, String _type) {
		AttendanceFragment newFragment = new AttendanceFragment();
		mClassId = _mClassId;
		type = _type;
		if (groups != null)
			adapter.setData(groups);
		return newFragment;
	}

	public void setCanOp(boolean _isCanOp) {
		isCanOp = _isCanOp;
	}

	/**
	 * Called only after the server accepted the send; the selected entries are re-read from group
	 * 0 and appended to group 1 before doCheckSuccess runs on group 0.
	 */
	private void checkSuccess() {
		Toast.makeText(getActivity(), "点名成功", Toast.LENGTH_LONG).show();
		AttendanceGroupEntity age0 = groups.get(0);
		AttendanceGroupEntity age1 = groups.get(1);
		ArrayList<AttendanceEntity> list = age0.getSelectAttendance();
		age1.addAttendanceEntitys(list);
		age0.doCheckSuccess();
		adapter.notifyDataSetChanged();
	}

	/**
	 * A null entity does nothing, not even the toast. Otherwise the entity is unchecked, put back
	 * into group 0 and removed from group 1.
	 */
	public void repealAttendance(AttendanceEntity repealEntity) {
		if (repealEntity != null) {
			Toast.makeText(getActivity(), "撤销成功", Toast.LENGTH_LONG).show();
			repealEntity.setCheck(false);
			AttendanceGroupEntity age0 = groups.get(0);
			AttendanceGroupEntity age1 = groups.get(1);
			age0.addAttendanceEntity(repealEntity);
			age1.repealAttendance(repealEntity);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * With nothing selected, only a hint toast appears and no request or dialog is started.
	 */
	public void sendData() {
		ArrayList<AttendanceEntity> list = groups.get(0)
				.getSelectAttendance();
		if (list.size() == 0)
			Toast.makeText(getActivity(), getString(R.string.tips_select_children), Toast.LENGTH_LONG).show();
		else {
			LoadingTipView.showProgressDialog(getActivity(),
					getString(R.string.tips_data_loading));
			// One timestamp in seconds is shared by every stamped entity and by the "date"
			// parameter, so they all match.
			long time = System.currentTimeMillis() / 1000;
			StringBuffer buffer = new StringBuffer();
			AttendanceEntity e0 = list.get(0);
			if (e0 != null) {
				if ("1".equals(type))
					e0.setCtime(time + "");
				else
					e0.setOtime(time + "");
				// The first id is appended before the loop so that commas go only between ids; for
				// selected users 5, 9 and 12 this builds "5,9,12".
				buffer.append(e0.getUserid());
				for (int i = 1; i < list.size(); i++) {
					AttendanceEntity entity = list.get(i);
					if ("1".equals(type))
						entity.setCtime(time + "");
					else
						entity.setOtime(time + "");
					buffer.append(",");
					buffer.append(entity.getUserid());
				}

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("Token", AbaobaoApplication.token);
				params.put("uids", buffer.toString());
				params.put("date", time + "");
				params.put("type", type);
				// The common parameters are keyed by the endpoint path, and the returned object
				// replaces params.
				params = HttpHelper.addCommParams(HttpConstants.SEND_ATTENDANCE_INFO, params);
				client.post(HttpConstants.GET_API + HttpConstants.SEND_ATTENDANCE_INFO, params,
						new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseBody) {
								// The screen was left while the request ran: nothing to show.
								if (getActivity() == null)
									return;
								String backStr = abaobao
										.sendAttendanceInfo(responseBody);
								// The parser returns "0" for success; any other string is shown to
								// the user as the message.
								if ("0".equals(backStr)) {
									checkSuccess();
								} else {
									Toast.makeText(getActivity(), backStr, Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseBody,
									Throwable error) {
								if (getActivity() != null)
									Toast.makeText(getActivity(), "点名失败", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onFinish() {
								LoadingTipView.dismiss(getActivity());
								// Completed the request (either success or failure)
							}
						});
			}
		}

	}

	/**
	 * Sends a single user id and the current type without a date; the entity is moved back locally
	 * only when the parser returns "0".
	 */
	public void doRepealData(final AttendanceEntity entity) {
		LoadingTipView.showProgressDialog(getActivity(), "数据撤销中...");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("uids", entity.getUserid());
		params.put("type", type);
		params = HttpHelper.addCommParams(HttpConstants.REPEAL_ATTENDANCE_INFO, params);
		client.post(HttpConstants.GET_API + HttpConstants.REPEAL_ATTENDANCE_INFO, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// The screen was left while the request ran: nothing to show.
						if (getActivity() == null)
							return;
						String backStr = abaobao
								.repealAttendanceInfo(responseBody);
						if ("0".equals(backStr)) {
							repealAttendance(entity);
						} else {
							Toast.makeText(getActivity(), backStr,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						if (getActivity() != null)
							Toast.makeText(getActivity(), "撤销失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						LoadingTipView.dismiss(getActivity());
						// Completed the request (either success or failure)
					}
				});
	}

	/**
	 * Stores the class id in the shared static; the dialog is shown only while the fragment is
	 * added, because getString and the dialog need an attached activity.
	 */
	public void loadingData(String mClassId) {
		AttendanceFragment.mClassId = mClassId;
		if (isAdded())
			LoadingTipView.showProgressDialog(getActivity(),
					getString(R.string.tips_data_loading));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("cid", mClassId);
		// The "date" sent here comes from Utils.getDateStrng, unlike sendData, which sends
		// seconds.
		String data = Utils.getDateStrng();
		params.put("date", data);
		String url;
		// The full URL, not just the path, is what gets passed to addCommParams below.
		if ("1".equals(type))
			url = HttpConstants.GET_API + HttpConstants.GET_ATTENDANCE_ENTER_GARDEN_INFO;
		else
			url = HttpConstants.GET_API + HttpConstants.GET_ATTENDANCE_EXIT_GARDEN_INFO;
		params = HttpHelper.addCommParams(url, params);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// Without a view yet there is no list to fill, nor the parser that comes with it.
				if (listView == null)
					return;
				// For a type other than "1" or "2", groups keeps its previous value.
				if ("1".equals(type)) {
					groups = (ArrayList<AttendanceGroupEntity>) abaobao.getAttendanceEnterGardenInfo(responseBody);
				} else if ("2".equals(type)) {
					groups = (ArrayList<AttendanceGroupEntity>) abaobao.getAttendanceExitGardenInfo(responseBody);
				}
				// A null parse result hides the list and shows the no-data text instead.
				if (groups != null) {
					listView.setVisibility(View.VISIBLE);
					tvNoData.setVisibility(View.GONE);
					adapter.setData(groups);
				} else {
					listView.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (getActivity() != null)
					Toast.makeText(getActivity(), R.string.data_loading_fail, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the list is refreshed and group 0
				// re-expanded either way; the null checks cover replies that arrive before any
				// view exists.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listView != null) {
					listView.expandGroup(0);
				}
				LoadingTipView.dismiss(getActivity());
			}
		});
	}
}
