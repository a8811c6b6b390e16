/*
 * Signs in through TestSupport, logs the chat client in, starts the home screen and prints each
 * row of its list. A row is printed as the texts of its visible TextViews joined by " | ". The
 * list lives in the activity that MainActivity's LocalActivityManager holds as current, and is
 * read only after its adapter has rows. The server is stopped in finally, whatever fails before
 * it.
 */
package net.calririo.teacher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import net.calririo.teacher.v2.MainActivity;
import net.calririo.teacher.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is the host: run by name (README), not by the test run.
 * Starts the server replacement, stores the sign-in's session, starts the app and prints the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStart {

	@Test
	public void start() throws Exception {
		TestSupport.signIn();
		// the sign-in also logs in to the chat server
		EMChatManager.getInstance().serverLogin(true);
		try {
			MainActivity main = TestSupport.startHome();
			final ListView list = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.list);
			// waitFor idles the main looper between checks, so the home list's answer gets
			// delivered to the adapter.
			TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			ListAdapter adapter = list.getAdapter();
			System.out.println("== home (" + TestSupport.server.url() + ") ==");
			for (int i = 0; i < adapter.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(adapter.getView(i, null, list), row);
				System.out.println(row);
			}
		} finally {
			TestSupport.stop();
		}
	}

	/**
	 * Walks the tree depth-first and does not descend into a TextView; a hidden view hides its
	 * whole subtree. For a row with a title and an empty subtitle, only the title is appended,
	 * with no separator.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
