/*
 * Shows the children of a class in two groups for an enter or exit roll call and keeps the check
 * state in step with the server. loadingData fetches the lists into the static groups, where index
 * 0 holds children still to be checked and index 1 those already checked. sendData posts the
 * selected children of group 0, and on success checkSuccess moves them into group 1. doRepealData
 * undoes one child, and repealAttendance moves it back. type, the class id, the adapter and groups
 * are static, so all instances share them, and newInstance sets them before the fragment exists.
 */
package net.calririo.teacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class AttendanceEnterFragment extends Fragment {
    /**
     * Static and shared: "1" selects the enter endpoints and ctime, anything else the exit
     * endpoints and otime.
     */
    private static String type = "1";
    private static String mClassId;
    public AbaobaoGet2Api abaobao;
    private AnimatedExpandableListView listView;
    /**
     * Static so newInstance can push cached groups into the adapter of an earlier view. It is
     * replaced each time a view is created.
     */
    private static AttendanceAdapter adapter;
    /**
     * Static cache of the last parsed lists: index 0 holds unchecked children, index 1 checked
     * ones. It survives new instances, so a recreated view shows old data until loadingData runs
     * again.
     */
    private static ArrayList<AttendanceGroupEntity> groups;
    private RelativeLayout layout_operate;
    private TextView tvNoData;
    private TextView tv_tips_send;
    /**
     * Read only in onCreateView, so setCanOp must be called before the view is built for the value
     * to reach the adapter.
     */
    private boolean isCanOp = true;

    public AttendanceEnterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container,
                false);
        listView = (AnimatedExpandableListView) view
                .findViewById(R.id.attendance_listView);
        layout_operate = (RelativeLayout) view.findViewById(R.id.layout_operate);
        initOperateView(view);
        tvNoData = (TextView) view.findViewById(R.id.tips_no_data);

        // A new adapter is made for every view. If groups were already loaded, they are shown at
        // once instead of waiting for loadingData.
        adapter = new AttendanceAdapter(getActivity(), this, type);
        adapter.setCanOp(isCanOp);
        if(groups != null){
            adapter.setData(groups);
        }
        listView.setAdapter(adapter);
        // Opens the unchecked group by default; loadingData's onFinish opens it again after new
        // data arrives.
        listView.expandGroup(0);

        if (AbaobaoApplication.attend == 0) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView arg0, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // With attend at 0, the send bar shows only while the first visible row lies
                    // past row 1 and below group 0's size. For example, with 20 unchecked children
                    // it shows for rows 2 to 19. This listener shows tv_tips_send but never hides
                    // it.
                    if(firstVisibleItem > 1 && firstVisibleItem < groups.get(0).size() ){
                        layout_operate.setVisibility(View.VISIBLE);
                        tv_tips_send.setVisibility(View.VISIBLE);
                    }else{
                        layout_operate.setVisibility(View.GONE);
                    }
                }
            });
        }


        // The host must be AttendanceActivity or the cast throws; the API object it supplies
        // parses every response below.
        abaobao = ((AttendanceActivity) getActivity()).getApi();

        return view;
    }

    /*初始化操作层*/
    private void initOperateView(View view){
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        // Select-all and invert controls are hidden, leaving only the confirm button, which starts
        // sendData.
        view.findViewById(R.id.check_all_selection).setVisibility(View.GONE);
        view.findViewById(R.id.check_invert_selection).setVisibility(View.GONE);
        tv_tips_send = (TextView)view.findViewById(R.id.tv_tips_send);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });
    }

    // 保持只有一个数据
    public static AttendanceEnterFragment newInstance(String _mClassId, String _type) {
        // Writes the shared statics, so every existing instance also switches to the new class and
        // type.
        AttendanceEnterFragment newFragment = new AttendanceEnterFragment();
        mClassId = _mClassId;
        type = _type;

        // groups is only assigned after a view exists, and by then adapter has been created, so
        // this call has an adapter to update.
        if(groups != null){
            adapter.setData(groups);
        }
        return newFragment;
    }

    public void setCanOp(boolean _isCanOp){
        isCanOp = _isCanOp;
    }

    /**
     * Moves the children selected in group 0 into group 1, then clears them from group 0 via
     * doCheckSuccess. It runs only after the server reports success and needs groups to hold at
     * least two entries.
     */
    private void checkSuccess() {
        Toast.makeText(getActivity(), "点名成功", Toast.LENGTH_LONG).show();

        // 切换没到状态
        AttendanceGroupEntity age0 = groups.get(0);
        AttendanceGroupEntity age1 = groups.get(1);
        ArrayList<AttendanceEntity> list = age0.getSelectAttendance();
        age1.addAttendanceEntitys(list);
        age0.doCheckSuccess();

        adapter.notifyDataSetChanged();
    }

    /**
     * 撤销考勤 @param repealEntity
     */
    public void repealAttendance(AttendanceEntity repealEntity) {
        if (repealEntity != null) {
            Toast.makeText(getActivity(), "撤销成功", Toast.LENGTH_LONG).show();
            // Unchecked first so the child returns to group 0 without being preselected for the
            // next send.
            repealEntity.setCheck(false);
            AttendanceGroupEntity age0 = groups.get(0);
            AttendanceGroupEntity age1 = groups.get(1);

            age0.addAttendanceEntity(repealEntity);
            age1.repealAttendance(repealEntity);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送数据
     *
     */
    public void sendData() {
        ArrayList<AttendanceEntity> list = groups.get(0).getSelectAttendance();// 提取选择的人
        if (list.size() <= 0 ) {
            Toast.makeText(getActivity(), getString(R.string.tips_select_children), Toast.LENGTH_LONG).show();
        } else {
            LoadingTipView.showProgressDialog(getActivity(), getString(R.string.tips_data_loading));
            // Unix time in seconds. The same value is stamped on every child and sent as date, so
            // all share one timestamp.
            long time = System.currentTimeMillis() / 1000;
            StringBuffer uids = new StringBuffer();
            AttendanceEntity e0 = list.get(0);
            if (e0 != null) {
                if ("1".equals(type)) {
                    e0.setCtime(time + "");
                } else {
                    e0.setOtime(time + "");
                }

                // Builds a comma list of user ids: for children 5, 7 and 9, uids becomes "5,7,9".
                uids.append(e0.getUserid());
                for (int i = 1; i < list.size(); i++) {
                    AttendanceEntity entity = list.get(i);
                    if ("1".equals(type)) {
                        entity.setCtime(time + "");
                    } else {
                        entity.setOtime(time + "");
                    }
                    uids.append(",").append(entity.getUserid());
                }
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("Token", AbaobaoApplication.token);
                params.put("uids", uids.toString());
                params.put("date", time + "");
                params.put("type", type);
                // Common parameters are added last and are given only the endpoint constant, not
                // the full URL.
                params = HttpHelper.addCommParams(HttpConstants.SEND_ATTENDANCE_INFO, params);
                client.post(HttpConstants.GET_API
                                + HttpConstants.SEND_ATTENDANCE_INFO, params,
                        new TextHttpResponseHandler() {

                            // A failure says so; onFinish still closes the progress dialog.
                            @Override
                            public void onFailure(int arg0, Header[] arg1,
                                                  String string, Throwable arg3) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "点名失败", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onSuccess(int arg0, Header[] headers,
                                                  String content) {
                                // The screen was left while the request ran: nothing to show.
                                if (getActivity() == null) {
                                    return;
                                }
                                String backStr = abaobao
                                        .sendAttendanceInfo(content);
                                // "0" from the parser means success; any other string is shown as
                                // the error text.
                                if ("0".equals(backStr)) {
                                    checkSuccess(); // 将已打卡数据加到已考勤表中
                                } else {
                                    Toast.makeText(getActivity(), backStr,
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFinish() {
                                LoadingTipView.dismiss(getActivity());
                            }
                        });
            }
        }
    }

    /**
     * 移除已考勤表中的数据
     *
     * @param entity
     */
    public void doRepealData(final AttendanceEntity entity) {
        // Repeals a single child: uids carries one user id, and the local lists change only after
        // the server answers "0".
        LoadingTipView.showProgressDialog(getActivity(), "数据撤销中...");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", AbaobaoApplication.token);
        params.put("uids", entity.getUserid());
        params.put("type", type);
        params = HttpHelper.addCommParams(HttpConstants.REPEAL_ATTENDANCE_INFO, params);
        client.post(HttpConstants.GET_API
                        + HttpConstants.REPEAL_ATTENDANCE_INFO, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                          String string, Throwable arg3) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "撤销失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] headers,
                                          String content) {
                        // The screen was left while the request ran: nothing to show.
                        if (getActivity() == null) {
                            return;
                        }
                        String backStr = abaobao
                                .repealAttendanceInfo(content);
                        if ("0".equals(backStr)) {
                            repealAttendance(entity);
                        } else {
                            Toast.makeText(getActivity(), backStr,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        LoadingTipView.dismiss(getActivity());
                    }
                });
    }

    public void loadingData(final String mClassId) {
        // Updates the shared class id, so later calls and other instances use this class too.
        AttendanceEnterFragment.mClassId = mClassId;
        // The dialog needs an attached activity; the request is still sent when the fragment is
        // not added.
        if (isAdded()) {
            LoadingTipView.showProgressDialog(getActivity(), getString(R.string.tips_data_loading));
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", AbaobaoApplication.token);
        params.put("cid", mClassId);
        // date here comes from Utils.getDateStrng, unlike the seconds value that sendData posts.
        String data = Utils.getDateStrng();
        params.put("date", data);

        String url = "";
        if ("1".equals(type)) {
            url = HttpConstants.GET_API + HttpConstants.GET_ATTENDANCE_ENTER_GARDEN_INFO;
        } else {
            url = HttpConstants.GET_API + HttpConstants.GET_ATTENDANCE_EXIT_GARDEN_INFO;
        }
        // Here addCommParams is given the full URL, while the send and repeal calls pass only the
        // endpoint constant.
        params = HttpHelper.addCommParams(url, params);
        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String string,
                                  Throwable arg3) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.data_loading_fail, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, String content) {
                // Without a view yet there is no list to fill, nor the parser that comes with it.
                if (listView == null) {
                    return;
                }
                // A type other than "1" or "2" parses nothing and leaves the previous groups in
                // place.
                if ("1".equals(type)) {
                    // 已入园
                    groups = (ArrayList<AttendanceGroupEntity>) abaobao
                            .getAttendanceEnterGardenInfo(content);
                } else if ("2".equals(type)) {
                    // 已离园
                    groups = (ArrayList<AttendanceGroupEntity>) abaobao
                            .getAttendanceExitGardenInfo(content);
                }
                // A null parse result hides the list and shows the no-data text; an empty list
                // still counts as data.
                if(groups != null){
                    listView.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    adapter.setData(groups);
                }else{
                    listView.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike, so the list is refreshed and group 0
                // reopened even when the request failed. Each reference is checked because the
                // view may never have been built.
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if(listView != null){
                    listView.expandGroup(0);
                }
                LoadingTipView.dismiss(getActivity());
            }
        });
    }
}
