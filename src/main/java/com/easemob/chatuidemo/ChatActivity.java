/*
 * Shows one conversation as a plain list of its message texts, titled by the NAME extra. The
 * intent's chatType decides which extra names the conversation, and NotifyUtils.getConversation
 * supplies its messages in the order getAllMessages returns them.
 */
package com.easemob.chatuidemo;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen opened from the home list: NAME as the title and the texts of the conversation
 * (groupId for chatType 2, else userId).
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("NAME"));
		// chatType defaults to 1 when absent, so only an explicit 2 reads groupId; every other
		// value reads userId.
		String id = getIntent().getIntExtra("chatType", 1) == 2
				? getIntent().getStringExtra("groupId") : getIntent().getStringExtra("userId");
		// The texts are collected once here, so messages that arrive later appear only when the
		// screen is created again.
		List<String> texts = new ArrayList<>();
		for (EMMessage message : NotifyUtils.getConversation(id).getAllMessages()) {
			texts.add(((TextMessageBody) message.getBody()).getMessage());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
		setContentView(list);
	}
}
