/*
 * Lets the user turn live cameras on and off. The camera list arrives as an intent extra from the
 * video list screen and is handed to the adapter. openOrCloseCamera sends a switch request for one
 * camera and, when its cswitch value is non-zero, a cloud storage on or off request as well. The
 * results of both requests are only logged.
 */
package net.calririo.teacher.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tongguan.yuanjian.family.Utils.PDialogListener;
import com.tongguan.yuanjian.family.Utils.PersonManager;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.tongguan.yuanjian.family.Utils.req.CloudSwitchRequest;
import com.tongguan.yuanjian.family.Utils.req.SwitchCameraRequest;
import com.tongguan.yuanjian.family.service.BaseCallback;

import java.util.ArrayList;
import java.util.List;

import net.calririo.teacher.adapter.VideoLiveSwitchAdapter;
import net.calririo.teacher.common.LoadingTipView;
import net.calririo.teacher.entities.TGCameras;

/**
 * 视频直播开关界面
 *
 */
public class VideoLiveSwitchActivity extends TGBaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;// 返回
	private TextView tvTitle;// 标题
	private ListView mListView;// 列表

	private VideoLiveSwitchAdapter switchAdapter = null;
	private List<TGCameras> mVideoSwitchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_live_switch);

		initFindViews();
		initViewsValue();
		initViewsEvent();

	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mListView = (ListView) findViewById(R.id.lv_switch_data);
	}

	public void initViewsValue() {
		tvTitle.setText(getString(R.string.video_live_switch));
		// Relies on the ArrayList extra put by the video list screen; opened without that extra,
		// the adapter gets null.
		mVideoSwitchList = (ArrayList<TGCameras>) getIntent()
				.getSerializableExtra("video_live_switch_list");

		switchAdapter = new VideoLiveSwitchAdapter(this, mVideoSwitchList);
		mListView.setAdapter(switchAdapter);
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mListView.setFastScrollEnabled(false);
		mListView.setScrollingCacheEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			this.finish();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What -4 dismisses the loading tip; no other message is handled.
			case -4:
				LoadingTipView.dismiss(VideoLiveSwitchActivity.this);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Checked maps to nTurnOff 0 and unchecked to 1; device_id must parse as a long, so an empty
	 * id throws NumberFormatException.
	 */
	public void openOrCloseCamera(boolean isChecked, TGCameras tgc) {
		SwitchCameraRequest scr= new SwitchCameraRequest();
		scr.setIpcId(Long.parseLong(tgc.getDevice_id()));
		scr.setnTurnOff(isChecked?0:1);
		PersonManager.getPersonManager().doSwitchCamera(scr, 
				new PDialogListener() {
					@Override
					public void dismissPD() {
						super.dismissPD();
					}
					@Override
					public void onPostExecute(int result) {
						super.onPostExecute(result);
						Log.e("weixx", "result:"+result);
						if(result==0){
							if(scr.getnTurnOff()==1){
							}
						}
					}
		});		
		
		int cswitch=tgc.getCswitch();
		if(cswitch==0){
			
		}else{
			// A non-zero cswitch, 1 being the default when the list response omits it, also sets
			// cloud storage on channel 1 to match the checked state.
			CloudSwitchRequest csr=new CloudSwitchRequest();
			csr.setChnId(1);
			csr.setIpcId(Long.parseLong(tgc.getDevice_id()));
			TGClientSDK.CloudSwitcher cswitcher;
			if(isChecked)
				cswitcher=TGClientSDK.CloudSwitcher.ON;
			else
				cswitcher=TGClientSDK.CloudSwitcher.OFF;
			csr.setSwitcher(cswitcher);
			PersonManager.getPersonManager().doSetCloud(csr, new PDialogListener(){
				@Override
				public void dismissPD() {
					super.dismissPD();
				}
				@Override
				public void onPostExecute(int result) {
					super.onPostExecute(result);
					Log.e("weixx_CloudSwitchRequest", "result:"+result);
					if(result==0){
						Log.e("weixx_CloudSwitchRequest", "成功。。。。。。。。");
					}else{
						Log.e("weixx_CloudSwitchRequest", "失败。。。。。。。。");
					}
				}
			});
		}
	}

	@Override
	public BaseCallback getCallback() {
		// This screen supplies no login callback to the base activity.
		return null;
	}

}
