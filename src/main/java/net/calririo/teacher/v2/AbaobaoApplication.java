package net.calririo.teacher.v2;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import net.calririo.teacher.http.HttpConstants;

/**
 * Holds the session that the sign-in stores in the "abaobao_teacher" settings, and the column
 * flags that the home list reads.
 */
public class AbaobaoApplication extends Application {

	private static AbaobaoApplication instance;

	/** 2 is a teacher; any other value only sees the leaving-time text on the home screen. */
	public static int UserMold;
	public static String token;
	public static String uid;
	public static int is_indiana;
	/** false at start and again when the app goes to the background. */
	public static boolean isActive;
	public static int notificationId = 1;

	// 栏目开关: msg
	public static int note, cook, attend, weekplan, news;
	// 栏目开关: mine
	public static int photo, video, appmanager, ranklist, activity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isActive = false;
		SharedPreferences setting = getSharedPreferences("abaobao_teacher", MODE_PRIVATE);
		token = setting.getString("token", "");
		uid = setting.getString("uid", "");
		UserMold = setting.getInt("UserMold", 0);
		HttpConstants.GET_API = setting.getString("api", HttpConstants.GET_API);
		// No screen left started: the app is in the background.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			private int started;

			@Override
			public void onActivityStarted(Activity activity) {
				started++;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				if (--started == 0) {
					isActive = false;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static void showShortToast(int resId) {
		Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(String text) {
		Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLog(String msg) {
		Log.i("abaobao", msg);
	}
}
