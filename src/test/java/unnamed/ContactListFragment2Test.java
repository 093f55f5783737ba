package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansabex.squaremessenger.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.lansabex.mysinglesquare.main.memo.view.MemoAddFragmentV2Test;
import com.lansabex.mysinglesquare.main.settings.main.SettingActivity;
import com.lansabex.mysinglesquare.main.settings.main.SettingFragmentTest;
import com.lansabex.mysinglesquare.main.settings.main.SettingKey;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The contacts tab: a contact that the user's book on the server holds comes down with the delta
 * sync that the tab asks for when it resumes, and shows as a row of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListFragment2Test {

    private HttpStandIn standIn;
    private Store.User me;
    private Store.User colleague;

    /**
     * The contacts database helper and the version its migrations stored are static: drop what an
     * earlier test left, so that this test's database is made as on a fresh install (and the next
     * test's too).
     */
    private static void freshContactsDatabase() {
        if (DatabaseHelperProvider.instance != null) {
            DatabaseHelperProvider.instance.close();
            DatabaseHelperProvider.instance = null;
        }
        BuddyManager.getInstance().putValue(PrefKey3.DATABASE_VERSION_BUDDY, 1);
    }

    @Before
    public void start() throws Exception {
        freshContactsDatabase();
        standIn = new HttpStandIn();
        me = ContactProfileFragmentTest.startWithMe(standIn);
        colleague = standIn.store.addUser("kim@example.com", "pw2");
        colleague.name = "Kim Minji";
        colleague.localName = "Kim Minji";
        // my user id, as the device registration keeps it (an earlier test may have cleared it)
        ContactProfileFragmentTest.logIn(me);
        PolicyManager.getInstance().put(PreferenceKey.CONTACT_SYNC_TIME, 0L);
    }

    @After
    public void stop() {
        ContactProfileFragmentTest.stopAndForgetMe(standIn);
        freshContactsDatabase();
        // the feature policy that a test fetched goes back to its defaults
        for (PolicyKey2 key : PolicyKey2.values()) {
            TeamsPolicyProvider.getInstance().removeValue(key.getPolicy());
            if (ConfigManager.findPreferenceKey(key.getPolicy().name()) != null) {
                PolicyManager.getInstance().remove(ConfigManager.findPreferenceKey(key.getPolicy().name()));
            }
        }
        ConfigManager.getInstance().applyUpdate();
        PolicyManager.getInstance().remove(PreferenceKey.SERVER_GLD_ADDRESS);
    }

    private void addToMyBookOnServer(long userId) throws Exception {
        addToBookOnServer(standIn, me, userId);
    }

    /** The colleague is put in my book on the server (as another of my devices would). */
    static void addToBookOnServer(HttpStandIn standIn, Store.User me, long userId) throws Exception {
        postToBookOnServer(standIn, me, "/contact/user", userId);
    }

    /** The colleague, sent to my book's request at this path (as another of my devices would send her). */
    static void postToBookOnServer(HttpStandIn standIn, Store.User me, String path, long userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(standIn.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        c.setRequestProperty("Authorization", "bearer " + standIn.store.issueToken(me.id).access);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"contactList\":[{\"userID\":" + userId + "}]}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void aContactOfTheServerBookIsSyncedAndListed() throws Exception {
        addToMyBookOnServer(colleague.id);
        // the list toggle set to "all": every contact under one group
        PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP, true);
        // what the main screen sets so that the contacts tab syncs when it resumes
        PolicyManager.getInstance().putValue(PrefKey3.ON_RESUME_DELTA, true);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ContactListFragment2 fragment = new ContactListFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(ContactSearchFragmentTest.waitForText(fragment.recyclerView, "Kim Minji"));
    }

    /** With only me on the server, the list toggled to "all" shows its empty row under "all (0)", no one nameless. */
    @Test
    public void anEmptyBookShowsTheEmptyRowUnderAll() throws Exception {
        ContactProfileFragmentTest.logInWithProfile(me);
        PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ContactListFragment2 fragment = new ContactListFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(ContactSearchFragmentTest.waitForText(fragment.recyclerView, fragment.getString(R.string.contact_list_category_all)));
        assertTrue(rowShowing(fragment.recyclerView, "Unknown") == null);
        assertTrue(fragment.recyclerView.findViewById(R.id.empty_contact_invite_list) != null);
    }

    /**
     * A favourite added from a contact's menu (a long press on its row) reaches the server within
     * the feature policy's favourite limit (USER_LIMITATION).
     */
    @Test
    public void aContactIsAddedToTheFavourites() throws Exception {
        addKimToTheFavourites();
        assertTrue(me.favorites.contains(colleague.id));
    }

    /** Kim, in my book on the server, added to my favourites from her menu on the contacts tab. */
    private ContactListFragment2 addKimToTheFavourites() throws Exception {
        addToMyBookOnServer(colleague.id);
        PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP, true);
        PolicyManager.getInstance().putValue(PrefKey3.ON_RESUME_DELTA, true);
        // what the start fetches: the feature policy (its favourite limit)
        PolicyManager.getInstance().put(PreferenceKey.SERVER_GLD_ADDRESS, standIn.baseUrl());
        ModuleManager.getInstance().getLifeCycleModule().getFeaturePolicy(null, -1, me.email).get(30, TimeUnit.SECONDS);
        ConfigManager.getInstance().applyUpdate();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ContactListFragment2 fragment = new ContactListFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(ContactSearchFragmentTest.waitForText(fragment.recyclerView, "Kim Minji"));

        chooseFromTheMenuOf(fragment, "Kim Minji", R.string.menu_add_favorites);
        for (int i = 0; i < 300 && !me.favorites.contains(colleague.id); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return fragment;
    }

    /** A favourite added from the contact's menu is removed again from the same menu, with the favourites at the policy's limit. */
    @Test
    public void aFavouriteIsRemoved() throws Exception {
        standIn.featurePolicy.put("1", "1"); // USER_LIMITATION: Kim alone fills the favourites
        ContactListFragment2 fragment = addKimToTheFavourites();
        // the list reloaded with the contact marked as a favourite (the menu then offers the removal)
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(ContactSearchFragmentTest.waitForText(fragment.recyclerView, "Kim Minji"));
        chooseFromTheMenuOf(fragment, "Kim Minji", R.string.menu_remove_favorites);
        for (int i = 0; i < 300 && me.favorites.contains(colleague.id); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(me.favorites.contains(colleague.id));
    }

    /**
     * On a phone a touch on the favourites' header folds the group (its row of Kim, a favourite, goes), and the contacts
     * tab opened again keeps it folded.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneATouchOnTheFavouritesHeaderFoldsItForGood() throws Exception {
        addKimToTheFavourites();
        // the list toggle set to "by group": the favourites show as a group of their own
        PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP, false);
        try {
            ContactListFragment2 fragment = openWithFavourites();
            assertTrue(rowShowing(fragment.recyclerView, "Kim Minji") != null);
            ChatroomToolbarPresenterTest.tap(rowShowing(fragment.recyclerView, fragment.getString(R.string.contact_list_category_favorites)));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("folded", rowShowing(fragment.recyclerView, "Kim Minji") == null);
            assertTrue("still folded", rowShowing(openWithFavourites().recyclerView, "Kim Minji") == null);
        } finally {
            PolicyManager.getInstance().remove(PreferenceKey.CONTACT_FAVORITE_GROUP_FOLD);
            PolicyManager.getInstance().remove(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP);
        }
    }

    /** The contacts tab opened anew, once it lists its favourites. */
    private static ContactListFragment2 openWithFavourites() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ContactListFragment2 fragment = new ContactListFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(ContactSearchFragmentTest.waitForText(fragment.recyclerView, fragment.getString(R.string.contact_list_category_favorites)));
        return fragment;
    }

    /**
     * On a phone each sorting that Settings -> Contacts offers, touched in its sheet, orders the contacts list as its
     * label says: Choi, Jeong and Park, colleagues of group types 5, 4 and 1, which "By group type" ranks Park, Jeong, Choi.
     */
    @Test
    @Config(application = com.lansabex.mysinglesquare.core.global.GlobalApplication.class, qualifiers = "w360dp-h640dp")
    public void eachSortingOfTheContactsSettingsOrdersTheListAsItsLabelSays() throws Exception {
        List<String> byName = Arrays.asList("Choi Yuna", "Jeong Minho", "Park Jisoo");
        String[] groupTypes = {"5", "4", "1"};
        for (int i = 0; i < byName.size(); i++) {
            Store.User user = standIn.store.addUser(i + "@example.com", "pw");
            user.name = user.localName = byName.get(i);
            user.userType = groupTypes[i];
            addToMyBookOnServer(user.id);
        }
        PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP, true);
        PolicyManager.getInstance().putValue(PrefKey3.ON_RESUME_DELTA, true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ContactSettingFragment page = (ContactSettingFragment) SettingFragmentTest.openFromTheMenu(settings, SettingKey.CONTACT);
        try {
            for (String label : page.sortTypes) {
                ClickGuard.setBusy(false);
                ChatroomToolbarPresenterTest.tap(page.binding.memberListBinding.rootLayout);
                ChatroomToolbarPresenterTest.tap(MemoAddFragmentV2Test.sheetRow(page.getChildFragmentManager(), page.getToolbarTitle(), label));
                assertEquals(label, page.binding.memberListBinding.detailLabel.getText().toString());
                AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
                activity.setTheme(R.style.AppTheme);
                ContactListFragment2 list = new ContactListFragment2();
                activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
                assertTrue(ContactSearchFragmentTest.waitForText(list.recyclerView, "Park Jisoo"));
                List<String> shown = new ArrayList<>(byName);
                shown.sort(Comparator.comparingInt(name -> {
                    int[] at = new int[2];
                    rowShowing(list.recyclerView, name).getLocationInWindow(at);
                    return at[1];
                }));
                assertEquals(label, label.equals(page.sortTypes[0]) ? Arrays.asList("Park Jisoo", "Jeong Minho", "Choi Yuna") : byName, shown);
            }
        } finally {
            PolicyManager.getInstance().remove(PreferenceKey.CONTACT_SORTING_TYPE);
        }
    }

    /** A long press on the row showing the name, and the menu's entry tapped. */
    static void chooseFromTheMenuOf(ContactListFragment2 fragment, String name, int entry) {
        View row = rowShowing(fragment.recyclerView, name);
        while (row != fragment.recyclerView && !row.performLongClick()) {
            row = (View) row.getParent();
        }
        shadowOf(Looper.getMainLooper()).idle();
        MessageBottomSheetDialog menu = (MessageBottomSheetDialog) fragment.getParentFragmentManager().findFragmentByTag("context_menu");
        menu.getDialog().getWindow().getDecorView().findViewWithTag(fragment.getString(entry)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View rowShowing(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
