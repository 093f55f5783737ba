/*
 * Checks under Robolectric that InviteMemberFragment, given the members that failed and the full
 * member list in its arguments, shows an InviteMemberErrorDialog as a child fragment listing only
 * the failed ones. The test then expects the dialog's confirm button to call
 * memberListener.onMembersLoaded with the full list minus the failed members, and with the same
 * channel object. The listener appends both arguments in order, so index 0 holds the members and
 * index 1 holds the channel. The main looper is idled after the commit and after the click so that
 * queued work runs before each check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The invite's member check: the members that cannot be invited are listed in the error sheet;
 * its confirm hands the remaining members, with the channel, to the member listener.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteMemberFragmentTest {

    @Test
    public void theRemainingMembersGoToTheListener() {
        // Member 11 goes into both lists and 12 only into the full one: with all = [11, 12] and
        // failed = [11], the listener should receive just [12].
        MemberItem blocked = new MemberItem(11L).setName("Blocked");
        MemberItem kept = new MemberItem(12L).setName("Kept");
        ArrayList<MemberItem> all = new ArrayList<>();
        all.add(blocked);
        all.add(kept);
        ArrayList<MemberItem> failed = new ArrayList<>();
        failed.add(blocked);
        ChannelInfoModel channel = new ChannelInfoModel();
        Bundle args = new Bundle();
        // The failed subset goes under "member_data_list" and the full list under "data_list": the
        // dialog is expected to show the first, and the listener to get the second with the first
        // removed.
        args.putParcelableArrayList("member_data_list", failed);
        args.putParcelableArrayList("data_list", all);
        args.putParcelable("channel_data", channel);
        args.putString("title", "Cannot invite");
        args.putString("message", "These members cannot be invited");
        args.putString("btn_button", "OK");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The app theme is applied to the activity before the fragment's views are inflated into
        // it.
        activity.setTheme(R.style.AppTheme);
        InviteMemberFragment fragment = new InviteMemberFragment();
        fragment.setArguments(args);
        List<Object> received = new ArrayList<>();
        // The listener is assigned directly on the field before the fragment is added, so it is in
        // place before any callback can fire.
        fragment.memberListener = new ChannelInfoListener() {
            @Override
            public void onMembersLoaded(List<MemberItem> members, ChannelInfoModel model) {
                received.add(members);
                received.add(model);
            }

            @Override
            public void onChannelIdLoaded(long channelId) {
            }
        };
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The loop keeps the last matching child; if the dialog was never shown, sheet stays null
        // and the assertion below fails with a NullPointerException.
        InviteMemberErrorDialog sheet = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof InviteMemberErrorDialog) {
                sheet = (InviteMemberErrorDialog) f;
            }
        }
        // One row, for the single failed member 11.
        assertEquals(1, sheet.binding.memberList.getAdapter().getItemCount());
        sheet.binding.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each call adds two entries, so a size of 2 means onMembersLoaded ran exactly once.
        assertEquals(2, received.size());
        List<?> members = (List<?>) received.get(0);
        assertEquals(1, members.size());
        assertEquals(Long.valueOf(12L), ((MemberItem) members.get(0)).getUserId());
        // Expects the identical ChannelInfoModel instance, not merely an equal one.
        assertSame(channel, received.get(1));
    }
}
