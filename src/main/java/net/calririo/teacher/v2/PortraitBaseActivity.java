package net.calririo.teacher.v2;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.calririo.teacher.common.LoadingTipView;

/**
 * Base of the app's screens: portrait only, with a loading dialog.
 */
public class PortraitBaseActivity extends FragmentActivity {

	protected SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void showLoadingDialog(String text) {
		LoadingTipView.showProgressDialog(this, text);
	}

	public void dismissLoadingDialog() {
		LoadingTipView.dismiss(this);
	}
}
