package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskActivity;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskFragment;
import com.lansabex.squaremessenger.R;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The service desk's "send log": the user taps it and confirms; the app's log, zipped, reaches the
 * service desk on the HTTP stand-in, and the "log sent" notice shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDeskPresenterTest {

    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
    }

    @Test
    public void aLogSentFromTheServiceDeskReachesIt() throws Exception {
        // The user's id is what the uploaded log must carry as userId.
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        // This blocks for up to 30 seconds until the password login completes; a slower login
        // fails the test with a timeout.
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        // the device's storage is there, and the app has written its log (as it does at each start)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new FileLogger(ApplicationProvider.getApplicationContext(), FileLogger.LogType.DEFAULT_LOG).writeInfo("Main", "sq_create success");
        ServiceDeskActivity activity = Robolectric.buildActivity(ServiceDeskActivity.class).setup().get();
        // Idling runs the queued main-thread work so the fragment and its binding exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceDeskFragment desk = activity.serviceDeskFragment;
        // its toolbar stands on top, its rows beneath
        assertTrue(ChatroomToolbarPresenterTest.above(desk.binding.toolbarBinding.button, desk.binding.emptyBinding.layout));

        // "send log", then OK on its notice
        desk.binding.emptyBinding.layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MessageBottomSheetDialog confirm = dialog(desk);
        assertNotNull(confirm);
        assertEquals(activity.getString(R.string.setting_send_log), confirm.title);
        // The positive listener is called directly with the dialog, standing for a tap on OK.
        confirm.checkButton.listener.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);

        // This polls up to 300 times at 50 ms, about 15 seconds, idling the main looper each round
        // because the upload runs off the main thread.
        for (int i = 0; i < 300 && standIn.store.table("servicedesk_log").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one upload is expected; a retry or double send would make this 2.
        assertEquals(1, standIn.store.table("servicedesk_log").size());
        Map<String, Object> log = standIn.store.table("servicedesk_log").values().iterator().next();
        assertEquals(me.id, log.get("userId"));
        assertEquals("knox.inf", log.get("filename"));
        // the file is the zip of the app's log
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream((byte[]) log.get("data")))) {
            assertNotNull(zip.getNextEntry());
            assertTrue(new String(zip.readAllBytes(), "UTF-8").contains("sq_create success"));
        }

        MessageBottomSheetDialog sent = null;
        // This waits up to 100 rounds of 50 ms for a dialog that is not the confirmation still
        // held, which is the completion notice.
        for (int i = 0; i < 100 && ((sent = dialog(desk)) == null || sent == confirm); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(sent != confirm);
        assertEquals(R.string.setting_send_log_complete, sent.messageResId);
    }

    /**
     * Returns the last MessageBottomSheetDialog among the fragment's child fragments, or null when
     * none is showing.
     */
    private static MessageBottomSheetDialog dialog(ServiceDeskFragment desk) {
        MessageBottomSheetDialog found = null;
        for (Fragment f : desk.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageBottomSheetDialog) {
                found = (MessageBottomSheetDialog) f;
            }
        }
        return found;
    }
}
