package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
 * The contact search of user types B and N: a name typed in the search field (its keyword event)
 * is looked up on the server's directory; a match of type B shows as a row of the result list, a
 * match of another type does not.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragment3Test {

    private HttpStandIn standIn;
    private int port;
    private Store.User colleague;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        colleague = standIn.store.addUser("kim@example.com", "pw2");
        colleague.name = "Kim Minji";
        colleague.localName = "Kim Minji";
        colleague.userType = "B";
        Store.User other = standIn.store.addUser("lee@example.com", "pw3");
        other.name = "Lee Minji";
        other.localName = "Lee Minji";
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        // my user id, as the device registration keeps it
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        // my own profile, as the login fetches it (ServerApiImpl): the search sends my company code
        ModuleManager.getInstance().getBuddyModule().getProfileInfo(null, -1, ModuleManager.getInstance().getLifeCycleModule().getUserId()).get(30, TimeUnit.SECONDS);
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
        // no user id left for the next test (the preference cache is shared by the tests of this JVM)
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, ConfigKey.USER_ID.getDefaultValue());
    }

    @Test
    public void aContactOfTypeBIsListed() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SearchResultFragment3 fragment = SearchResultFragment3.newInstance(ChatPurpose.PURPOSE_TOTAL_SEARCH);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // what the search field sends when a keyword is entered
        MessageBus2.sendWithObj(10001, "Minji");

        boolean shown = false;
        for (int i = 0; i < 300 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            fragment.recyclerView.layout(0, 0, 1080, 4000);
            shown = showsText(fragment.recyclerView, "Kim Minji");
            if (!shown) {
                Thread.sleep(100);
            }
        }
        assertTrue(shown);
        assertFalse(showsText(fragment.recyclerView, "Lee Minji"));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
