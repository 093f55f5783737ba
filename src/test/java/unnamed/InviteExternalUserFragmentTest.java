package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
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
 * Invite (external users): in the default channel of an external workspace, the channel's info row
 * (ChannelInfoViewHolder, the header of the channel chat list) offers the invite; choosing
 * "external guests" opens InviteExternalUserFragment, and its invite button sends the typed
 * address through ExternalInvitePresenter to the workspace API of the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class InviteExternalUserFragmentTest {

    private HttpStandIn standIn;
    private Store.User me;
    private long workspaceId;
    private long generalChannel;
    private long tenant;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        long[] ids = InviteApproveInternalUserFragmentTest.partnersWorkspaceOfItsAdministrator(standIn);
        me = standIn.store.userByEmail("me@example.com");
        workspaceId = ids[0];
        generalChannel = ids[1];
        tenant = ids[2];
        // the tenant's invite policy on the server (guests only from its partner's domain), which
        // the app's tenant policy sync fetches as the workspace tab runs it
        standIn.tenantPolicy.put(TenantPolicyKey.MAX_INVITE_MEMBER_COUNT.getCode(), "10");
        standIn.tenantPolicy.put(TenantPolicyKey.RESTRICT_DOMAIN_EXTERNAL_USER.getCode(), "Whitelist");
        standIn.tenantPolicy.put(TenantPolicyKey.RESTRICT_DOMAIN_LIST.getCode(), "partner.com");
        java.util.concurrent.CountDownLatch synced = new java.util.concurrent.CountDownLatch(1);
        ProfileManager.getInstance().execute("WorkspaceFragment", result -> synced.countDown());
        for (long until = System.currentTimeMillis() + 20000; synced.getCount() > 0 && System.currentTimeMillis() < until; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stop() {
        InviteApproveInternalUserFragmentTest.forgetThePartnersWorkspace(standIn, workspaceId);
    }

    /**
     * Opens the default channel of the external workspace and, from its info row, the invite of
     * external guests; types the guest's address, which becomes a chip.
     */
    private InviteExternalUserFragment inviteFromTheChannelsInfoRow(FragmentActivity activity, String guest) {
        Bundle args = new Bundle();
        ChannelInfoModel general = new ChannelInfoModel(generalChannel).setChannelTitleName("General")
                .setWorkspaceName("Partners").setChannelWorkspaceColor("#3F51B5").setServerWorkspaceId(workspaceId)
                .setWorkspaceTenantId(tenant).setWorkspaceOption(ConnectionType.External.getCode()).setIs_default(true);
        args.putParcelable("channel_data", general);
        ChannelChatFragment chat = ChannelChatFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the channel's info row offers the invite
        RecyclerView list = chat.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        ChannelInfoViewHolder infoRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof ChannelInfoViewHolder) {
                infoRow = (ChannelInfoViewHolder) holder;
            }
        }
        assertNotNull("the channel shows its info row", infoRow);
        assertEquals("the tenant's administrator is offered the invite", View.VISIBLE, infoRow.binding.timeText.getVisibility());
        infoRow.binding.timeText.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // an external workspace asks whom to invite: external guests
        MessageBottomSheetDialog options = (MessageBottomSheetDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("WorkspaceInviteMemberOptionType");
        assertNotNull("the invite asks internal or external", options);
        RecyclerView optionList = (RecyclerView) ((android.view.ViewGroup) options.getDialog().getWindow().getDecorView()
                .findViewWithTag("body")).getChildAt(0);
        optionList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        optionList.layout(0, 0, 480, 20000);
        optionList.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full_screen);
        assertTrue(String.valueOf(shown), shown instanceof InviteExternalUserFragment);
        InviteExternalUserFragment invite = (InviteExternalUserFragment) shown;

        // the guest's address, typed into the address field, which turns it into a chip when it loses focus
        android.widget.EditText field = invite.binding.emailLayout.binding.emailInputView;
        field.requestFocus();
        field.setText(guest);
        shadowOf(Looper.getMainLooper()).idle();
        field.clearFocus();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return invite;
    }

    /** On a phone, the guest of the allowed domain shows no error over the field, and a touch on Invite invites them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anExternalGuestIsInvitedFromTheChannelsInfoRow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InviteExternalUserFragment invite = inviteFromTheChannelsInfoRow(activity, "guest@partner.com");
        assertFalse(invite.binding.emailLayout.binding.inviteCodeText.isShown());
        ChatroomToolbarPresenterTest.tap(invite.binding.emailLabel);

        // the server keeps the guest as invited, and the invite screen closes back to the channel
        boolean done = false;
        for (long until = System.currentTimeMillis() + 20000; !done && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            done = !(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full_screen)
                    instanceof InviteExternalUserFragment);
        }
        assertTrue(standIn.requests().toString(), standIn.requests().contains("POST /workspace/api/v1/inviteExternal"));
        assertEquals(java.util.Collections.singletonList("guest@partner.com"),
                standIn.store.table("channel").get(generalChannel).get("externalInvites"));
        assertTrue("the invite screen closes once the server took the invitation", done);
    }

    /** On a phone the invite screen stays, opaque over the channel, when the server refuses the guest. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aGuestWhoIsAlreadyInvitedIsRefusedWithItsReasonAndTheScreenStays() throws Exception {
        ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v1/inviteExternal",
                "{\"channelId\":\"" + generalChannel + "\",\"emailIds\":[\"guest@partner.com\"]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InviteExternalUserFragment invite = inviteFromTheChannelsInfoRow(activity, "guest@partner.com");
        ChatroomToolbarPresenterTest.tap(invite.binding.emailLabel);

        MessageBottomSheetDialog alert = null;
        for (long until = System.currentTimeMillis() + 20000; alert == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            alert = (MessageBottomSheetDialog) invite.getChildFragmentManager().findFragmentByTag("message");
        }
        assertNotNull("the refusal is shown", alert);
        assertEquals(activity.getString(R.string.members_already_invited_are_included), alert.message);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full_screen)
                instanceof InviteExternalUserFragment);
        assertEquals(android.graphics.PixelFormat.OPAQUE, invite.requireView().getBackground().getOpacity());
    }

    /** On a phone, a guest of a domain the tenant does not allow shows its error over the field, and Invite, touched, sends nothing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aGuestOfABlockedDomainShowsTheErrorAndInviteSendsNothing() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InviteExternalUserFragment invite = inviteFromTheChannelsInfoRow(activity, "crane.hire@elsewhere.test");
        TextView error = invite.binding.emailLayout.binding.inviteCodeText;
        assertTrue(error.isShown());
        assertEquals(activity.getString(R.string.blocked_domains_error), error.getText().toString());
        // the error stands under the address field, which stands under its label
        assertTrue(ChatroomToolbarPresenterTest.above(invite.binding.emailLayout.binding.tvEmailAddress, invite.binding.emailLayout.binding.emailInputView)
                && ChatroomToolbarPresenterTest.above(invite.binding.emailLayout.binding.emailInputView, error));
        assertFalse(invite.binding.emailLabel.isEnabled());

        ChatroomToolbarPresenterTest.tap(invite.binding.emailLabel);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(standIn.requests().toString(), standIn.requests().contains("POST /workspace/api/v1/inviteExternal"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full_screen)
                instanceof InviteExternalUserFragment);
    }

    /**
     * On a phone, where the tenant names its consenter with a comma after it, the invite opens and
     * shows that consenter as the first one.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aConsenterListEndingInACommaShowsItsConsenterAndTheInviteOpens() throws Exception {
        standIn.tenantPolicy.put(TenantPolicyKey.DEFAULT_CONSENTER_ID.getCode(), "lead@partner.com,");
        // the tenant's policies as the app's policy sync asks for them
        ModuleRegistry.getInstance().getWorkspaceModule().getMyTenantPolicy(null, -1,
                ModuleRegistry.getInstance().getLifecycleModule().getUserId()).get(30, java.util.concurrent.TimeUnit.SECONDS);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InviteExternalUserFragment invite = inviteFromTheChannelsInfoRow(activity, "guest@partner.com");
        TextView consenter = invite.binding.inviteApproverLayout.binding.titleText;
        assertEquals("lead@partner.com", consenter.getText().toString());
        assertEquals(activity.getString(R.string.invite_first_consenter),
                invite.binding.inviteApproverLayout.binding.cancelText.getText().toString());
        assertTrue(consenter.isShown());
    }
}
