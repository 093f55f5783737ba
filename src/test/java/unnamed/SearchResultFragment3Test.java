package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.lansabex.squaremessenger.R;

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
    private Store.User colleague;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        Store.User me = ContactProfileFragmentTest.startWithMe(standIn);
        colleague = standIn.store.addUser("kim@example.com", "pw2");
        colleague.name = "Kim Minji";
        colleague.localName = "Kim Minji";
        colleague.userType = "B";
        Store.User other = standIn.store.addUser("lee@example.com", "pw3");
        other.name = "Lee Minji";
        other.localName = "Lee Minji";
        ContactProfileFragmentTest.logInWithProfile(me);
    }

    @After
    public void stop() {
        ContactProfileFragmentTest.stopAndForgetMe(standIn);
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

        assertTrue(ContactSearchFragmentTest.waitForText(fragment.recyclerView, "Kim Minji"));
        assertFalse(ContactSearchFragmentTest.showsText(fragment.recyclerView, "Lee Minji"));
    }
}
