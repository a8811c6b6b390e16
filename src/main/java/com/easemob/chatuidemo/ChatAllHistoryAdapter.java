/*
 * Binds each conversation of the home list into a row_chat_history row. titleOf maps a fixed set
 * of usernames to string resources, and those rows show a feature title. Any other conversation
 * shows the last message's NAME attribute, or the username when that attribute is missing. The
 * static isNewColumn flag is shared with the code that sets and clears it, and it drives the dot
 * on the item_special_column row only.
 */
package com.easemob.chatuidemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.calririo.teacher.v2.R;

/**
 * Home list rows: feature entries show their titles, chats the sender's NAME (else the id), each
 * with the last message's text and time and the unread count.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	/** Set by a column push, cleared when the column screen is opened: shows the column's dot. */
	public static boolean isNewColumn;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_history, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);

		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		int title = titleOf(username);
		// getLastMessage is called only when the conversation has messages. An empty conversation
		// leaves last null, so the message text and the time stay blank.
		EMMessage last = conversation.getAllMessages().size() == 0 ? null : conversation.getLastMessage();
		if (title != 0) {
			// setText(int) resolves the resource id, so feature rows show localized titles and
			// skip the NAME lookup entirely.
			name.setText(title);
		} else {
			// The username is set first, so the row still shows the id when getStringAttribute
			// throws.
			name.setText(username);
			try {
				name.setText(last.getStringAttribute("NAME"));
			} catch (EaseMobException e) {
				// no NAME: the id stays
			}
		}
		convertView.findViewById(R.id.column_new).setVisibility(
				isNewColumn && "item_special_column".equals(username) ? View.VISIBLE : View.GONE);

		// Placeholder messages (time 0) show no time.
		message.setText(last == null ? "" : ((TextMessageBody) last.getBody()).getMessage());
		// The pattern gives month-day, then hours:minutes on a 24-hour clock, in the device's time
		// zone.
		time.setText(last == null || last.getMsgTime() == 0 ? ""
				: new SimpleDateFormat("MM-dd HH:mm").format(new Date(last.getMsgTime())));

		int count = conversation.getUnreadMsgCount();
		// The text is always set, even for 0, so a recycled row never keeps an older count behind
		// a hidden badge.
		unread.setText(String.valueOf(count));
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Returns 0 for any username outside the list. Android resource ids are never 0, so getView
	 * treats 0 as "not a feature entry".
	 */
	private static int titleOf(String username) {
		switch (username) {
			case "item_notify":
				return R.string.title_notify;
			case "item_course":
				return R.string.title_course;
			case "item_attendance":
				return R.string.title_attendance;
			case "item_schedule":
				return R.string.title_schedule;
			case "item_special_column":
				return R.string.title_special_column;
			case "item_snapup":
				return R.string.title_snapup;
			default:
				return 0;
		}
	}
}
