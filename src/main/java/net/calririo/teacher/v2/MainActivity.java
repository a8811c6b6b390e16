package net.calririo.teacher.v2;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.InteractActivity;

/**
 * Launcher: hosts InteractActivity as the embedded child "interact" and shows the unread count.
 * MyReceiver's frame_home_receiver broadcasts refresh the child's list and the count.
 */
public class MainActivity extends ActivityGroup {

	private TextView unreadLabel;

	private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			InteractActivity interact = (InteractActivity) getLocalActivityManager().getActivity("interact");
			if (interact != null) {
				interact.refresh();
			}
			updateUnreadLabel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		View interact = getLocalActivityManager()
				.startActivity("interact", new Intent(this, InteractActivity.class)).getDecorView();
		((ViewGroup) findViewById(R.id.container)).addView(interact);
		registerReceiver(homeReceiver, new IntentFilter("net.abaobao.teacher.service.frame_home_receiver"));
		updateUnreadLabel();
	}

	/** Recounts the unread messages of all conversations; hidden at 0. */
	public void updateUnreadLabel() {
		int count = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		unreadLabel.setText(String.valueOf(count));
		unreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(homeReceiver);
		super.onDestroy();
	}
}
