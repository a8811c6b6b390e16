package net.calririo.teacher.utils;

import android.util.Log;

public class DebugLog {

	public static void s(String msg) {
		Log.d("abaobao", msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
