package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.sdk.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * A video chat started from the chat room's toolbar button: the app asks the server for the user's
 * video chat rights, the start popup's OK opens the meeting screen, and the meeting is created on
 * the server. A tall phone, so that the lists lay their rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class ChatroomToolbarPresenterTest {

	@Test
	public void aVideoChatStartedFromTheRoomsButtonIsCreatedOnTheServer() throws Exception {
		ChatroomScreen screen = ChatroomScreen.start("");
		try {
			ChatroomFragment room = screen.openRoomWithKim();
			// the video chat calls go to the HTTP stand-in
			PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + screen.standIn.port());
			PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
			HttpServerWhat.clearCache();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);

			room.getMessagePresenter().includedToolbar.menuButton.performClick();
			ChatroomScreen.waitUntil(() -> room.getChildFragmentManager().findFragmentByTag("TAG") != null);
			MessageBottomSheetDialog startPopup = (MessageBottomSheetDialog) room.getChildFragmentManager().findFragmentByTag("TAG");
			assertNotNull(startPopup);
			startPopup.checkView.performClick();
			ChatroomScreen.idle();
			Intent toMeeting = shadowOf(screen.controller.get()).getNextStartedActivity();
			assertEquals(MeetingActivity.class.getName(), toMeeting.getComponent().getClassName());

			Robolectric.buildActivity(MeetingActivity.class, toMeeting).setup();
			ChatroomScreen.waitUntil(() -> !screen.standIn.store.table("vchat").isEmpty());
			assertEquals(1, screen.standIn.store.table("vchat").size());
			Map<String, Object> channel = screen.standIn.store.table("vchat").values().iterator().next();
			assertEquals(screen.me.id, channel.get("owner"));
		} finally {
			CallEventListener.getInstance().disconnect2();
			Channel.getInstance().release();
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
			screen.stop();
		}
	}
}
