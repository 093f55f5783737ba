/*
 * setUp opens a fresh messaging database with two users and starts the HTTP server on a free port,
 * pointing the file-server policies at it. It also turns on the encryption feature policy and
 * stores a signed-in session; tearDown stops the server and removes those values. The test writes
 * a small PNG and sends it through the messaging module to a group room. It then polls, against
 * one deadline, first the server's file store for the upload and then the room's messages for the
 * media JSON.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * Under the attachment-encryption policy a picked image goes to the file server's secure path: the
 * upload task posts it to /file/v1s/ with its credentials sealed by the upload's file name (the
 * HTTP stand-in opens them, as the file server does), and the chat's message carries the secure
 * download address. (The plain path, from the chat room's gallery to the bubble:
 * SendMediaMessagePresenterTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMediaTaskTest {

    /**
     * Started in setUp and stopped in tearDown; its store holds the uploaded files that the test
     * inspects.
     */
    private HttpStandIn standIn;
    private ContentResolver resolver;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // the user granted the storage permission that the start asks for
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SQLiteDatabase db = MessagingTestDatabase.openFresh(context);
        resolver = context.getContentResolver();

        standIn = new HttpStandIn();
        // start(0) returns the port that is actually bound, and that port goes into both the
        // file-server address and the file-server port policy.
        int port = standIn.start(0);
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_FILE_NEW_ADDRESS1, "http://127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_FILE_NEW_PORT1, port);
        HttpServerWhat.clearCache();
        // the user policy that the login fetches: the attachment types this client may send
        PolicyManager.getInstance().putValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE, "jpg,jpeg,png,gif,pdf,txt");
        // the feature policy: attachments are encrypted
        ConfigManager.getInstance().updatePolicy("37", "YES");
        // applyUpdate follows updatePolicy, so the update is in place before any send; tearDown
        // calls it again after removing the encryption values.
        ConfigManager.getInstance().applyUpdate();
        // Rows go straight into the usr table of the fresh database: the signed-in user, and user
        // 22, who is the recipient passed to requestSendMessage.
        db.insertOrThrow("usr", null, user(me.id, "Me"));
        db.insertOrThrow("usr", null, user(22L, "Kim"));
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
    }

    /**
     * Builds a usr row that uses the same name as both local and global name, with fixed division,
     * company and position values; charge is left empty.
     */
    private static ContentValues user(long id, String name) {
        ContentValues values = new ContentValues();
        values.put(UserProfileField.ID.getValue(), id);
        values.put(UserProfileField.LOCAL_NAME.getValue(), name);
        values.put(UserProfileField.GLOBAL_NAME.getValue(), name);
        values.put(UserProfileField.DIVISION.getValue(), "R&D");
        values.put(UserProfileField.COMPANY.getValue(), "Lansabex");
        values.put(UserProfileField.POSITION.getValue(), "Engineer");
        values.put(UserProfileField.CHARGE.getValue(), "");
        return values;
    }

    @After
    public void tearDown() {
        standIn.stop();
        SecurityPreferences2.getInstance().clearAll();
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_FILE_NEW_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_FILE_NEW_PORT1);
        PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE);
        // The encryption value is removed from both TeamsPolicyProvider and PolicyManager, so
        // neither store keeps it for later tests.
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ATTACHMENT_ENCRYPTION);
        PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_ATTACHMENT_ENCRYPTION);
        ConfigManager.getInstance().applyUpdate();
        HttpServerWhat.clearCache();
    }

    @Test
    public void aPickedImageGoesToTheSecurePathWithItsCredentialsSealed() throws Exception {
        ChatroomEntity room;
        // The test needs this cursor to yield a row for room 7001 in the fresh database, and the
        // entity is built from that row.
        try (Cursor cursor = ChatroomQueries.getChatroomCursor(resolver, 7001L, ChatroomType.GROUPCHAT, true)) {
            assertTrue(cursor.moveToFirst());
            room = new ChatroomEntity(cursor);
        }
        room.setServerChatroomId(7001L);
        room.setChatType(ChatroomType.GROUPCHAT);

        File picked = new File(context.getCacheDir(), "picked.png");
        // A 40 by 30 red bitmap is saved as a PNG at quality 100, and the file's bytes are read
        // back so that the upload can be compared byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] image = Files.readAllBytes(picked.toPath());

        MediaMessageExtra extra = MediaMessageExtra.create()
                .setType(ChatMessageType.IMAGE)
                .setFileUri(Uri.fromFile(picked).toString())
                .setInfo("picked.png");
        // A MEDIA message whose content starts as the command builder's text; the extras carry the
        // image type, the picked file's URI and its name.
        MessageEntity2 message = new MessageEntity2(MessageType.MEDIA, CommonUtils.buildClmoCommandBuilder(null).toString());
        message.setExtras(extra);
        // Message id -1 keys the send, and the message query below matches rows by
        // key.getMessageId().
        MessageKey key = MessageKey.ofMessageId(-1L).setPayload(message);

        // Sends to the room with user 22 as the only recipient; the upload shows up only later,
        // hence the polling below.
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, room, Collections.singletonList(22L), key);

        // One 20-second deadline covers both polls, so the second loop gets only the time the
        // first one left.
        long deadline = System.currentTimeMillis() + 20000;
        while (standIn.store.files.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(1, standIn.store.files.size());
        Store.StoredFile uploaded = standIn.store.files.values().iterator().next();
        assertArrayEquals(image, uploaded.data);
        // the chat lists the room's messages: the image message carries the file server's address
        String url = null;
        // Loops until a matching media message is found or the deadline passes; on timeout url
        // stays null and the last assertion fails.
        while (url == null && System.currentTimeMillis() < deadline) {
            try (Cursor cursor = ChatroomQueries.queryMessages(resolver, room.getClientChatroomId())) {
                while (cursor != null && cursor.moveToNext()) {
                    String content = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                    // until the upload ends the message holds the text it was typed with, not the media JSON
                    if (cursor.getLong(cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue())) == key.getMessageId()
                            && content != null && content.startsWith("{")) {
                        // optJSONObject and optString give null instead of throwing, so a message
                        // without a media object or url keeps the loop polling.
                        JSONObject media = new JSONObject(content).optJSONObject("media");
                        url = media == null ? null : media.optString("url", null);
                    }
                }
            }
            Thread.sleep(100);
        }
        // The expected address is the server's base URL plus /file/v1s/file/ and the uploaded
        // file's id, which is the secure path and not the plain /file/v1/ one.
        assertEquals(standIn.baseUrl() + "/file/v1s/file/" + uploaded.id, url);
    }
}

