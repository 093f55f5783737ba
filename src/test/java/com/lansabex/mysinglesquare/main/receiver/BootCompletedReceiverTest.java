/*
 * Checks, under Robolectric, that a boot-completed broadcast posts the missed video call
 * notification of a chat room again. The test stores user id 88 and writes that user's profile row
 * straight into the database. It reads the client id of group room 7101 and records a missed call
 * on that room. It then sends the boot broadcast and runs the main looper's clock forward. Last,
 * it looks up the posted notification by an id built from the room's client id and compares its
 * text with the absence title string.
 */
package com.lansabex.mysinglesquare.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.ConfigKey;
import unnamed.DatabaseHelperProvider;
import unnamed.SecurityPreferences2;
import unnamed.UserProfileField;

/**
 * After the phone restarts, the app's boot receiver posts again the notification of a video call
 * that the user missed in a chat room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class BootCompletedReceiverTest {

    /**
     * The security preferences are reached through a shared instance, so the user id stored by the
     * test is wiped here; otherwise the next test in the run would start with a user signed in.
     */
    @After
    public void forgetTheSignedInUser() {
        SecurityPreferences2.getInstance().clearAll();
    }

    @Test
    public void aMissedVideoCallIsNotifiedAgainAfterBoot() {
        Application app = RuntimeEnvironment.getApplication();
        // a registered user with a group room in which a video call was missed
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
        // The profile row is inserted directly into the "usr" table; replaceOrThrow overwrites a
        // row with the same key and throws on an SQL error instead of returning -1.
        ContentValues me = new ContentValues();
        me.put(UserProfileField.ID.getValue(), 88L);
        me.put(UserProfileField.LOCAL_NAME.getValue(), "Kim");
        me.put(UserProfileField.GLOBAL_NAME.getValue(), "Kim");
        me.put(UserProfileField.DIVISION.getValue(), "R&D");
        me.put(UserProfileField.COMPANY.getValue(), "Lansabex");
        me.put(UserProfileField.POSITION.getValue(), "Engineer");
        me.put(UserProfileField.CHARGE.getValue(), "");
        DatabaseHelperProvider.getHelper(app).getWritableDatabase().replaceOrThrow("usr", null, me);
        ContentResolver resolver = app.getContentResolver();
        long clientId;
        // The try-with-resources closes the cursor. assertTrue on moveToFirst fails the test early
        // when no row came back, before getLong reads the client id from the first row.
        try (Cursor room = ChatroomQueries.getChatroomCursor(resolver, 7101L, ChatroomType.GROUPCHAT, true)) {
            assertTrue(room.moveToFirst());
            clientId = room.getLong(room.getColumnIndexOrThrow(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
        }
        // The missed call is recorded against the room's local client id, not the server id 7101,
        // because the notification id below is built from the client id.
        ChatroomQueries.updateAbsenceCount(resolver, clientId);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idleFor advances the paused main looper by three seconds, so work the receiver posts
        // with a delay of up to three seconds also runs; a plain idle() would run only tasks that
        // are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected id is the client id cast to int plus a fixed offset; for client id 3 that
        // is 508121952. getNotification returns null when nothing was posted under that id, and
        // the next assertion catches that.
        Notification missed = shadowOf(manager).getNotification((int) clientId + 508121949);
        assertNotNull(missed);
        // The absence title string is expected in the notification's content text, not in its
        // title.
        assertEquals(app.getString(com.lansabex.squaremessenger.R.string.vchat_noti_absence_title),
                shadowOf(missed).getContentText().toString());
    }
}
