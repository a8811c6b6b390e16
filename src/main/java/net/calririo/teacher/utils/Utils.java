package net.calririo.teacher.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	public static boolean isEmptyString(String s) {
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}

	/** 今天的日期, yyyy-MM-dd */
	public static String getDateStrng() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/** "1" and "true" are true. */
	public static boolean transformBoolean(String s) {
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content));
	}
}
