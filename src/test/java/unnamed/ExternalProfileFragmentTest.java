/*
 * Opens a colleague's profile in a bare FragmentActivity after the workspace profile sync has
 * stored that colleague's contact row, taps the profile picture and expects the photo dialog as a
 * child fragment. Setup reuses the sign-in and workspace helpers of WorkspaceDetailFragmentTest.
 * Cleanup deletes both users' contact rows and the workspace, so later tests start without them.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.teams.main.models.ChannelInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * A colleague's profile (ExternalProfileFragment.newInstance with his id) from the contact row that the workspace
 * tab's profile sync stored from the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h640dp")
public class ExternalProfileFragmentTest {

    private final HttpStandIn standIn = new HttpStandIn();
    private Store.User me;
    /**
     * Set in the test body and read in stop; it stays 0 if the test fails before the workspace is
     * synced.
     */
    private long workspaceId;

    @Before
    public void start() throws Exception {
        me = WorkspaceDetailFragmentTest.signedInWithLee(standIn);
        // ClickGuard's busy flag is static state that could carry over from an earlier test, so it
        // is reset before each one.
        ClickGuard.setBusy(false);
    }

    @After
    public void stop() {
        // Deletes the signed-in user's and the colleague's contact rows together, with one IN
        // clause and two placeholders.
        CommonApplication.getAppContext().getContentResolver().delete(ContactUriProvider.getContentUri(), UserProfileField2.ID.getValue() + " IN (?,?)",
                new String[]{String.valueOf(me.id), String.valueOf(standIn.store.userByEmail("lee@example.com").id)});
        WorkspaceDetailFragmentTest.forgetTheWorkspace(standIn, workspaceId);
    }

    /** Lee's profile, loaded, with a picture: his picture, touched, opens the enlarged photo over the profile. */
    @Test
    public void aColleaguesPictureOpensItsPopup() throws Exception {
        ChannelInfoModel channel = WorkspaceDetailFragmentTest.designWithLeeSynced(standIn, me);
        workspaceId = channel.getServerWorkspaceId();
        WorkspaceRepositoryImpl workspaceTab = new WorkspaceRepositoryImpl();
        // Runs the workspace tab's multiple-profile sync for every workspace name; this stores the
        // contact row that the fragment later reads.
        workspaceTab.getMultipleProfileInfo(workspaceTab.getWorkspaceNames().toArray(new String[0]));
        String lee = String.valueOf(standIn.store.userByEmail("lee@example.com").id);
        ContentValues picture = new ContentValues();
        picture.put(UserProfileField2.IMGURL.getValue(), "http://127.0.0.1:" + standIn.port() + "/profile/lee.png");
        // Points the colleague's stored picture URL at the HttpStandIn server's port and writes it
        // straight into that row, matched by ID.
        CommonApplication.getAppContext().getContentResolver().update(ContactUriProvider.getContentUri(), picture, UserProfileField2.ID.getValue() + "=?", new String[]{lee});

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExternalProfileFragment profile = ExternalProfileFragment.newInstance(lee, channel.getWorkspaceTenantId());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        // Waits until the profile view shows the colleague's display name, which means the contact
        // row has been loaded.
        assertTrue(ContactSearchFragmentTest.waitForText(profile.getView(), "Lee Joon"));

        // Forces a layout pass and idles the main looper before the tap, so the image view is laid
        // out when it is touched.
        profile.requireView().requestLayout();
        ChatroomScreen.idle();
        ChatroomToolbarPresenterTest.tap(profile.requireView().findViewById(com.lansabex.squaremessenger.R.id.contact_profile_main_image));
        ChatroomScreen.idle();
        // The dialog is looked up by its TAG in the profile's child fragment manager, so the
        // profile fragment must be the one that shows it.
        assertTrue(profile.getChildFragmentManager().findFragmentByTag(LookupPhotoDialogFragment.TAG) instanceof LookupPhotoDialogFragment);
    }
}
