/*
 * Keeps at most one progress dialog in a static field. showProgressDialog first dismisses the
 * current dialog, then shows a new indeterminate, cancelable one unless the target activity is
 * finishing. dismiss ignores its context argument and always clears the field.
 */
package net.calririo.teacher.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown over the given screen.
 */
public class LoadingTipView {

	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context, String text) {
		dismiss(context);
		// A screen embedded in another one shows its dialog through its parent's window.
		Activity activity = (Activity) context;
		if (activity.getParent() != null) {
			activity = activity.getParent();
		}
		// When the activity is finishing, no dialog is shown and the field stays null.
		if (!activity.isFinishing()) {
			dialog = ProgressDialog.show(activity, null, text, true, true);
		}
	}

	public static void dismiss(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
