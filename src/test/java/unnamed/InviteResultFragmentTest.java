/*
 * Two Robolectric tests of InviteResultFragment.newInstance, which takes the failed members first
 * and the full member list third. In the first test, member 11 is blocked and 12 is invitable: the
 * list must show only the blocked name, and tapping textview_button_request must post a fragment
 * result under "INVITE_MEMBER_TO_WORKSPACE". That result's "inviteMemberModel" should hold only
 * member 12 and the channel with server id 7301. In the second test, every member is blocked, and
 * the same button must pop only the result screen from the back stack. Transactions use commit, so
 * the main looper is idled before the views are touched.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.model.InviteMemberModel;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The invite's result: the member that could not be added is listed under the result's header;
 * its OK hands the members that can be invited, with the channel, on to the inviting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteResultFragmentTest {

    @Test
    public void theBlockedMemberIsListedAndTheOthersAreInvited() {
        // The failed list is [11] and the full list is [11, 12], so 12 is the only member left to
        // invite.
        MemberItem blocked = new MemberItem(11L).setName("Park Blocked");
        MemberItem invitable = new MemberItem(12L).setName("Choi Invitable");
        // A distinct server channel id, so the result can be checked as carrying this channel.
        ChannelInfoModel channel = new ChannelInfoModel().setServerChannelId(7301L);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<Object> invited = new ArrayList<>();
        // The listener is registered on the activity's fragment manager with the activity as
        // owner, and each delivered result appends one model to invited.
        activity.getSupportFragmentManager().setFragmentResultListener("INVITE_MEMBER_TO_WORKSPACE", activity,
                (key, bundle) -> invited.add(bundle.getParcelable("inviteMemberModel")));
        InviteResultFragment fragment = InviteResultFragment.newInstance(Arrays.asList(blocked), channel, Arrays.asList(blocked, invitable), 0);
        // A plain commit is asynchronous; the idle that follows runs the transaction, so the
        // fragment's view and recyclerView exist afterwards.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        // The recycler is measured and laid out by hand at 1080 by 2000 pixels so that it creates
        // and binds its rows; without a layout pass there would be no child views for showsText to
        // read.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 2000);
        assertTrue(ContactSearchFragmentTest.showsText(fragment.recyclerView, "Park Blocked"));
        // The invitable member belongs to the full list only and must not appear among the blocked
        // rows.
        assertFalse(ContactSearchFragmentTest.showsText(fragment.recyclerView, "Choi Invitable"));

        fragment.getView().findViewById(R.id.textview_button_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one result was posted by the single tap.
        assertEquals(1, invited.size());
        InviteMemberModel model = (InviteMemberModel) invited.get(0);
        assertEquals(1, model.members.size());
        assertEquals(Long.valueOf(12L), model.members.get(0).getUserId());
        // The channel's server id 7301 survives into the posted model.
        assertEquals(7301L, model.channel.getServerChannelId());
    }

    /** Every member blocked: its OK closes this screen only, and the screen it came from stays. */
    @Test
    public void okWithEveryMemberBlockedClosesOnlyThisScreen() {
        MemberItem blocked = new MemberItem(11L).setName("Park Blocked");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // An empty Fragment pushed first gives one back-stack entry; adding the result screen
        // makes two.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new androidx.fragment.app.Fragment()).addToBackStack(null).commit();
        InviteResultFragment fragment = InviteResultFragment.newInstance(Arrays.asList(blocked), new ChannelInfoModel(), Arrays.asList(blocked), 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.getView().findViewById(R.id.textview_button_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Two entries drop to one, so the tap popped only the result screen and left the earlier
        // one.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
