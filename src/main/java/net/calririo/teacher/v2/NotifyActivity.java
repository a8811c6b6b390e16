package net.calririo.teacher.v2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calririo.teacher.entities.WriteRole;
import net.calririo.teacher.impl.WriteNotifyImpl;
import net.calririo.teacher.message.WriteMessage;

/**
 * 写通知：选择发送对象，输入内容，可附一张照片
 */
public class NotifyActivity extends PortraitBaseActivity implements View.OnClickListener {

	private LinearLayout llGroups;// 发送对象
	private EditText etContent;
	private CheckBox cbTop;
	private CheckBox cbSms;
	private TextView btnPhoto;

	private List<WriteRole> writeRoles = new ArrayList<WriteRole>();
	private File photoFile;// 相机写入的文件
	private String photoPath;// 拍照成功后的图片

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
				case WriteMessage.WRITEROLELIST:
					writeRoles = (List<WriteRole>) msg.obj;
					for (final WriteRole role : writeRoles) {
						CheckBox checkBox = new CheckBox(NotifyActivity.this);
						checkBox.setText(role.getGroupName());
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								role.setSelected(isChecked);
							}
						});
						llGroups.addView(checkBox);
					}
					break;
				case WriteMessage.WRITER_SUCCESS_MSG:
					AbaobaoApplication.showShortToast(R.string.notice_send_success);
					finish();
					break;
				case WriteMessage.WRITER_FAIL_MSG:
					AbaobaoApplication.showShortToast(R.string.notice_send_fail);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.notice_title);
		findViewById(R.id.tv_back).setOnClickListener(this);
		llGroups = (LinearLayout) findViewById(R.id.ll_groups);
		etContent = (EditText) findViewById(R.id.et_content);
		cbTop = (CheckBox) findViewById(R.id.cb_top);
		cbSms = (CheckBox) findViewById(R.id.cb_sms);
		btnPhoto = (TextView) findViewById(R.id.btn_photo);
		btnPhoto.setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);

		showLoadingDialog(getString(R.string.tips_data_loading));
		new Thread() {
			@Override
			public void run() {
				List<WriteRole> roles = WriteNotifyImpl.getInstance().getWriteRole();
				handler.obtainMessage(WriteMessage.WRITEROLELIST, roles).sendToTarget();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_photo:
				photoFile = new File(getExternalCacheDir(), "notice_" + System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, WriteMessage.PHOTOGRAPH);
				break;
			case R.id.btn_send:
				send();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WriteMessage.PHOTOGRAPH && resultCode == RESULT_OK) {
			photoPath = photoFile.getAbsolutePath();
			btnPhoto.setText(R.string.notice_photo_taken);
		}
	}

	private void send() {
		String content = etContent.getText().toString().trim();
		List<WriteRole> selected = new ArrayList<WriteRole>();
		for (WriteRole role : writeRoles) {
			if (role.isSelected()) {
				selected.add(role);
			}
		}
		if (TextUtils.isEmpty(content)) {
			AbaobaoApplication.showShortToast(R.string.notice_empty_text);
			return;
		}
		if (selected.isEmpty()) {
			AbaobaoApplication.showShortToast(R.string.notice_no_group);
			return;
		}
		final WriteRole writeRole = new WriteRole();
		writeRole.setRoles(selected);
		writeRole.setSenMsg(content);
		writeRole.setTop(cbTop.isChecked() ? 1 : 0);
		writeRole.setSms(cbSms.isChecked() ? 1 : 0);
		final String path = photoPath;
		showLoadingDialog(getString(R.string.notice_sending));
		new Thread() {
			@Override
			public void run() {
				WriteNotifyImpl impl = WriteNotifyImpl.getInstance();
				if (path != null) {
					writeRole.setImgs(impl.sendImge(path));
				}
				boolean sent = impl.sendNotifyService(writeRole);
				handler.sendEmptyMessage(sent ? WriteMessage.WRITER_SUCCESS_MSG : WriteMessage.WRITER_FAIL_MSG);
			}
		}.start();
	}
}
