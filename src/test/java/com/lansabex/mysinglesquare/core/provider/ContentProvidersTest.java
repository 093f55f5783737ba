package com.lansabex.mysinglesquare.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Another app reaches each provider of the manifest only by its authority and path (Memo, Task and
 * Workspace have their own tests).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {

    private static final String APP = "content://com.lansabex.squaremessenger.";

    @Test
    public void eachProviderAnswersAQueryByItsAuthority() {
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        String[] uris = {
                APP + "buddy.provider/ctct/PATH_ALL_PERSON",
                APP + "messaging.provider/chatroom",
                APP + "media.provider/chat_msg_media",
                APP + "tbuddy.provider/tusr",
                APP + "tmedia.provider/channel_msg_media",
                APP + "tmessaging.provider/channel",
                APP + "remote.provider/ctct/personlist",
        };
        for (String uri : uris) {
            try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
                assertNotNull(uri, cursor);
            }
        }
        // the add-on services table exists only with the KIS feature: the setting provider still
        // answers the type of its one path
        assertEquals("vnd.knoxmessage.cursor.dir/vnd.knoxmessage.addservice",
                resolver.getType(Uri.parse(APP + "setting.provider/addon_services")));
    }
}
