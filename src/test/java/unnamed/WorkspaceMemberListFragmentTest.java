/*
 * Robolectric test, run under GlobalApplication, that signs in on an HttpStandIn through helpers
 * in WorkspaceDetailFragmentTest. It builds a synced workspace with one other member, then opens
 * WorkspaceMemberListFragment on a WorkspaceItem passed in a Bundle. The Before method signs in
 * before each test. The After method forgets the workspace whose id the test stored in
 * workspaceId. Because member loading and profile sync finish later, the test polls until the
 * adapter and the department text are filled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * The workspace detail's member page (WorkspaceMemberListFragment, as WorkspaceDetailFragment
 * creates it) lists the members of the workspace made on the HTTP stand-in, as the app's workspace
 * sync stored them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class WorkspaceMemberListFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own HttpStandIn.
     */
    private final HttpStandIn standIn = new HttpStandIn();
    private Store.User me;
    private long workspaceId;

    @Before
    public void start() throws Exception {
        me = WorkspaceDetailFragmentTest.signedInWithLee(standIn);
    }

    @After
    public void stop() {
        WorkspaceDetailFragmentTest.forgetTheWorkspace(standIn, workspaceId);
    }

    @Test
    public void theMemberPageListsTheWorkspacesMembers() throws Exception {
        ChannelInfoModel channel = WorkspaceDetailFragmentTest.designWithLeeSynced(standIn, me);
        // Stored for stop(). If setup fails before this line, stop() receives the default 0.
        workspaceId = channel.getServerWorkspaceId();
        Bundle args = new Bundle();
        // The item carries the synced channel, the server workspace id and the owner, under the
        // "workspace" key passed to newInstance.
        args.putParcelable("workspace", new WorkspaceItem().setWorkspaceTitleName("Design").setServerWorkspaceId(workspaceId)
                .setWorkspaceOwnerId(me.id).setWorkspaceTenantId(1L).setChannelInfoModels(new ArrayList<>(Collections.singletonList(channel))));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkspaceMemberListFragment fragment = WorkspaceMemberListFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Members load asynchronously, so this polls until the adapter holds at least one row.
        ChannelTestRoom.waitFor(() -> fragment.memberAdapter.getItemCount() > 0);

        // the signed-in user's own row is not among the synced members
        List<String> names = new ArrayList<>();
        for (MemberItem member : fragment.memberAdapter.members) {
            // Removes that invisible character from each local name, so the list prints as a plain
            // bracketed name. The expected list has exactly one entry.
            names.add(member.getLocalName().replace("\ufeff", ""));
        }
        assertEquals("[Lee Joon]", names.toString());
        // her row's second line is her department and position (the page's profile sync brings her department), not her name
        ChannelTestRoom.waitFor(() -> {
            // Idles the looper on each poll, so that row binds posted after the profile sync can
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the first member_department view in the list, which is the single member's
            // row.
            TextView department = fragment.getView().findViewById(R.id.memberListRecyclerView).findViewById(R.id.member_department);
            return department != null && department.getText().length() > 0;
        });
        TextView department = fragment.getView().findViewById(R.id.memberListRecyclerView).findViewById(R.id.member_department);
        assertEquals("Development", department.getText().toString());
    }
}
