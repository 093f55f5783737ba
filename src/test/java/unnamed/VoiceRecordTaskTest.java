package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.squaremessenger.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import standin.http.Store;

/**
 * A voice clip sent into a chat: the attach tray's voice item opens the recorder over the chat
 * room, a tap records (the device's recorder writes the clip), a second tap stops, send hands the
 * clip to the room; it goes up to the file server (the HTTP stand-in), out to the message server
 * and shows as a sent voice bubble that names the clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class VoiceRecordTaskTest {

	private ChatroomScreen screen;

	@Before
	public void setUp() throws Exception {
		screen = ChatroomScreen.start("jpg,png,m4a,3gp,pdf");
	}

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	@Test
	public void aRecordedClipIsSentIntoTheChatAndShowsAsAVoiceBubble() throws Exception {
		ChatroomFragment room = screen.openRoomWithKim();

		// the attach button opens the tray; its voice item opens the recorder
		room.getInputEditText().findViewById(R.id.attachButton).performClick();
		ChatroomScreen.idle();
		tapTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 4);
		ChatroomScreen.idle();
		VoiceRecordDialog recorder = (VoiceRecordDialog) ShadowDialog.getLatestDialog();
		assertTrue(recorder.isShowing());
		recorder.findViewById(R.id.push_talk_recording).performClick();
		assertEquals(VoiceRecordDialog.RecordState.RECORDING, recorder.recordState);
		// the device's recorder writes the clip where the app told it to
		File clip = new File(recorder.recordFilePath);
		byte[] sound = "....ftypM4A clip of three seconds".getBytes("US-ASCII");
		Files.write(clip.toPath(), sound);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// stop is usable after two and a half seconds of recording
		ChatroomScreen.waitUntil(() -> recorder.actionButton.isEnabled());
		recorder.findViewById(R.id.push_talk_recording).performClick();
		ChatroomScreen.waitUntil(() -> recorder.sendButton.isEnabled() && recorder.recordedTime > 0);
		assertEquals(3000, recorder.recordedTime);
		recorder.findViewById(R.id.sendRecord).performClick();

		ChatroomScreen.waitUntil(() -> screen.standIn.store.files.size() == 1 && screen.sentAt(0));
		Store.StoredFile uploaded = screen.standIn.store.files.values().iterator().next();
		assertArrayEquals(sound, uploaded.data);
		assertTrue(screen.sentAt(0));
		// the attach button again closes the tray
		room.getInputEditText().findViewById(R.id.attachButton).performClick();
		ChatroomScreen.idle();
		SentFileBubbleView shown = (SentFileBubbleView) screen.shown(0);
		assertEquals(ChatMessageType.AUDIO, shown.messageType);
		// the bubble shows the clip's length; the message that went out names the clip and its address on the file server
		assertEquals("0:00/0:03", shown.mediaInfo.getText().toString());
		JSONObject media = new JSONObject(screen.bubble(0).getContent()).getJSONObject("media");
		assertTrue(media.getString("filename").endsWith(".m4a"));
		assertEquals("audio", media.getString("type"));
		assertEquals(screen.standIn.baseUrl() + "/file/v1/file/" + uploaded.id, media.getString("url"));
	}

	private static void tapTrayItem(ChatInsertMenuView tray, int action) {
		for (GridView page : tray.gridViews) {
			for (int i = 0; i < page.getAdapter().getCount(); i++) {
				if (((ChatTrayItem) page.getAdapter().getItem(i)).getId() == action) {
					page.performItemClick(null, i, i);
					return;
				}
			}
		}
		throw new AssertionError("no tray item " + action);
	}
}
