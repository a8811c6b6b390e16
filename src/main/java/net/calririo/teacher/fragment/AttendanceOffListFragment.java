/*
 * Shows the children of a class who are on leave today, loaded when the host calls loadingData.
 * The request sends the class id and the device's current date; on a zero "result" the list is
 * refilled in place and the adapter notified. It also publishes the count as
 * AttendanceActivity.point and posts noPoint or hasPoint on the default EventBus, so other screens
 * can react. loadingData does nothing before onCreate, and its reply needs onCreateView to have
 * set the adapter and abaobao.
 */
package net.calririo.teacher.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.calririo.teacher.adapter.AttendOffListAdapter;
import net.calririo.teacher.common.LoadingTipView;
import net.calririo.teacher.entities.MessageType;
import net.calririo.teacher.entities.SuserEntity;
import net.calririo.teacher.http.AbaobaoGet2Api;
import net.calririo.teacher.http.HttpConstants;
import net.calririo.teacher.http.HttpHelper;
import net.calririo.teacher.v2.AbaobaoApplication;
import net.calririo.teacher.v2.AttendanceActivity;
import net.calririo.teacher.v2.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceOffListFragment extends Fragment {
	private ListView mListView;//请假列表
	private ArrayList<SuserEntity> list;
	private AttendOffListAdapter adapter;
	public AbaobaoGet2Api abaobao;
	private boolean isCreate = false;
	private RelativeLayout mEmptyRelat;//空页面
	private TextView mEmptyText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_attendance_off_list, container, false);
		mListView = (ListView) view.findViewById(R.id.attend_off_list);
		mEmptyRelat=(RelativeLayout) view.findViewById(R.id.empty_relat);
		mEmptyText=(TextView) view.findViewById(R.id.empty_text);
		mEmptyText.setText(R.string.no_child_leave);
		// This same list object is given to the adapter and later cleared and refilled rather than
		// replaced, so notifyDataSetChanged shows the new rows.
		list = new ArrayList<SuserEntity>();
		adapter = new AttendOffListAdapter(getActivity(), list, R.layout.item_attendance_off_list);
		// With no rows, the empty layout and its no-leave text show instead of the list.
		mListView.setEmptyView(mEmptyRelat);
		mListView.setAdapter(adapter);
		abaobao = ((AttendanceActivity) getActivity()).getApi();
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets loadingData tell whether onCreate has run yet.
		isCreate = true;

	}

	@SuppressLint("SimpleDateFormat")
	public void loadingData(final String mClassId){
		// Before onCreate, the call is ignored entirely: no dialog and no request.
		if(isCreate){
			LoadingTipView.showProgressDialog(getActivity(), getString(R.string.tips_data_loading));
			Calendar c = Calendar.getInstance();
			// The date is a four-digit year, month and day joined by hyphens, taken from the
			// device clock.
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("Token", AbaobaoApplication.token);
			params.put("cid", mClassId);
			params.put("date", f.format(c.getTime()));
			params= HttpHelper.addCommParams(HttpConstants.GET_LEAVE_LIST, params);
			client.post(HttpConstants.GET_API + HttpConstants.GET_LEAVE_LIST, params, new TextHttpResponseHandler() {

				// A failed request leaves the list and point unchanged and shows nothing; onFinish
				// still dismisses the dialog.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody,
						Throwable error) {
				}

				@Override
				public void onFinish() {
					LoadingTipView.dismiss(getActivity());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String res) {
					Log.e("weixx", res);
					try {
						JSONObject obj = new JSONObject(res);
						// A reply without "result", or with a non-zero value, leaves the list
						// untouched; a body that is not JSON ends in the catch below.
						if(obj.has("result")){
							int status = obj.getInt("result");
							if (status==0) {
								// The null branch covers a list that onCreateView never created.
								if(list==null){
									list = new ArrayList<SuserEntity>();
								}else{
									list.clear();
								}
								list.addAll(abaobao.getLeaveStudentList(obj));
								// point always equals the row count; for example, three children
								// on leave set point to 3 and post hasPoint, while an empty reply
								// posts noPoint and sets point to 0.
								if(list.size()==0){
									EventBus.getDefault().post(MessageType.noPoint);
									AttendanceActivity.point=0;
								}else{
									AttendanceActivity.point=list.size();
									EventBus.getDefault().post(MessageType.hasPoint);
								}
								adapter.notifyDataSetChanged();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
					
				}
				
			});
		}
		
	}

}
