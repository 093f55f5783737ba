package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.squaremessenger.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * My profile: a new status message entered in the profile's edit-status dialog is sent to the
 * server, and the profile screen shows it once the server has it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactProfileFragmentTest {

    private HttpStandIn standIn;
    private Store.User me;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        me = startWithMe(standIn);
        logInWithProfile(me);
    }

    @After
    public void stop() {
        stopAndForgetMe(standIn);
    }

    /** Starts the HTTP stand-in, points the app's proxy at it and puts me@example.com on it; returns me. */
    static Store.User startWithMe(HttpStandIn standIn) throws Exception {
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
        return standIn.store.addUser("me@example.com", "pw");
    }

    /** I log in with my password and keep my user id, as the device registration keeps it. */
    static void logIn(Store.User me) throws Exception {
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
    }

    /** logIn, then my own profile, as the login fetches it (ServerApiImpl): the search sends my company code. */
    static void logInWithProfile(Store.User me) throws Exception {
        logIn(me);
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, ModuleManager.getInstance().getLifeCycleModule().getUserId())
                .get(30, TimeUnit.SECONDS);
    }

    /**
     * Stops the stand-in and leaves no cached server or user id for the next test (the preference
     * cache is shared by the tests of this JVM).
     */
    static void stopAndForgetMe(HttpStandIn standIn) {
        standIn.stop();
        HttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, ConfigKey.USER_ID.getDefaultValue());
    }

    @Test
    public void aNewStatusMessageIsSentAndShown() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        Bundle data = new Bundle();
        data.putString("CONTACT_ITEM_ID", String.valueOf(me.id));
        ContactProfileFragment fragment = ContactProfileFragment.newInstance(data);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the more menu's "edit status message"
        fragment.showEditStatusPopup2();
        shadowOf(Looper.getMainLooper()).idle();
        MessageBottomSheetDialog dialog = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageBottomSheetDialog) {
                dialog = (MessageBottomSheetDialog) f;
            }
        }
        assertTrue(dialog != null);
        EditText input = dialog.getDialog().findViewById(R.id.status_edit_alert_input_box);
        input.setText("In a meeting");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        boolean shown = false;
        for (int i = 0; i < 300 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = "In a meeting".equals(me.statusMsg) && "In a meeting".contentEquals(fragment.binding.timezoneLabel.getText());
            if (!shown) {
                Thread.sleep(100);
            }
        }
        assertEquals("In a meeting", me.statusMsg);
        assertEquals("In a meeting", String.valueOf(fragment.binding.timezoneLabel.getText()));
    }
}
