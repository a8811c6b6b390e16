/*
 * Shared setup for the Robolectric tests, kept in static fields that every test class uses. signIn
 * must run first: it starts the ApiServer and writes the session into the preference file that
 * tests later edit. startHome and the tests' requests rely on that session. stop clears server, so
 * a second call does nothing. waitFor is how tests let answers from other threads arrive before
 * they assert.
 */
package net.calririo.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import apiserver.ApiServer;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.concurrent.Callable;

import net.calririo.teacher.v2.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for tests: the sign-in's stored session, a server replacement per test, the
 * embedded home screen, and waiting for answers on the main thread.
 */
public final class TestSupport {

	public static final String TOKEN = "tk-teacher-1";
	public static final String UID = "1001";
	public static final String HX_USER = "teacher1001";
	public static final String CLASS_ID = "11";

	public static ApiServer server;
	public static ActivityController<MainActivity> home;

	/** Starts the server, stores the session that the sign-in would have and restarts the app's session. */
	public static ApiServer signIn() {
		server = ApiServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		// The API and h5 addresses point at this server's URL, so the app's requests reach it
		// rather than any remote host.
		app.getSharedPreferences("abaobao_teacher", Context.MODE_PRIVATE).edit()
				.putString("token", TOKEN).putString("uid", UID).putString("hx_user", HX_USER)
				.putInt("UserMold", 2).putString("classId", CLASS_ID)
				.putString("h5url", server.url() + "/h5/column").putString("api", server.url())
				.commit();
		// Runs after commit, so anything onCreate reads from the preference file already sees this
		// session.
		app.onCreate();
		// The chat stand-in keeps its state in statics, which outlive one test.
		EMChatManager.getInstance().serverLogin(false);
		EMChatManager.getInstance().getAllConversations().clear();
		EMGroupManager.getInstance().getAllGroups().clear();
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 10000 ms from now. The condition is checked after each idle, so one that
		// already holds returns after one idle and no sleep.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep lets work on other threads progress before the looper is idled
			// again.
			Thread.sleep(10);
		}
	}

	/** Starts MainActivity with its embedded InteractActivity, as the device's host would. */
	public static MainActivity startHome() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		// The flag is forced off through a fake flags object written into Flags' static field;
		// this must happen before the activity is built.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		// Gives the embedded current activity main as its parent, as the device's host would when
		// it embeds it.
		shadowOf(main.getLocalActivityManager().getCurrentActivity()).setParent(main);
		return main;
	}
}
