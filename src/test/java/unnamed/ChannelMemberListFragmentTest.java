package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * A channel's member page (ChannelMemberListFragment.newInstance with the channel) lists the
 * channel's members that the workspace sync and the workspace tab's profile sync stored from the
 * HTTP stand-in; a member removed from the row's menu leaves the stand-in's channel and the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ChannelMemberListFragmentTest {

    private final HttpStandIn standIn = new HttpStandIn();
    private Store.User me;
    /**
     * Set by the test and read by stop to forget the workspace; it stays 0 if the test fails
     * before it is set.
     */
    private long workspaceId;

    @Before
    public void start() throws Exception {
        me = WorkspaceDetailFragmentTest.signedInWithLee(standIn);
    }

    @After
    public void stop() {
        CommonApplication.getAppContext().getContentResolver().delete(ContactUriProvider.getContentUri(), UserProfileField2.ID.getValue() + " IN (?,?)",
                new String[]{String.valueOf(me.id), String.valueOf(standIn.store.userByEmail("lee@example.com").id)});
        WorkspaceDetailFragmentTest.forgetTheWorkspace(standIn, workspaceId);
    }

    @Test
    public void theChannelsMembersAreListedAndOneIsRemoved() throws Exception {
        // The signed-in user is made the owner in the channel model that the page is given.
        ChannelInfoModel channel = WorkspaceDetailFragmentTest.designWithLeeSynced(standIn, me).setChannelOwnerId(me.id);
        workspaceId = channel.getServerWorkspaceId();
        // the workspace tab's profile sync of the members it has no picture of (FeedPresenter.updateProfileInfo)
        WorkspaceRepositoryImpl workspaceTab = new WorkspaceRepositoryImpl();
        workspaceTab.getMultipleProfileInfo(workspaceTab.getWorkspaceNames().toArray(new String[0]));

        Bundle args = new Bundle();
        // "channel_data" is the key under which the page takes its channel.
        args.putParcelable("channel_data", channel);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelMemberListFragment fragment = ChannelMemberListFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ChannelTestRoom.waitFor(() -> fragment.adapter.getMembers().size() > 0);

        List<String> names = new ArrayList<>();
        for (MemberItem member : fragment.adapter.getMembers()) {
            // Strips U+FEFF marks the stored name may carry, so only the visible name is compared.
            names.add(String.valueOf(member.getLocalName()).replace("\ufeff", ""));
        }
        assertEquals("[Lee Joon]", names.toString());

        // a long press on Lee's row, "Remove member" in its menu, then the confirming sheet's button
        View row = ContactListFragment2Test.rowShowing(fragment.binding.listView, "Lee Joon");
        // Climbs from the name's text view to the first ancestor whose long click is handled,
        // stopping at the list itself.
        while (row != fragment.binding.listView && !row.performLongClick()) {
            row = (View) row.getParent();
        }
        // Lets the long press's posted work show the message sheet before the sheets are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View entry = null;
        // The menu sheet is looked up among the parent manager's fragments; its "Remove member"
        // row is found by text in the dialog's window.
        for (Fragment sheet : fragment.getParentFragmentManager().getFragments()) {
            if (sheet instanceof MessageBottomSheetDialog) {
                entry = ContactListFragment2Test.rowShowing(((MessageBottomSheetDialog) sheet).getDialog().getWindow().getDecorView(),
                        activity.getString(R.string.remove_member));
            }
        }
        // The same climb as for the row, from the entry's text up to a view whose click is
        // handled.
        while (!entry.performClick()) {
            entry = (View) entry.getParent();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageBottomSheetDialog) fragment.getChildFragmentManager().findFragmentByTag("Remove Member")).checkView.performClick();
        // Read once; the waits below look at its members list again on each round.
        Map<String, Object> onServer = standIn.store.table("channel").get(channel.getServerChannelId());
        long lee = standIn.store.userByEmail("lee@example.com").id;
        ChannelTestRoom.waitFor(() -> !((List<?>) onServer.get("members")).contains(lee));
        assertFalse(((List<?>) onServer.get("members")).contains(lee));
        // and the page no longer lists Lee
        ChannelTestRoom.waitFor(() -> fragment.adapter.getMembers().isEmpty());
        assertEquals(0, fragment.adapter.getMembers().size());
    }
}
