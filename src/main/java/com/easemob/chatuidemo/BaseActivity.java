/*
 * Portrait base screen that reports every resume to the chat manager through activityResumed.
 */
package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;

import net.calririo.teacher.v2.PortraitBaseActivity;

public class BaseActivity extends PortraitBaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}

}
