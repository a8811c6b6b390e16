/*
 * Shows a conversation list for users whose UserMold is 2 and only a leaving-time text for
 * everyone else, and lets any user scan a QR code to join an activity. The list mixes real chats,
 * sorted newest first, with feature rows whose conversation ids are fixed names such as
 * item_notify, pinned at the top when flags in AbaobaoApplication equal 1. On resume, when
 * isActive is false, getColumnShow reloads those flags and its onFinish calls getLatestNotify;
 * otherwise getLatestNotify runs directly. getLatestNotify writes the newest server texts into the
 * feature rows through NotifyUtils.addMessage and then calls refresh, which rebuilds
 * conversationList in place so the adapter redraws.
 */
package com.easemob.chatuidemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import net.calririo.teacher.entities.ColumnShow;
import net.calririo.teacher.entities.LatestNotifyMsg;
import net.calririo.teacher.http.HttpConstants;
import net.calririo.teacher.http.HttpHelper;
import net.calririo.teacher.utils.DebugLog;
import net.calririo.teacher.v2.AbaobaoApplication;
import net.calririo.teacher.v2.AttendanceActivity;
import net.calririo.teacher.v2.CourseActivity;
import net.calririo.teacher.v2.CourseListActivity;
import net.calririo.teacher.v2.MainActivity;
import net.calririo.teacher.v2.NotifyActivity;
import net.calririo.teacher.v2.R;
import net.calririo.teacher.v2.SnapUpActivity;
import net.calririo.teacher.v2.TeacherColumnActivity;
import static net.calririo.teacher.v2.AbaobaoApplication.*;

import org.apache.http.Header;
import org.json.JSONObject;

public class InteractActivity extends BaseActivity {

	private ListView listView;
	public RelativeLayout errorItem;
	public TextView errorText;
	private InputMethodManager inputMethodManager;
	private ChatAllHistoryAdapter adapter;
	private List<EMConversation> conversationList;
	private List<EMGroup> groups;

