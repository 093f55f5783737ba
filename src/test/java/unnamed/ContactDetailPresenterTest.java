package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.http.HttpStandIn;
import standin.http.Store;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailPresenterTest {

    private HttpStandIn standIn;
    private Store.User colleague;

    /** The profile screen's side: keeps the profile it is handed. */
    static class ProfileScreen implements ContactProfileView {
        /**
         * Counts down on the first handover only; later calls still overwrite the profile and the
         * flag but cannot release the wait again.
         */
        final CountDownLatch shown = new CountDownLatch(1);
        ContactProfile profile;
        /**
         * Starts true, so the false asserted at the end shows that the presenter passed false, not
         * that the field was left alone.
         */
        boolean selected = true;

        @Override public void updateItemSelection(ContactProfile item, boolean select) { profile = item; selected = select; shown.countDown(); }
        @Override public boolean isAttached() { return true; }
        @Override public void showMessageItem(ContactProfile item) { }
        @Override public void notifyDataChanged() { }
        @Override public void setNotificationMode(boolean notify, int count) { }
        @Override public void setTypingVisible(boolean visible) { }
        @Override public void finishScreen() { }
        @Override public void setEditable(boolean editable) { }
        @Override public void setFavorite(boolean flag) { }
        @Override public void setTitle(String title) { }
        @Override public void setUnreadBadge(int count, int total) { }
        @Override public void scrollToBottom() { }
        @Override public void setSelectedPosition(int pos) { }
        @Override public void hideKeyboard() { }
        @Override public void showInviteDialog() { }
        @Override public void clearInput() { }
        @Override public void openKeyboard() { }
        @Override public void updateMemberCount(int count, long userId) { }
        @Override public void setRefreshing(boolean enabled) { }
        @Override public void bindChatroom(ChatroomEntity entity) { }
        /**
         * Returns the profile last handed over, or null before any handover.
         */
        @Override public ContactProfile getCurrentItem() { return profile; }
        @Override public void setTitleCount(int num) { }
        @Override public void showMenu() { }
        @Override public void dismissDialog() { }
        @Override public ProfileImageView getProfileImageView() { return null; }
        @Override public void hideLoading() { }
        @Override public void showEmptyView() { }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
    }

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
        // The first user is the one signed in below; the second is the profile under test and gets
        // the name and title asserted later.
        standIn.store.addUser("me@example.com", "pw");
        colleague = standIn.store.addUser("kim@example.com", "pw2");
        colleague.name = "Kim Minji";
        colleague.title = "Engineer";
        // Waits up to 30 seconds for the sign-in to finish before any test runs; a timeout throws
        // and fails the setup.
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
    }

    @Test
    public void aMembersProfileComesFromTheServerToTheScreen() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        ContactDetailPresenter presenter = new ContactDetailPresenter(screen);

        // what the profile screen asks for when it starts (loadData2)
        presenter.updateChannelTitle(colleague.id, "global", false);

        // await returns false on timeout, which assertTrue turns into a failure instead of a hang.
        assertTrue(screen.shown.await(30, TimeUnit.SECONDS));
        assertNotNull(screen.profile);
        // The screen gets the id as a String, so the stored long id is converted for the
        // comparison.
        assertEquals(String.valueOf(colleague.id), screen.profile.getUserId());
        assertEquals("Kim Minji", screen.profile.getGlobalName());
        assertEquals("kim@example.com", screen.profile.getEmail());
        assertEquals("Engineer", screen.profile.getPosition());
        assertFalse(screen.selected);
    }
}
