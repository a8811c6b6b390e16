/*
 * Shows the camera list and keeps live status for it in two stages. onCreate posts an HTTP request
 * for the list, and parserData fills mVideoList and the account fields of tgInfo. The response
 * handler's onFinish then builds the adapter. When tgInfo holds enough to log in, doLogin hands a
 * login request to the listener the base activity supplies. The result comes back through the
 * callback returned by getCallback, where parserTGData copies online and device status onto
 * matching cameras and collects the online ones for the switch screen.
 */
package net.calririo.teacher.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mobclick.android.MobclickAgent;
import com.tongguan.yuanjian.family.Utils.PDialogListener;
import com.tongguan.yuanjian.family.Utils.PersonManager;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.tongguan.yuanjian.family.Utils.ToolUtils;
import com.tongguan.yuanjian.family.Utils.req.CloudStorageRequest;
import com.tongguan.yuanjian.family.Utils.req.LoginRequest;
import com.tongguan.yuanjian.family.service.BaseCallback;
import com.tongguan.yuanjian.family.service.LoginCallback;
import com.tongguan.yuanjian.family.service.LoginListeners;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.calririo.teacher.adapter.VideoAdapter;
import net.calririo.teacher.common.LoadingTipView;
import net.calririo.teacher.common.PListView;
import net.calririo.teacher.entities.TGCameras;
import net.calririo.teacher.entities.TGUserInfo;
import net.calririo.teacher.http.HttpConstants;
import net.calririo.teacher.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表界面
 *
 */
