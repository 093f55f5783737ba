/*
 * Feeds push server status events to the application's listener and checks, through the broadcasts
 * Robolectric records, when a push restart is asked for. The fourth NOTIFY_SERVER_DOWN after a
 * NOTIFY_SERVER_UP sends one restart, and an UP in between resets the count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lansabex.common.CommonApplication;
import com.sylador.client.SylaDorListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class PushListenerTest {

	/**
	 * Collects every recorded broadcast with the given action; the list is rebuilt on each call,
	 * so a later call also sees earlier sends.
	 */
	private static List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	private static SylaDorListener listener() {
		// CommonApplication.onCreate hands the push client's callbacks to a PushListener
		return ((CommonApplication) RuntimeEnvironment.getApplication()).getServiceListener();
	}

	@Test
	public void theFourthServerDownInARowAsksForAPushRestart() {
		SylaDorListener listener = listener();
		listener.onStatus("NOTIFY_SERVER_UP", "");
		for (int i = 0; i < 3; i++) {
			listener.onStatus("NOTIFY_SERVER_DOWN", "");
		}
		// After three downs nothing has been sent yet, which ties the restart to the fourth down.
		assertTrue(sent("com.lansabex.push.pushrestart").isEmpty());

		listener.onStatus("NOTIFY_SERVER_DOWN", "");
		List<Intent> restart = sent("com.lansabex.push.pushrestart");
		assertEquals(1, restart.size());
		assertTrue(restart.get(0).getBooleanExtra("push_restart", false));
		// The restart broadcast is addressed to the app's own package and carries push_restart set
		// to true.
		assertEquals(AppVariant.getPackageName(), restart.get(0).getPackage());
	}

	@Test
	public void aServerUpInBetweenStartsTheCountAgain() {
		SylaDorListener listener = listener();
		listener.onStatus("NOTIFY_SERVER_UP", "");
		for (int i = 0; i < 3; i++) {
			listener.onStatus("NOTIFY_SERVER_DOWN", "");
		}
		// This UP follows three downs, and the single down after it must not complete the earlier
		// run.
		listener.onStatus("NOTIFY_SERVER_UP", "");
		listener.onStatus("NOTIFY_SERVER_DOWN", "");

		assertTrue(sent("com.lansabex.push.pushrestart").isEmpty());
	}
}
