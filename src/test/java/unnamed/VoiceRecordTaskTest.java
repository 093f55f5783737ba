package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.main.media.audioexplorer.AudioBrowerActivity;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import standin.http.Store;

/**
 * A voice clip sent into a chat: the attach tray's voice item opens the recorder over the chat
 * room, a tap records (the device's recorder writes the clip), a second tap stops, send hands the
 * clip to the room; it goes up to the file server (the HTTP stand-in), out to the message server
 * and shows as a sent voice bubble that names the clip. A clip on the phone goes the same way when
 * the tray's files item is asked for an audio file and the app's audio list picks it.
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
		DeviceAudio.clip = null;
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

	@Test
	public void aClipPickedAsAnAudioFileIsSentIntoTheChatAndShowsAsAVoiceBubble() throws Exception {
		// a phone with room to spare on its storage, holding a clip that its media store lists
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		File clip = new File(music, "interview.m4a");
		byte[] sound = "....ftypM4A interview of three seconds".getBytes("US-ASCII");
		Files.write(clip.toPath(), sound);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		DeviceAudio.clip = clip;
		Robolectric.setupContentProvider(DeviceAudio.class, MediaStore.AUTHORITY);
		ChatroomFragment room = screen.openRoomWithKim();
		BottomNavigationMainActivity main = screen.controller.get();

		// the tray's files item asks: a file or an audio file; the audio file opens the app's audio list
		room.getInputEditText().findViewById(R.id.attachButton).performClick();
		ChatroomScreen.idle();
		tapTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 5);
		ChatroomScreen.idle();
		MessageBottomSheetDialog options = (MessageBottomSheetDialog) room.getChildFragmentManager().findFragmentByTag("Document");
		RecyclerView choices = find(options.getDialog().getWindow().getDecorView(), RecyclerView.class);
		choices.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		choices.layout(0, 0, 720, choices.getMeasuredHeight());
		assertEquals(2, choices.getAdapter().getItemCount());
		choices.findViewHolderForAdapterPosition(1).itemView.performClick();
		ChatroomScreen.idle();
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AudioBrowerActivity.class.getName(), picker.intent.getComponent().getClassName());

		// the list shows the clip; a tap picks it and hands it back to the room
		AudioBrowerActivity audio = Robolectric.buildActivity(AudioBrowerActivity.class, picker.intent).setup().get();
		ListView clips = audio.audioFragment.listView;
		assertEquals(1, clips.getAdapter().getCount());
		clips.performItemClick(clips.getAdapter().getView(0, null, clips), 0, 0);
		assertTrue(audio.isFinishing());
		shadowOf(main).receiveResult(picker.intent, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());

		ChatroomScreen.waitUntil(() -> screen.standIn.store.files.size() == 1 && screen.sentAt(0));
		Store.StoredFile uploaded = screen.standIn.store.files.values().iterator().next();
		assertArrayEquals(sound, uploaded.data);
		SentFileBubbleView shown = (SentFileBubbleView) screen.shown(0);
		assertEquals(ChatMessageType.AUDIO, shown.messageType);
		assertEquals("0:00/0:03", shown.mediaInfo.getText().toString());
		JSONObject media = new JSONObject(screen.bubble(0).getContent()).getJSONObject("media");
		assertEquals("audio", media.getString("type"));
		assertEquals(screen.standIn.baseUrl() + "/file/v1/file/" + uploaded.id, media.getString("url"));
	}

	/** The phone's media store (a host provider): the audio files it holds. */
	public static class DeviceAudio extends ContentProvider {
		static File clip;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (clip != null && uri.getPath().startsWith("/external/audio")) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					switch (projection[i]) {
						case MediaStore.Audio.Media.DATA: row[i] = clip.getAbsolutePath(); break;
						case MediaStore.Audio.Media.DISPLAY_NAME: row[i] = clip.getName(); break;
						case MediaStore.Audio.Media.TITLE: row[i] = "interview"; break;
						case MediaStore.Audio.Media.DURATION: row[i] = 3000L; break;
						case MediaStore.Audio.Media.SIZE: row[i] = String.valueOf(clip.length()); break;
						case MediaStore.Audio.Media.MIME_TYPE: row[i] = "audio/mp4"; break;
						case MediaStore.Audio.Media._ID: row[i] = "1"; break;
						default: row[i] = clip.lastModified() / 1000; break;
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/mp4";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
