package net.calririo.teacher.v2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.NotifyUtils;

import java.io.File;

import net.calririo.teacher.entities.CourseRole;
import net.calririo.teacher.entities.SendCourseEntity;
import net.calririo.teacher.impl.CourseImpl;
import net.calririo.teacher.message.WriteMessage;

/**
 * 菜谱：显示当前菜谱，发布新菜谱（可附一张照片）
 */
public class CourseActivity extends PortraitBaseActivity implements View.OnClickListener {

	private TextView tvMenu;// 当前菜谱
	private EditText etContent;
	private TextView btnPhoto;

	private File photoFile;// 相机写入的文件
	private String photoPath;// 拍照成功后的图片
	private String sentContent;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			SendCourseEntity entity = (SendCourseEntity) msg.obj;
			if (entity.getResult() == 0) {
				AbaobaoApplication.showShortToast(R.string.course_send_success);
				tvMenu.setText(sentContent);
				etContent.setText("");
			} else if (entity.getResult() == -4) {
				AbaobaoApplication.showShortToast(entity.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.course_title);
		findViewById(R.id.tv_back).setOnClickListener(this);
		tvMenu = (TextView) findViewById(R.id.tv_menu);
		etContent = (EditText) findViewById(R.id.et_content);
		btnPhoto = (TextView) findViewById(R.id.btn_photo);
		btnPhoto.setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);

		EMMessage last = NotifyUtils.getConversation("item_course").getLastMessage();
		if (last != null) {
			tvMenu.setText(((TextMessageBody) last.getBody()).getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_photo:
				photoFile = new File(getExternalCacheDir(), "course_" + System.currentTimeMillis() + ".jpg");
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
		sentContent = etContent.getText().toString().trim();
		final CourseRole courseRole = new CourseRole();
		courseRole.setContent(sentContent);
		final String path = photoPath;
		showLoadingDialog(getString(R.string.notice_sending));
		new Thread() {
			@Override
			public void run() {
				CourseImpl impl = CourseImpl.getInstance();
				if (path != null) {
					courseRole.setImgs(impl.sendImge(path));
				}
				SendCourseEntity entity = impl.sendCourseService(courseRole);
				handler.obtainMessage(WriteMessage.SUCCESSMSG, entity).sendToTarget();
			}
		}.start();
	}
}
