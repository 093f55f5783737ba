package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * A file that another member sent into the chat: the first tap on it downloads it from the file
 * server (the HTTP stand-in) into the messenger's folder and records where it lies; the next tap
 * opens it in the app that views its type.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileOpenHelperTest {

    private HttpStandIn standIn;
    private ContentResolver resolver;
    private Context context;
    private Store.User me;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // the tap guard is static: no window left open by an earlier test
        ClickGuard.setBusy(false);
        // the user granted the storage permission that the start asks for
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = MessagingTestDatabase.openFresh(context);
        resolver = context.getContentResolver();

        standIn = new HttpStandIn();
        int port = standIn.start(0);
        me = standIn.store.addUser("me@example.com", "pw");
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_FILE_NEW_ADDRESS1, "http://127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_FILE_NEW_PORT1, port);
        HttpServerWhat.clearCache();
        // the feature policy: attachments may be downloaded on mobile
        ConfigManager.getInstance().updatePolicy("88", "ALL");
        ConfigManager.getInstance().applyUpdate();
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
    }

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
        ClickGuard.setBusy(false);
        standIn.stop();
        SecurityPreferences2.getInstance().clearAll();
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_FILE_NEW_ADDRESS1);
        PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_FILE_NEW_PORT1);
        PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_ENABLE_DOWNLOAD_ATTACHMENT);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_DOWNLOAD_ATTACHMENT);
        ConfigManager.getInstance().applyUpdate();
        HttpServerWhat.clearCache();
    }

    private ChatroomView chatOf(final long clientChatroomId, final Activity host) {
        return (ChatroomView) Proxy.newProxyInstance(ChatroomView.class.getClassLoader(), new Class<?>[]{ChatroomView.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isEditMode":
                            return true;
                        case "getChatroomId":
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
    public void aFileOnTheSecurePathIsDownloadedWithItsHeadersSealed() throws Exception {
        byte[] document = "%PDF-1.4 sealed minutes".getBytes(StandardCharsets.US_ASCII);
        Store.StoredFile sent = standIn.store.putFile("a1797300000001.pdf", "application/pdf", document, 22L);
        // a sender whose attachment-encryption policy is on uploads to, and names, the secure path
        String url = standIn.baseUrl() + "/file/v1s/file/" + sent.id;
        String content = "{\"media\":{\"type\":\"file\",\"extension\":\"pdf\",\"url\":\"" + url + "\",\"filename\":\"a1797300000001.pdf\","
                + "\"sender\":\"22\",\"info\":\"sealed.pdf\",\"size\":" + document.length + "},"
                + "\"constraints\":{\"originalSenderClientType\":\"android\"}}";
        db.insertOrThrow("usr", null, user(me.id, "Me"));
        db.insertOrThrow("usr", null, user(22L, "Kim"));
        long clientChatroomId = ChatroomQueries.findClientChatroomId(resolver, 7001L, true);
        long messageId = 5006L;
        MessageDbHelper.insertReceivedMessage(resolver, messageId, 9006L, clientChatroomId, 7001L, content, MessageType.MEDIA,
                System.currentTimeMillis(), 0L, 22L, MessageStatus.SUCCESS, 0, false, BoolFlag.TRUE, -1,
                ReadAckState.READ_SERVER, RecallState.UNDEFINED, null, null, 0, 0L, 0L);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ChatFileOpenHelper(chatOf(clientChatroomId, host)).onFileClick(messageId, ChatMessageType.FILE, null, content, "Team");

        String downloadPath = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (downloadPath == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try (Cursor cursor = MessageEmoticonDataAccess.queryMessageById(resolver, messageId)) {
                if (cursor != null && cursor.moveToFirst()) {
                    downloadPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaColumn.DOWNLOAD_PATH.getColumnName()));
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(downloadPath);
        File downloaded = new File(ChatFileOpenHelper.getFilePath(downloadPath, downloadPath));
        assertArrayEquals(document, java.nio.file.Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void aReceivedFileIsDownloadedOnTheFirstTapAndOpenedOnTheNext() throws Exception {
        byte[] document = "%PDF-1.4 minutes of the meeting".getBytes(StandardCharsets.US_ASCII);
        Store.StoredFile sent = standIn.store.putFile("a1797300000000.pdf", "application/pdf", document, 22L);
        String url = standIn.baseUrl() + "/file/v1/file/" + sent.id;
        // the message as the sender's app wrote it (an Android sender names its files a<time>)
        String content = "{\"media\":{\"type\":\"file\",\"extension\":\"pdf\",\"url\":\"" + url + "\",\"filename\":\"a1797300000000.pdf\","
                + "\"sender\":\"22\",\"info\":\"minutes.pdf\",\"size\":" + document.length + "},"
                + "\"constraints\":{\"originalSenderClientType\":\"android\"}}";
        db.insertOrThrow("usr", null, user(me.id, "Me"));
        db.insertOrThrow("usr", null, user(22L, "Kim"));
        long clientChatroomId = ChatroomQueries.findClientChatroomId(resolver, 7001L, true);
        long messageId = 5005L;
        // stored the way the chat's message loader stores a message fetched from the server
        MessageDbHelper.insertReceivedMessage(resolver, messageId, 9005L, clientChatroomId, 7001L, content, MessageType.MEDIA,
                System.currentTimeMillis(), 0L, 22L, MessageStatus.SUCCESS, 0, false, BoolFlag.TRUE, -1,
                ReadAckState.READ_SERVER, RecallState.UNDEFINED, null, null, 0, 0L, 0L);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatFileOpenHelper helper = new ChatFileOpenHelper(chatOf(clientChatroomId, host));

        helper.onFileClick(messageId, ChatMessageType.FILE, null, content, "Team");

        String downloadPath = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (downloadPath == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try (Cursor cursor = MessageEmoticonDataAccess.queryMessageById(resolver, messageId)) {
                if (cursor != null && cursor.moveToFirst()) {
                    downloadPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaColumn.DOWNLOAD_PATH.getColumnName()));
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(downloadPath);
        File downloaded = new File(ChatFileOpenHelper.getFilePath(downloadPath, downloadPath));
        assertTrue(downloaded.getPath(), downloaded.exists());
        assertArrayEquals(document, java.nio.file.Files.readAllBytes(downloaded.toPath()));

        // the tap guard lets the next tap through once its short window has passed
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        helper.onFileClick(messageId, ChatMessageType.FILE, downloadPath, content, "Team");

        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        // handed to the viewer through the app's file provider, readable by the app that opens it
        assertEquals("com.lansabex.squaremessenger.fileProvider", opened.getData().getAuthority());
        assertEquals(downloaded.getName(), opened.getData().getLastPathSegment());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
