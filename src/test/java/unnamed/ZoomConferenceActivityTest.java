package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.zoom.ZoomConferenceActivity;
import com.lansabex.mysinglesquare.main.zoom.ZoomConferenceCreateActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import stubs.messaging.MessagingServer;

/**
 * A conference from a chat room: not yet signed in to the conference provider, the user signs in
 * on its page (the code comes back to the screen), a meeting is created with the tokens, and when
 * the meeting's start page hands over to the conference app, the meeting's join address is posted
 * into the chat room (the messaging server takes it).
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomConferenceActivityTest {

    private MessagingServer server;
    private HttpStandIn provider;
    private int port;

    @Before
    public void start() throws Exception {
        server = MessagingTestRoom.startStandIn();
        provider = new HttpStandIn();
        port = provider.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_ZOOM_AUTH_ADDRESS, "127.0.0.1:" + port + "/zoom/oauth/");
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_ZOOM_AUTH_PORT, port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_ZOOM_API_ADDRESS, "127.0.0.1:" + port + "/zoom/v2/");
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_ZOOM_API_PORT, port);
        HttpServerWhat.clearCache();
        // the conference app is on the device
        PackageInfo app = new PackageInfo();
        app.packageName = "us.zoom.videomeetings";
        shadowOf(CommonApplication.getAppContext().getPackageManager()).installPackage(app);
    }

    @After
    public void stop() throws Exception {
        shadowOf(CommonApplication.getAppContext().getPackageManager()).deletePackage("us.zoom.videomeetings");
        for (PreferenceKey key : new PreferenceKey[]{PreferenceKey.SERVER_ZOOM_AUTH_ADDRESS, PreferenceKey.SERVER_ZOOM_AUTH_PORT,
                PreferenceKey.SERVER_ZOOM_API_ADDRESS, PreferenceKey.SERVER_ZOOM_API_PORT,
                PreferenceKey.PREF_ZOOM_ACCESS_TOKEN, PreferenceKey.PREF_ZOOM_REFRESH_TOKEN}) {
            PolicyManager.getInstance().putValue(key, key.getDefaultValue());
        }
        HttpServerWhat.clearCache();
        provider.stop();
        MessagingTestRoom.stopStandIn(server);
    }

    /** Where the provider's page (as a browser would fetch it from the stand-in) sends the browser next. */
    private String nextAddressOf(String pageUrl) throws Exception {
        String local = pageUrl.replace("https://zoom.us/", "http://127.0.0.1:" + port + "/zoom/");
        HttpURLConnection c = (HttpURLConnection) new URL(local).openConnection();
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        }
    }

    private static long statusOfMessage(String text) {
        // the text is stored sealed: it is compared as the provider reads it back
        try (Cursor c = CommonApplication.getAppContext().getContentResolver().query(ChatMessageUris.baseUri, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (text.equals(c.getString(c.getColumnIndexOrThrow(ChatMessageKey.CONTENT.getValue())))) {
                    return c.getLong(c.getColumnIndexOrThrow(ChatMessageKey.STATUS_CODE.getValue()));
                }
            }
            return 0L;
        }
    }

    @Test
    public void aConferenceCreatedIsPostedIntoTheRoom() throws Exception {
        MessagingTestDatabase.openFresh(CommonApplication.getAppContext());
        MessagingTestRoom.storeProfiles(11L, 22L);
        MessagingTestRoom room = MessagingTestRoom.openWith(22L);
        room.sendText("shall we meet?", 22L);
        room.room.setServerChatroomId(room.serverChatroomId);

        Intent open = new Intent(CommonApplication.getAppContext(), ZoomConferenceActivity.class);
        open.putExtra("EXTRA_CHATROOM_ENTITY", room.room);
        ZoomConferenceActivity conference = Robolectric.buildActivity(ZoomConferenceActivity.class, open).setup().get();
        // not signed in yet: the provider's sign-in page shows; after sign-in it sends the browser back with a code
        WebView signIn = (WebView) conference.containerLayout.getChildAt(0);
        String back = nextAddressOf(shadowOf(signIn).getLastLoadedUrl());
        shadowOf(signIn).getWebViewClient().shouldOverrideUrlLoading(signIn, back);

        Intent create = null;
        for (int i = 0; i < 200 && create == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            create = shadowOf(conference).getNextStartedActivity();
            if (create == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("a meeting is created", create);
        assertEquals(ZoomConferenceCreateActivity.class.getName(), create.getComponent().getClassName());

        ZoomConferenceCreateActivity meeting = Robolectric.buildActivity(ZoomConferenceCreateActivity.class, create).setup().get();
        WebView startPage = (WebView) meeting.containerLayout.getChildAt(0);
        // the start page hands the meeting over to the conference app
        shadowOf(startPage).getWebViewClient().shouldOverrideUrlLoading(startPage, nextAddressOf(shadowOf(startPage).getLastLoadedUrl()));

        String joinUrl = create.getStringExtra("joinUrl");
        assertEquals(MessageStatus.SUCCESS.value, MessagingTestRoom.waitFor(() -> {
            long status = statusOfMessage(joinUrl);
            return status == MessageStatus.SUCCESS.value ? status : 0;
        }));
    }
}