public class VideoActivity extends TGBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageView ivBack;// 返回
    private TextView tvTitle;// 标题

    private PListView mListView;// 列表
    /**
     * Filled only by parserData, which clears it first; parserTGData later updates its items in
     * place, and list positions minus the header rows index into it.
     */
    private List<TGCameras> mVideoList = new ArrayList<TGCameras>();// 视频摄像头列表
    private VideoAdapter videoAdapter;// list适配器
    /**
     * Holds the server address, port, account and time window read from the list response; its
     * isCanDoLogin result decides whether doLogin runs.
     */
    private TGUserInfo tgInfo = new TGUserInfo();// 同观信息

    /**
     * Set by the base activity through setLoginListener; if it is still null when doLogin runs, no
     * login request is sent.
     */
    private LoginListeners loginListener;// 登录回调
    /**
     * Rebuilt by parserTGData from the cameras in mVideoList whose online value is 1; passed whole
     * to the switch screen when the header row is tapped.
     */
    private ArrayList<TGCameras> mVideoLiveSwitchList = new ArrayList<TGCameras>();// 可供切换视频开关操作列表
    /**
     * Header row added to the list; its own click listener routes taps to onClick.
     */
    View liveTitle;// 直播标题

    /**
     * Hidden until a login result or a login error writes a status line into it.
     */
    private TextView tvLiveInfo;

    // 拨打客服电话
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:400-000-0000"));
            startActivity(phoneIntent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // 统计配置
        MobclickAgent.updateOnlineConfig(this);

        // Views must be bound before initViewsValue, which writes the title and starts the request
        // whose callbacks use the list view.
        initFindViews();
        initViewsValue();

    }

    @SuppressLint("InflateParams")
    public void initFindViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        mListView = (PListView) findViewById(R.id.lv_data);
        ivBack.setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(onClickListener);
        mListView.setOnItemClickListener(this);
        mListView.setFastScrollEnabled(false);
        mListView.setScrollingCacheEnabled(false);
        // Pull-to-refresh and load-more are off; in this screen a new fetch starts only from
        // initViewsValue and onRefresh.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        // 添加标题
        liveTitle = LayoutInflater.from(this).inflate(
                R.layout.tg_livevideo_title, null);
        // The header gets its own listener so a tap on it reaches onClick and opens the switch
        // screen.
        liveTitle.setOnClickListener(this);
        TextView tvInfo = (TextView) liveTitle
                .findViewById(R.id.tv_title_livevideo);
        tvLiveInfo = (TextView) liveTitle.findViewById(R.id.live_info);
        tvLiveInfo.setVisibility(View.GONE);

        ImageView img = (ImageView) liveTitle.findViewById(R.id.iv_video_live);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.arrow_album);

        tvInfo.setText(getString(R.string.video_live_switch));
        mListView.addHeaderView(liveTitle);
    }

    public void initViewsValue() {
        tvTitle.setText(R.string.my_video);

        getTGVideoList();
    }

    @Override
    protected void setLoginListener(LoginListeners listener) {
        loginListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the header opens the switch screen only when at least one online
        // camera was collected, otherwise a toast says none is available.
        if (v.equals(ivBack)) {
            this.finish();
        } else if (v.equals(liveTitle)) {

            if (mVideoLiveSwitchList.size() > 0) {
                Intent intent = new Intent(this, VideoLiveSwitchActivity.class);
                // The list goes across as a Serializable extra under the key the switch screen
                // reads back.
                intent.putExtra("video_live_switch_list", mVideoLiveSwitchList);
                startActivity(intent);
            } else {
                Toast.makeText(this, "暂无可供操作视频开关!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracts 2 to skip the rows ahead of the first camera, so position 2 maps to mVideoList
        // index 0.
        TGCameras tgc = mVideoList.get(position - 2);
        Intent intent = new Intent(this, NodeVideoActivity.class);
        intent.putExtra("nid", tgc.getDevice_id());
        intent.putExtra("on_off", tgc.getDevicestatus());
        intent.putExtra("device_name", tgc.getDevice_name());
        intent.putExtra("isOnline", tgc.getOnline());
        // CLEAR_TOP brings an existing NodeVideoActivity in the task forward and drops the
        // activities above it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    private void loadDatas() {
        // A new adapter is made over the same list object on each call, so every finished request
        // rebinds the list, even after a failure, when mVideoList keeps what it held before.
        videoAdapter = new VideoAdapter(this, mVideoList);
        mListView.setAdapter(videoAdapter);

    }

    /**
     * 获取同观视频列表
     */
    private void getTGVideoList() {

        // Sends token and uid plus the common parameters HttpHelper adds for this endpoint.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", AbaobaoApplication.token);
        params.put("uid", AbaobaoApplication.uid);
        params = HttpHelper.addCommParams(HttpConstants.GET_TG_VIDEO_LIST,
                params);
        client.post(HttpConstants.GET_API + HttpConstants.GET_TG_VIDEO_LIST,
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        loadDatas();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        // 解析数据
                        parserData(responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable t) {

                    }
                });
    }

    /**
     * 解析Json
     *
     * @param res
     */
    private void parserData(String res) {
        // Clearing first makes a repeated fetch replace the list rather than append to it; if
        // parsing throws part way, the cameras read so far stay in the list.
        mVideoList.clear();
        try {
            JSONObject obj = new JSONObject(res);
            if (obj.has("result")) {
                int result = obj.getInt("result");
                // Only result 0 with a query object is read; any other result leaves the list
                // empty and skips login.
                if (result == 0 && obj.has("query")) {
                    JSONObject q = obj.getJSONObject("query");
                    if (q.has("cameras")) {
                        JSONArray cameras = q.getJSONArray("cameras");
                        int length = cameras.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject o = cameras.getJSONObject(i);
                            TGCameras tgc = new TGCameras();
                            // Missing string fields become empty strings, not null, so later
                            // equals calls on device_id do not throw.
                            String camera_id = "";
                            if (o.has("camera_id")) {
                                camera_id = o.getString("camera_id");
                            }
                            String device_name = "";
                            if (o.has("device_name")) {
                                device_name = o.getString("device_name");
                            }
                            String device_id = "";
                            if (o.has("device_id")) {
                                device_id = o.getString("device_id");
                            }

                            String school_class_id = "";
                            if (o.has("school_class_id")) {
                                school_class_id = o.getString("school_class_id");
                            }
                            String school_id = "";
                            if (o.has("school_id")) {
                                school_id = o.getString("school_id");
                            }
                            // A missing cswitch counts as 1, which makes the switch screen also
                            // send a cloud storage request for this camera.
                            int cswitch = 1;
                            if (o.has("cswitch")) {
                                cswitch = o.getInt("cswitch");
                            }

                            tgc.setCamera_id(camera_id);
                            tgc.setDevice_id(device_id);
                            tgc.setDevice_name(device_name);
                            tgc.setSchool_class_id(school_class_id);
                            tgc.setSchool_id(school_id);
                            tgc.setCswitch(cswitch);

                            mVideoList.add(tgc);
                        }
                        // An empty cameras array still falls through to the account fields, so
                        // login can run with no cameras to update.
                        if (length == 0) {
                            Toast.makeText(this, "暂无数据!", Toast.LENGTH_LONG).show();
                        }

                    }

                    if (q.has("etime")) {
                        String etime = q.getString("etime");
                        tgInfo.setEtime(etime);
                    }
                    if (q.has("stime")) {
                        String stime = q.getString("stime");
                        tgInfo.setStime(stime);
                    }
                    String tgaccount = null;
                    if (q.has("tgaccount")) {
                        tgaccount = q.getString("tgaccount");
                        tgInfo.setTgaccount(tgaccount);
                    }
                    String tgpwd = null;
                    if (q.has("tgpwd")) {
                        tgpwd = q.getString("tgpwd");
                        tgInfo.setTgpwd(tgpwd);
                    }

                    Log.e("weixx", "tgaccount:" + tgaccount);

                    if (q.has("ip")) {
                        String ip = q.getString("ip");
                        tgInfo.setIp(ip);
                    }
                    if (q.has("port")) {
                        String port = q.getString("port");
                        tgInfo.setPort(port);
                    }

                    Log.e("weixx_log", "同观账号信息：" + tgInfo.toString());

                    // Login runs only when the response carried enough account data; otherwise the
                    // list is shown with no live status.
                    if (tgInfo.isCanDoLogin()) {
                        doLogin();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 is the six-second timeout posted by doLogin; it closes the loading dialog if
            // nothing else has closed it yet.
            switch (msg.what) {
                case 0:
                    LoadingTipView.dismiss(VideoActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    private void doLogin() {
        // The dialog is closed by the login callback, its error path or the timeout message,
        // whichever comes first.
        LoadingTipView.showProgressDialog(this,
                getString(R.string.tips_data_loading));
        mHandler.sendEmptyMessageDelayed(0, 6000);// 6秒之后取消进度条
        mHandler.sendEmptyMessageDelayed(1, 500);
        // 检测网络连接状况
        if (ToolUtils.isNetworkAvailable(VideoActivity.this)) {
            LoginRequest _loginReq = new LoginRequest();
            _loginReq.setServerIP(this.tgInfo.getIp());
            // The port string is parsed as an int and narrowed to short, so 8000 stays 8000 while
            // 40000 wraps to -25536; a non-numeric port throws NumberFormatException.
            _loginReq.setServerPort(Integer.valueOf(this.tgInfo.getPort())
                    .shortValue());
            _loginReq.setUser(this.tgInfo.getTgaccount());
            _loginReq.setPwd(this.tgInfo.getTgpwd());
            _loginReq.setNodeID(0l);// 节点ID
            _loginReq
                    .setLoginType(TGClientSDK.TGLoginType.TGLOGIN_Person
                            .getType());
            // msgCallback receives the SDK's JSON messages for this request and shows a toast for
            // a non-zero errCode.
            _loginReq.setCallback(msgCallback);
            if (this.loginListener != null) {
                pDialogListener = new PDialogListener(
                        VideoActivity.this) {
                    @Override
                    public void onPostExecute(int result) {

                    }
                };
                this.loginListener.onLoginClick(_loginReq, pDialogListener);
            }
        } else {
            Toast.makeText(VideoActivity.this, "请检查网络", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * get cloud storage video list
     *
     * @param ipcId
     */
    public void getCloudVideoList(String ipcId) {
        if (ToolUtils.isNetworkAvailable(this)) {
            CloudStorageRequest csr = new CloudStorageRequest();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar c = Calendar.getInstance(Locale.getDefault());
            // ipcId must be a decimal number; Long.parseLong throws NumberFormatException
            // otherwise, an empty string included.
            csr.setIpcId(Long.parseLong(ipcId));
            csr.setCameraId(1);// 默认1
            // The end time must be formatted before c is reset to midnight: called at 14:35:20,
            // the query runs from 00:00:00 to 14:35:20 of the same day.
            csr.setEndTime(sdf.format(c.getTime()));
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            csr.setBeginTime(sdf.format(c.getTime()));
            csr.setRecordType(1);
            csr.setType(0);
            PersonManager.getPersonManager().doCloudStorageQuery(csr,
                    new PDialogListener(VideoActivity.this));
        } else {
            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    private LoginCallback callback = new LoginCallback() {

        @Override
        public <T> void onLoginSuccess(T data) {
            // Closes the loading dialog first, so it goes away even when parsing then throws.
            LoadingTipView.dismiss(VideoActivity.this);
            try {
                Log.e("weixx_logincallbak", data.toString());
                JSONObject o = (JSONObject) data;
                parserTGData(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errcode) {
            Log.e("", "errcode:" + errcode);
            LoadingTipView.dismiss(VideoActivity.this);
            // View updates are posted to the UI thread, since this callback may arrive on another
            // thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The error can arrive before the first list request has made the adapter.
                    if (videoAdapter != null) {
                        videoAdapter.notifyDataSetInvalidated();
                    }
                    tvLiveInfo.setText("平台交互发生异常");
                    tvLiveInfo.setVisibility(View.VISIBLE);
                }
            });

        }
    };

    private TGClientSDK.MsgCallBack msgCallback = new TGClientSDK.MsgCallBack() {

        @Override
        public void onCallback(String jsonStr, int context) {
            try {
                // Empty messages are ignored; errCode 0 is only logged, and any other code is
                // shown to the user.
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int _errCode = jsonObject.getInt("errCode");
                    if (_errCode == 0) {
                        int _msgType = jsonObject.getInt("msgType");
                        Log.e("weixx_msg", "msgType:" + _msgType);
                        Log.e("weixx_data", jsonStr);
                    } else {
                        Log.e("weixx_msg", "errCode:" + _errCode);
                        Toast.makeText(VideoActivity.this,
                                "登录失败！错误码：" + _errCode, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * True until the first onResume has run.
     */
    boolean isOnCreate = true;

    @Override
    public BaseCallback getCallback() {
        // Hands the login callback to the base activity, which is how login results reach
        // parserTGData.
        return callback;
    }

    /**
     * 同观平台切换回调处理
     *
     * @param _data
     * @throws JSONException
     */
    private void parserTGData(JSONObject _data) throws JSONException {
        if (!TextUtils.isEmpty(_data.toString())) {
            if (_data.has("JSON")) {
                JSONObject jsonObject = _data.getJSONObject("JSON");
                if (jsonObject.has("ipc")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ipc");
                    // Cleared only when an ipc array is present, so the online list is rebuilt
                    // from scratch on each status update.
                    mVideoLiveSwitchList.clear();
                    int len = jsonArray.length();
                    for (int ii = 0; ii < len; ii++) {
                        JSONObject ipcJson = jsonArray.getJSONObject(ii);
                        String nid = null;
                        if (ipcJson.has("nid")) {
                            nid = ipcJson.getString("nid");
                        }
                        // Each ipc entry updates every camera whose device_id equals its nid; an
                        // entry without nid matches none, and a matching entry missing online or
                        // devicestatus throws and stops the rest of the update.
                        for (int jj = 0; jj < mVideoList.size(); jj++) {
                            TGCameras tgCameras = mVideoList.get(jj);
                            if (tgCameras.getDevice_id().equals(nid)) {
                                int online = ipcJson.getInt("online");
                                tgCameras.setDevicestatus(ipcJson
                                        .getInt("devicestatus"));
                                tgCameras.setOnline(online);
                            }
                        }
                    }
                    // Collected from all of mVideoList after the entries are applied, so a camera
                    // absent from this update keeps and counts its earlier online value.
                    for (int index = 0; index < mVideoList.size(); index++) {
                        TGCameras tgCameras = mVideoList.get(index);
                        if (tgCameras.getOnline() == 1) {
                            mVideoLiveSwitchList.add(tgCameras);
                        }
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The null check covers a result that arrives before onFinish has
                            // created the adapter.
                            if (videoAdapter != null) {
                                videoAdapter.notifyDataSetInvalidated();
                            }

                            tvLiveInfo.setText("当前 " + mVideoLiveSwitchList.size()
                                    + " 个直播视频在线");
                            tvLiveInfo.setVisibility(View.VISIBLE);
                        }
                    });

                }

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already started the fetch, so only later
        // resumes refresh.
        if (!isOnCreate) {
            onRefresh();
        }
        isOnCreate = false;
    }

    @Override
    protected void onDestroy() {
        // Dismissing is guarded so an exception there cannot keep super.onDestroy from running.
        try {
            LoadingTipView.dismiss(this);
        } catch (Exception e) {

        }
        super.onDestroy();

    }

    public void onRefresh() {
        // With login data already known, a refresh only logs in again to update statuses;
        // otherwise the list is fetched again, which can lead to a login once parsed.
        if (this.tgInfo.isCanDoLogin()) {
            doLogin();
        } else {
            getTGVideoList();
        }
    }

}
