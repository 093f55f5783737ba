package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.Collections;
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
 * The workspace detail screen (WorkspaceDetailFragment.newInstance with the workspace) shows the
 * workspace's name and opens its two pages: the channels and the members that the app's workspace
 * sync stored from the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class WorkspaceDetailFragmentTest {

    private static final long CLIENT_CHANNEL = 7301L;

    private final HttpStandIn standIn = new HttpStandIn();
    private Store.User me;
    private long workspaceId;

    @Before
    public void start() throws Exception {
        me = signedInWithLee(standIn);
    }

    @After
    public void stop() {
        forgetTheWorkspace(standIn, workspaceId);
    }

    /** The HTTP stand-in (the app pointed at it) with the signed-in user and Lee Joon; returns the signed-in user. */
    static Store.User signedInWithLee(HttpStandIn standIn) throws Exception {
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        Store.User colleague = standIn.store.addUser("lee@example.com", "pw");
        colleague.name = "Lee Joon";
        colleague.localName = "Lee Joon";
        ChannelTestRoom.signInOn(standIn, me);
        return me;
    }

    /**
     * The workspace "Design" with Lee (and any other colleague the test added) made on the server, it and its channel stored on the device, then the app's
     * sync of the workspace's details; returns the default channel as the workspace lists it.
     */
    static ChannelInfoModel designWithLeeSynced(HttpStandIn standIn, Store.User me) throws Exception {
        StringBuilder colleagues = new StringBuilder();
        for (Store.User colleague : standIn.store.users.values()) {
            colleagues.append(colleague.id == me.id ? "" : (colleagues.length() > 0 ? "," : "") + "{\"userid\":" + colleague.id + "}");
        }
        Map<String, Object> ws = ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces",
                "{\"title\":\"Design\",\"workspacememberinfo\":[" + colleagues + "]}");
        long workspaceId = ((Number) ws.get("workspaceId")).longValue();
        long general = ((Number) ((Map<?, ?>) ((List<?>) ws.get("channelinfodetail")).get(0)).get("channelId")).longValue();
        // the workspace and its channel on the device, then the app's sync of the workspace's details
        ContentValues workspace = new ContentValues();
        workspace.put(WorkspaceField.SERVER_WORKSPACE_ID.getValue(), workspaceId);
        workspace.put(WorkspaceField.TITLE_NAME.getValue(), "Design");
        CommonApplication.getAppContext().getContentResolver().insert(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(), workspace);
        ChannelTestRoom.storeChannelRow(CLIENT_CHANNEL, general, workspaceId);
        WorkspaceRepositoryImpl.getInstance().getWorkspaceDetails(workspaceId);

        ChannelInfoModel channel = new ChannelInfoModel(general).setClientChannelId(CLIENT_CHANNEL).setServerWorkspaceId(workspaceId)
                .setChannelWorkspaceOwnerId(me.id).setChannelTitleName("General");
        channel.setIs_default(true);
        return channel;
    }

    static void forgetTheWorkspace(HttpStandIn standIn, long workspaceId) {
        ChannelTestRoom.forgetChannel(CLIENT_CHANNEL);
        ChannelTestRoom.forgetWorkspace(workspaceId);
        CommonApplication.getAppContext().getContentResolver().delete(ChannelMemberTable.CONTENT_URI,
                ChannelMemberColumn.CHANNEL_ID.getColumnName() + "=?", new String[]{String.valueOf(CLIENT_CHANNEL)});
        standIn.stop();
        ChannelTestRoom.forgetHttpStandInAddress();
        SecurityPreferences2.getInstance().clearAll();
    }

    /** The detail of my workspace "Design" (me the owner), its channels and members shown. */
    private WorkspaceDetailFragment designShown() throws Exception {
        ChannelInfoModel channel = designWithLeeSynced(standIn, me);
        workspaceId = channel.getServerWorkspaceId();
        Bundle args = new Bundle();
        args.putParcelable("workspace_data", new WorkspaceItem().setWorkspaceTitleName("Design").setWorkspaceColor("#3F51B5")
                .setServerWorkspaceId(workspaceId).setWorkspaceOwnerId(me.id).setWorkspaceTenantId(1L)
                .setChannelInfoModels(new ArrayList<>(Collections.singletonList(channel))));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkspaceDetailFragment fragment = WorkspaceDetailFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ChannelTestRoom.waitFor(() -> fragment.memberFragment.memberAdapter != null && fragment.memberFragment.memberAdapter.getItemCount() > 0
                && fragment.channelFragment.getChannelsFromAdapter() != null && fragment.channelFragment.getChannelsFromAdapter().size() > 0);
        return fragment;
    }

    /**
     * On a phone, the detail is opaque; its member page's last row shows whole in its list (the header pushed up by a finger
     * if need be), and a finger held on it opens the member's menu (not the invite screen).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDetailShowsTheWorkspaceWithItsChannelsAndMembers() throws Exception {
        WorkspaceDetailFragment fragment = designShown();

        assertEquals("Design", fragment.nameView.getText().toString());
        assertEquals("General", fragment.channelFragment.getChannelsFromAdapter().get(0).getChannelTitleName());
        assertEquals("Lee Joon", fragment.memberFragment.memberAdapter.members.get(0).getLocalName().replace("\ufeff", ""));
        assertEquals(PixelFormat.OPAQUE, fragment.requireView().getBackground().getOpacity());
        RecyclerView list = fragment.memberFragment.requireView().findViewById(R.id.memberListRecyclerView);
        View window = list.getRootView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, at[1] + 10, -5, () -> wholeIn(list));
        assertTrue("the last member's row shows whole", wholeIn(list));
        ChatroomToolbarPresenterTest.hold(list.getChildAt(list.getChildCount() - 1));
        assertTrue("his menu shows", ChatroomScreen.find(fragment.memberFragment.getChildFragmentManager().getFragments(), MessageBottomSheetDialog.class) != null);
    }

    /** On a phone, the owner's edit button, touched, opens the workspace's edit screen over the detail, opaque. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theEditScreenCoversTheDetail() throws Exception {
        WorkspaceDetailFragment fragment = designShown();
        ChatroomToolbarPresenterTest.tap(fragment.editButton);
        CreateWorkspaceFragment edit = ChatroomScreen.find(fragment.getParentFragmentManager().getFragments(), CreateWorkspaceFragment.class);
        assertEquals(PixelFormat.OPAQUE, edit.requireView().getBackground().getOpacity());
    }

    /** Whether the list's last row shows whole inside the list. */
    private static boolean wholeIn(RecyclerView list) {
        View row = list.getChildAt(list.getChildCount() - 1);
        int[] in = new int[2], at = new int[2];
        list.getLocationInWindow(in);
        row.getLocationInWindow(at);
        return ChatroomToolbarPresenterTest.onScreen(row, list.getRootView()) && at[1] >= in[1] && at[1] + row.getHeight() <= in[1] + list.getHeight();
    }

    /**
     * On a phone, the owner of a workspace with two colleagues touches the more button (inside the window), "Delete workspace"
     * in its menu and the confirm's Delete: the server deletes the workspace.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void deleteWorkspacePickedInTheMoreMenuAndConfirmedByTouches() throws Exception {
        standIn.store.addUser("park@example.com", "pw").localName = "Park Min";
        WorkspaceDetailFragment fragment = designShown();
        ChannelTestRoom.waitFor(() -> fragment.memberCount == 2);
        View more = fragment.getView().findViewById(R.id.more_option);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        assertTrue("the more button inside the window", at[0] >= 0 && at[0] + more.getWidth() <= more.getRootView().getWidth());
        ChatroomToolbarPresenterTest.tap(more);
        MessageBottomSheetDialog menu = (MessageBottomSheetDialog) fragment.getParentFragmentManager().findFragmentByTag("Design");
        assertNotNull("the more menu shows", menu);
        RecyclerView rows = (RecyclerView) ((ViewGroup) menu.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
        String delete = fragment.getString(R.string.delete_workspace);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.presence_status_mobile);
            // a row the user sees on the sheet
            if (label.getGlobalVisibleRect(new Rect()) && delete.contentEquals(label.getText())) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull("no \"Delete workspace\" shown on the sheet", row);
        ChatroomToolbarPresenterTest.tap(row);
        ChannelTestRoom.waitFor(() -> fragment.getParentFragmentManager().findFragmentByTag(delete) != null);

        MessageBottomSheetDialog confirm = (MessageBottomSheetDialog) fragment.getParentFragmentManager().findFragmentByTag(delete);
        assertTrue(confirm.getDialog().isShowing());
        // it shows the workspace's channel count and last activity, not a copy of the screen's views
        assertNull(confirm.getDialog().findViewById(R.id.more_option));
        View ok = confirm.checkView;
        assertTrue(ChatroomToolbarPresenterTest.onScreen(ok, ok.getRootView()));
        ChatroomToolbarPresenterTest.tap(ok);
        ChannelTestRoom.waitFor(() -> !standIn.store.table("workspace").containsKey(workspaceId));
        assertFalse("the server deleted the workspace", standIn.store.table("workspace").containsKey(workspaceId));
    }
}
