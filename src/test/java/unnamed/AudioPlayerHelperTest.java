/*
 * Plays a received voice message from its database row through to the end of playback under
 * Robolectric. setUp grants the storage permissions, marks external storage mounted, opens a fresh
 * messaging database and signs in user 11; tearDown clears that session and the click guard. The
 * test stores two users, a group room, the clip file and a received media message whose media URI
 * is the clip's path. It then hands a proxy chat view to ChatFileOpenHelper, which shows a
 * VoiceRecordDialog. The dialog's state goes READY_TO_PLAY, then PLAYING, then READY_TO_PLAY again
 * as the main looper is idled over the shadow player's four-second clip.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.RecallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * A voice clip that another member sent, already downloaded: a tap on it in the chat opens the
 * voice player, play plays the clip through the device's media player to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerHelperTest {

    private Context context;
    private ContentResolver resolver;
    /**
     * Fresh for each test from MessagingTestDatabase; the test writes user rows straight into its
     * usr table.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // ClickGuard is static and outlives a test, so it is cleared both before and after each
        // one.
        ClickGuard.setBusy(false);
        // The clip is written and opened from storage below, so these permissions and the mounted
        // state are set before any of that runs.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = MessagingTestDatabase.openFresh(context);
        resolver = context.getContentResolver();
        // User 11 is the signed-in member, so the message that user 22 sent below is someone
        // else's clip.
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
    }

    @After
    public void tearDown() {
        ClickGuard.setBusy(false);
        SecurityPreferences2.getInstance().clearAll();
    }

    /**
     * Builds a ChatroomView as a dynamic proxy. Only five method names get real answers: attached
     * is true, chatroom id and timestamp both return the client room id, the type is GROUPCHAT and
     * the host is the given activity. Every other method returns false, 0 or 0L for boolean, int
     * or long, and null for any other return type.
     */
    private ChatroomView chatOf(final long clientChatroomId, final Activity host) {
        return (ChatroomView) Proxy.newProxyInstance(ChatroomView.class.getClassLoader(), new Class<?>[]{ChatroomView.class},
                (proxy, method, args) -> {
                    // Dispatch is by name alone, so every overload of one of these names gets the
                    // same answer.
                    switch (method.getName()) {
                        case "isAddedAndNotRemoving":
                            return true;
                        case "getChatroomId":
                        case "getTimestamp":
                            return clientChatroomId;
                        case "getChatType":
                            return ChatroomType.GROUPCHAT;
                        case "getHostActivity":
                            return host;
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            if (type == int.class) return 0;
                            if (type == long.class) return 0L;
                            return null;
                    }
                });
    }


    @Test
    public void aTappedVoiceClipPlaysToItsEnd() throws Exception {
        // 11 is the signed-in user from setUp and 22 is the sender that the message content and
        // insert name.
        db.insertOrThrow("usr", null, ChatroomScreen.user(11L, "Me"));
        db.insertOrThrow("usr", null, ChatroomScreen.user(22L, "Kim"));
        // Client room id for server room 7001; the same 7001 goes into the message insert as its
        // server room.
        long room = ChatroomQueries.findClientChatroomId(resolver, 7001L, true);
        File clip = new File(MessengerStorage.getMessengerFilesDir(), "a1797300000001.m4a");
        // mkdirs creates the messenger files directory when a fresh storage lacks it, so the write
        // below does not fail.
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), "....ftypM4A a voice clip".getBytes("US-ASCII"));
        // the device's media player reads the clip as four seconds of sound
        ShadowMediaPlayer.MediaInfo fourSeconds = new ShadowMediaPlayer.MediaInfo(4000, 0);
        // ShadowMediaPlayer looks up MediaInfo by the exact DataSource the player is given, so the
        // clip is registered both as a path and as a Uri built from that path. MediaInfo(4000, 0)
        // gives a 4000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), fourSeconds);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(clip.getAbsolutePath())), fourSeconds);
        long messageId = 5201L;
        // The filename and size in the content are taken from the file on disk, so they match the
        // clip the message points to.
        String content = "{\"media\":{\"type\":\"audio\",\"extension\":\"m4a\",\"url\":\"http://127.0.0.1:9/file/v1/file/77\","
                + "\"filename\":\"" + clip.getName() + "\",\"sender\":\"22\",\"size\":" + clip.length() + "},"
                + "\"constraints\":{\"originalSenderClientType\":\"android\"}}";
        MessageDbHelper.insertReceivedMessage(resolver, messageId, 9201L, room, 7001L, content, MessageType.MEDIA,
                System.currentTimeMillis(), 0L, 22L, MessageStatus.SUCCESS, 0, false, BoolFlag.TRUE, -1,
                ReadAckState.READ_SERVER, RecallState.UNDEFINED, null, null, 0, 0L, 0L);
        // Sets the message's media URI to the local file, so the clip is opened as already
        // downloaded.
        MessageEmoticonDataAccess.updateMediaUri(resolver, messageId, clip.getAbsolutePath());

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy returns this activity from getHostActivity, and the dialog opens on it.
        new ChatFileOpenHelper(chatOf(room, chat)).onFileClick(messageId, ChatMessageType.AUDIO, clip.getAbsolutePath(), content, "Kim");

        // Takes the most recent dialog Robolectric recorded; the cast fails the test if some other
        // dialog opened last.
        VoiceRecordDialog player = (VoiceRecordDialog) ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        assertTrue(player.playbackMode);
        assertEquals(VoiceRecordDialog.RecordState.READY_TO_PLAY, player.recordState);
        // The 4000 ms duration from the registered MediaInfo shows as 0:04 before playback starts.
        assertEquals("0:04", player.rightTimeView.getText().toString());

        player.findViewById(R.id.push_talk_recording).performClick();
        // Playback starts asynchronously, so the main looper is idled every 20 ms until the state
        // is PLAYING or 10 seconds of real time pass; the assert after the loop reports a timeout.
        long deadline = System.currentTimeMillis() + 10000;
        while (player.recordState != VoiceRecordDialog.RecordState.PLAYING && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(VoiceRecordDialog.RecordState.PLAYING, player.recordState);
        // The progress bar's maximum is the clip's duration, 4000 ms.
        assertEquals(4000, player.progressBar.getMax());

        // the clip plays to its end, and the player is ready to play it again
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The 5 s advance passes the 4 s clip's end; if the state has not turned back yet, the
        // loop advances 1 s at a time for up to 10 s of real time.
        deadline = System.currentTimeMillis() + 10000;
        while (player.recordState != VoiceRecordDialog.RecordState.READY_TO_PLAY && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertEquals(VoiceRecordDialog.RecordState.READY_TO_PLAY, player.recordState);
        // Dismissed so the dialog's window does not outlive the test.
        player.dismiss();
    }
}