	/**
	 * Request code for the QR scanner; onActivityResult handles only results that carry this code.
	 */
	private int REQUEST_CODE = 1;
	private ImageView btn_qr_code;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_history);
		btn_qr_code = (ImageView) findViewById(R.id.btn_qr_code);
		btn_qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动二维码扫描
				Intent intent = new Intent(InteractActivity.this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// When UserMold is not 2 the list views are hidden and listView, adapter, conversationList
		// and inputMethodManager stay null, so later code must tolerate that (refresh checks
		// conversationList, and the touch listener that uses inputMethodManager is attached only
		// in the else branch).
		if(2 != AbaobaoApplication.UserMold){
			findViewById(R.id.rl_error_item).setVisibility(View.GONE);
			findViewById(R.id.list).setVisibility(View.GONE);
			findViewById(R.id.leaving_time_textView).setVisibility(View.VISIBLE);
			findViewById(R.id.divider).setVisibility(View.GONE);
		}else{
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
			errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);

			// 获取所有会话，包括陌生人
			conversationList = loadConversationsWithRecentChat();


			listView = (ListView) findViewById(R.id.list);
			// The adapter is built on the same list object that refresh clears and refills, so
			// refresh mutates that list instead of reassigning the field.
			adapter = new ChatAllHistoryAdapter(this, 1, conversationList);

			// 设置adapter
			listView.setAdapter(adapter);

			// The click handler fetches the groups again before each lookup, so groups joined
			// after this point are still found.
			groups = EMGroupManager.getInstance().getAllGroups();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EMConversation conversation = adapter.getItem(position);
					final String username = conversation.getUserName();
					// Fixed ids mark feature rows: each one resets that row's unread count, opens
					// its screen and logs an analytics event; any other id is a real chat partner
					// or group.
					switch (username) {
						case "item_snapup":
							conversation.resetUnsetMsgCount();
							startActivity(new Intent(InteractActivity.this, SnapUpActivity.class));
							MobclickAgent.onEvent(InteractActivity.this, "ABB_YiYuan");
							break;
						case "item_attendance":
							conversation.resetUnsetMsgCount();
							startActivity(new Intent(InteractActivity.this, AttendanceActivity.class));
							MobclickAgent.onEvent(InteractActivity.this, "ABB_RollCallView");
							break;
						case "item_schedule":
							conversation.resetUnsetMsgCount();
							startActivity(new Intent(InteractActivity.this, CourseListActivity.class));
							MobclickAgent.onEvent(InteractActivity.this, "ABB_WeekPlan");
							break;
						case "item_course":
							conversation.resetUnsetMsgCount();
							startActivity(new Intent(InteractActivity.this, CourseActivity.class));
							MobclickAgent.onEvent(InteractActivity.this, "ABB_FoodMenuView");
							break;
						case "item_special_column":
							conversation.resetUnsetMsgCount();
							Intent intentcolumn = new Intent(InteractActivity.this, TeacherColumnActivity.class);
							intentcolumn.putExtra("type", "teacher");
							startActivity(intentcolumn);
							MobclickAgent.onEvent(InteractActivity.this, "ABB_ColumnView");
							// Clears the adapter's static new-column flag once the column screen
							// has been opened.
							ChatAllHistoryAdapter.isNewColumn = false;
							break;
						case "item_notify":
							conversation.resetUnsetMsgCount();
							startActivity(new Intent(InteractActivity.this, NotifyActivity.class));
							MobclickAgent.onEvent(InteractActivity.this, "ABB_NoticeView");
							break;
						default:
							// 进入聊天页面
							if (!EMChatManager.getInstance().isConnected()) {
								// A chat can only be opened while the chat server connection is
								// up.
								Toast.makeText(InteractActivity.this, R.string.message_login_fail, Toast.LENGTH_SHORT).show();
							} else if (username.equals(getSharedPreferences("abaobao_teacher",Context.MODE_PRIVATE).getString("hx_user",""))){
								// The logged-in user's own chat id, stored as hx_user in the
								// abaobao_teacher preferences, cannot be opened as a chat with
								// itself.
								Toast.makeText(InteractActivity.this, R.string.can_not_chat, Toast.LENGTH_SHORT).show();
							} else {
								Intent intent;
								// A conversation id equal to a group id means a group chat; ids
								// are matched exactly and the loop stops at the first match.
								boolean isGroup = false;
								EMContact emContact = null;
								intent = new Intent(InteractActivity.this, ChatActivity.class);
								// 查找是否为群聊
								groups = EMGroupManager.getInstance().getAllGroups();
								for(EMGroup group : groups){
									if(group.getGroupId().equals(username)){
										emContact= group;
										isGroup = true;
										break;
									}
								}

								// Group chats get chatType 2 and a groupId extra; every other id
								// is passed as a one-to-one userId.
								if (isGroup && emContact instanceof EMGroup){
									intent.putExtra("chatType", 2);
									intent.putExtra("groupId", ((EMGroup)emContact).getGroupId());
								}else {
									intent.putExtra("userId", username);
								}

								// The last message's HEAD and NAME attributes go to ChatActivity;
								// if either lookup throws, neither extra is added, because both
								// are put only after both reads succeed, and the chat still opens.
								try {
									String head = conversation.getLastMessage().getStringAttribute("HEAD");
									String name = conversation.getLastMessage().getStringAttribute("NAME");
									intent.putExtra("HEAD",head).putExtra("NAME",name);
									DebugLog.s("interact = " + name);
									DebugLog.s("interact = " + head);
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								startActivity(intent);
								MobclickAgent.onEvent(InteractActivity.this, "ABB_ChatSessionView");
							}
							break;
					}

				}
			});
			// Long-press menus for the rows come from onCreateContextMenu.
			registerForContextMenu(listView);

			listView.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the event to the list, so scrolling and item clicks
					// still work after the keyboard is hidden.
					hideSoftKeyboard();
					return false;
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result_type 1 carries the decoded text in result_string and result_type 2 means decoding
		// failed; a null Intent, a missing bundle or any other type does nothing.
		if (requestCode == REQUEST_CODE && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (bundle.getInt("result_type") == 1) {
					String result = bundle.getString("result_string");

					Toast.makeText(this, "二维码信息：" + result, Toast.LENGTH_LONG).show();

					doWithQRCode(result);


				} else if (bundle.getInt("result_type") == 2) {
					Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Posts the id from a scanned link to that link's own address along with the user token.
	 * Example: for the text base?a=1&id=42 the id is 42 (text after the last '=') and the address
	 * is base (text before the last '?'). Text without '?' is rejected before any request.
	 */
	private void doWithQRCode(String url) {
		// 非链接内容无法提交
		if (url == null || url.lastIndexOf("?") < 0) {
			AbaobaoApplication.showShortToast(R.string.join_activity_fail);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String id = url.substring(url.lastIndexOf("=") + 1);
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params.put("id", id);
		String address = url.substring(0, url.lastIndexOf("?"));
		// 仅向应用服务器提交
		if (!isApiHost(address)) {
			// The request is sent only when the link's host matches the host of
			// HttpConstants.GET_API; otherwise the scan is reported as a failed join.
			AbaobaoApplication.showShortToast(R.string.join_activity_fail);
			return;
		}
		params = HttpHelper.addCommParams(address, params);
		client.post(address, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.e("calririo", "扫码: " + response);
				// Any response that reaches onSuccess counts as joined; the body is only logged,
				// never parsed.
				AbaobaoApplication.showShortToast(R.string.join_activity_succeed);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				AbaobaoApplication.showShortToast(R.string.join_activity_fail);
			}


		});

	}

	/**
	 * True only when the URL parses to a non-null host that equals GET_API's host, ignoring case;
	 * text without a scheme has no host and gives false.
	 */
	private boolean isApiHost(String url) {
		String host = Uri.parse(url).getHost();
		String apiHost = Uri.parse(HttpConstants.GET_API).getHost();
		return host != null && host.equalsIgnoreCase(apiHost);
	}


	/**
	 * 点击界面隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// Nothing happens when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or
		// when no view has focus; otherwise the keyboard is hidden from the focused view's window.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if(getCurrentFocus()!=null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v,
									android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// menuInfo is an AdapterContextMenuInfo because the menu was registered on a ListView; its
		// position indexes the adapter.
		AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = adapterContextMenuInfo.position;
		EMConversation conversation = adapter.getItem(position);
		String username = conversation.getUserName();

		// Feature rows get no menu, so they cannot be deleted; every other conversation gets the
		// delete item.
		switch (username) {
			case "item_notify":
			case "item_course":
			case "item_schedule":
			case "item_attendance":
			case "item_special_column":
			case "item_snapup":
				// don't create context menu
				break;
			default:
				getMenuInflater().inflate(R.menu.delete_message, menu);
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_message) {
			AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// 删除此会话
			EMConversation tobeDeleteCons = adapter.getItem(adapterContextMenuInfo.position);

			// Removes the conversation from the chat manager, then the invite messages kept under
			// the same name, then the adapter row. Afterwards the parent activity, which must be a
			// MainActivity or the cast throws, recounts the unread badge.
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			adapter.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();

			// 更新消息未读数
			((MainActivity) getParent()).updateUnreadLabel();

			return true;
		}
		// Other menu items fall through to the default handling.
		return super.onContextItemSelected(item);
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// conversationList is null for users whose UserMold is not 2, so refresh does nothing for
		// them; for the rest the list is refilled in place so the adapter, which holds the same
		// list, sees the new rows.
		if (conversationList != null) {
			conversationList.clear();
			conversationList.addAll(loadConversationsWithRecentChat());
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// Keeps conversations with at least one message and drops the ids item_notify,
		// item_course, item_attendance and item_special_column, which are added again below only
		// when their flags are set.
		List<EMConversation> list = new ArrayList<>();
		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			String username = conversation.getUserName();
			if(!username.equals("item_notify")
					&& !username.equals("item_course")
					&& !username.equals("item_attendance")
					&& !username.equals("item_special_column")
					&& conversation.getAllMessages().size() != 0){
				list.add(conversation);
			}
		}

		// 排序
		sortConversationByLastChatTime(list);
		// Each enabled feature row is inserted at index 0, so the last insert ends up first: with
		// every flag at 1 the order is notify, course, attendance, schedule, special column,
		// snapup, then chats by time. A flag counts only when it equals exactly 1.
		try {
			if (AbaobaoApplication.is_indiana == 1)
				list.add(0, NotifyUtils.getConversation("item_snapup"));
			if (news == 1)
				list.add(0, NotifyUtils.getConversation("item_special_column"));
			if (weekplan == 1)
				list.add(0, NotifyUtils.getConversation("item_schedule"));
			if (attend == 1)
				list.add(0, NotifyUtils.getConversation("item_attendance"));
			if (cook == 1)
				list.add(0, NotifyUtils.getConversation("item_course"));
			if (note == 1)
				list.add(0, NotifyUtils.getConversation("item_notify"));
		} catch (Exception e) {
			e.printStackTrace();
			// A failure here keeps the feature rows added so far and shows the login-fail message.
			AbaobaoApplication.showShortToast(R.string.message_login_fail);
		}

		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Newest last message first: the comparator returns 1 when con2's time is later, so con2
		// sorts ahead of con1. Example: times 100 and 200 sort as 200, 100. Every conversation in
		// this list has at least one message, so getLastMessage has one to return.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}

			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// When isActive is false it is set true and the tab flags are reloaded before the notices,
		// through getColumnShow's onFinish; otherwise only the latest notices are fetched.
		if (!AbaobaoApplication.isActive) {
			AbaobaoApplication.isActive = true;
			AbaobaoApplication.showLog("从后台进入");
			getColumnShow();
		} else {
			getLatestNotify();
		}

	}

	/**
	 * Loads the enabled tabs and entries into the AbaobaoApplication static flags; note, cook,
	 * attend, weekplan and news decide which feature rows loadConversationsWithRecentChat pins.
	 */
	public void getColumnShow() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.GET_TAB_INFO, params);
		client.post(HttpConstants.GET_API + HttpConstants.GET_TAB_INFO, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				AbaobaoApplication.showShortToast(R.string.data_loading_fail);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Result 0 means success; any other result shows the server's message and
					// leaves the flags unchanged.
					if (jsonObject.getInt("result") == 0) {
						Gson gson = new Gson();
						ColumnShow mColum = gson.fromJson(jsonObject.getJSONObject("query").toString(), ColumnShow.class);
						note = mColum.getMsg().getNote();
						cook = mColum.getMsg().getCook();
						attend = mColum.getMsg().getAttend();
						weekplan = mColum.getMsg().getWeekplan();
						news = mColum.getMsg().getNews();
						photo = mColum.getMine().getPhoto();
						video = mColum.getMine().getVideo();
						appmanager = mColum.getMine().getAppmanager();
						ranklist = mColum.getMine().getRanklist();
						activity = mColum.getMine().getActivity();
					} else {
						AbaobaoApplication.showShortToast(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the notice fetch follows even
				// when the flags could not be loaded.
				getLatestNotify();
			}


		});
	}

	@Override
	protected void onDestroy() {
		// Clearing the adapter lets a refresh from a request that finishes later skip
		// notifyDataSetChanged, since refresh checks it for null.
		adapter = null;
		super.onDestroy();
	}

	private void getLatestNotify() {
		// The dialog is closed in both onSuccess and onFailure.
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", AbaobaoApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.LATEST_NOTIFY, params);
		client.post(HttpConstants.GET_API + HttpConstants.LATEST_NOTIFY, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				dismissLoadingDialog();
				AbaobaoApplication.showShortToast(R.string.data_loading_fail);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				dismissLoadingDialog();
				try {
					LatestNotifyMsg msg =null;
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("result") == 0) {
						msg = new LatestNotifyMsg(jsonObject.getJSONObject("query"));
						if (msg != null) {
							try {
								// is_indiana is updated before refresh rebuilds the list, so the
								// snapup row follows this response.
								AbaobaoApplication.is_indiana = msg.getIs_indiana();
								// Each non-empty text replaces its feature conversation with one
								// read message carrying the server's time; notice and cook texts
								// are written only while logged in to chat.
								if (!TextUtils.isEmpty(msg.getNotif_content())&&EMChat.getInstance().isLoggedIn()) {
									NotifyUtils.addMessage("item_notify",
											msg.getNotif_content(), false,msg.getNotif_time());
								}

								if (!TextUtils.isEmpty(msg.getCook_content())&&EMChat.getInstance().isLoggedIn()) {
									NotifyUtils.addMessage("item_course",
											msg.getCook_content(), false,msg.getCook_time());
								} else {
									// When the cook text is empty or chat is not logged in, a
									// fixed placeholder text with time 0 is written instead.
									String cookContent = "暂无菜谱信息";
									NotifyUtils.addMessage("item_course",
											cookContent, false,0);
								}
								if (!TextUtils.isEmpty(msg.getTitle()))
									NotifyUtils.addMessage("item_special_column",
											msg.getTitle(), false,msg.getPublish_time());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						AbaobaoApplication.showShortToast(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The list is rebuilt after every response, failed or not, so new feature texts
				// and flags show up.
				refresh();
			}


		});
	}

}
