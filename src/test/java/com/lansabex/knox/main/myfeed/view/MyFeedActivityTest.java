package com.lansabex.knox.main.myfeed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.WorkspaceThreadDataResponseTeamsEntry;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.ChannelColumn;
import unnamed.ChannelMyFeedTable;
import unnamed.ClickGuard;
import unnamed.ConfigKey;
import unnamed.MyFeedAllFragment;
import unnamed.MyFeedFragment;
import unnamed.MyFeedRepository;
import unnamed.PolicyKey;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.TeamsPolicyProvider;

/**
 * My feed: the workspace tab's feed card opens MyFeedActivity on its feed tab
 * (WorkspaceListFragment.openMyFeed -> startOnSecondTab), and the feed tab (MyFeedAllFragment,
 * through WorkspaceFeedPresenter) lists the channel message that mentioned the user, as the feed
 * sync stored it; its "mentioned" filter keeps only the messages that mention the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MyFeedActivityTest {

    private HttpStandIn standIn;
    private static final long CHANNEL = 7301L;

    @Before
    public void start() throws Exception {
        // the servers the screens ask (saved messages, the chat feed) are the HTTP stand-in
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        TeamsHttpServerWhat.clearCache();
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
        // a user of the workspace tab
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android");

        ContentValues channel = new ContentValues();
        channel.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), CHANNEL);
        channel.put(ChannelColumn.TITLE_NAME.getColumnName(), "General");
        channel.put(ChannelColumn.WORKSPACE_ID.getColumnName(), 73L);
        channel.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        CommonApplication.getAppContext().getContentResolver().insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channel);
        // a colleague's message that mentions the user, as MyFeedSyncManager stores the fetched thread
        WorkspaceThreadDataResponseTeamsEntry mention = new WorkspaceThreadDataResponseTeamsEntry();
        mention.msgId = 990001L;
        mention.chatroomId = CHANNEL;
        mention.workspaceId = "73";
        mention.senderUserId = 12L;
        mention.msgType = "1";
        mention.msgBody = "@me please review the draft";
        mention.tmsp_message = System.currentTimeMillis();
        mention.isMentioned = true;
        mention.myFeedType = 0;
        assertTrue(MyFeedRepository.getInstance().saveThreadData(new ArrayList<>(Collections.singletonList(mention))));
    }

    @After
    public void stop() {
        CommonApplication.getAppContext().getContentResolver().delete(ChannelMyFeedTable.contentUri, null, null);
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(),
                ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "=?", new String[]{String.valueOf(CHANNEL)});
        standIn.stop();
        TeamsHttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().clearAll();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
        // the feed keeps the chosen list/thread view and the fetched mark as preferences
        TeamsPolicyProvider.getInstance().removeValue(PreferenceKey.PREF_MY_FEED_VIEW_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.PREF_GET_MY_FEED_LIST);
        ClickGuard.setBusy(false);
    }

    /** Opens the feed as the workspace tab's feed card does and returns its feed tab. */
    private MyFeedAllFragment openFeedFromTheWorkspaceTab() {
        FragmentActivity workspaceTab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFeedActivity.startOnSecondTab(workspaceTab);
        Intent next = shadowOf(workspaceTab).getNextStartedActivity();
        assertEquals(MyFeedActivity.class.getName(), next.getComponent().getClassName());

        MyFeedActivity feed = Robolectric.buildActivity(MyFeedActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyFeedFragment host = null;
        for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFeedFragment) {
                host = (MyFeedFragment) f;
            }
        }
        assertNotNull("the feed screen shows", host);
        assertEquals("the feed tab is selected", 1, host.viewPager.getCurrentItem());
        return (MyFeedAllFragment) host.pagerAdapter.getItem(1);
    }

    private static boolean lists(List<WorkspaceMyFeedMessagesModel> models, String text) {
        for (WorkspaceMyFeedMessagesModel m : models) {
            if (text.equals(m.getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFeedCardOpensTheFeedWithTheMessageThatMentionedTheUser() throws Exception {
        MyFeedAllFragment all = openFeedFromTheWorkspaceTab();

        boolean listed = false;
        for (long until = System.currentTimeMillis() + 20000; !listed && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            listed = lists(all.messages, "@me please review the draft");
        }
        assertTrue("the feed lists the message that mentioned the user", listed);
    }

    @Test
    public void theMentionFilterKeepsOnlyTheMessagesThatMentionedTheUser() throws Exception {
        // a reply in a thread of the user's, which mentions nobody
        WorkspaceThreadDataResponseTeamsEntry reply = new WorkspaceThreadDataResponseTeamsEntry();
        reply.msgId = 990002L;
        reply.chatroomId = CHANNEL;
        reply.workspaceId = "73";
        reply.senderUserId = 13L;
        reply.msgType = "1";
        reply.msgBody = "done, see the new version";
        reply.tmsp_message = System.currentTimeMillis() + 1000;
        reply.isReply = true;
        reply.isMentioned = false;
        reply.myFeedType = 1;
        assertTrue(MyFeedRepository.getInstance().saveThreadData(new ArrayList<>(Collections.singletonList(reply))));
        MyFeedAllFragment all = openFeedFromTheWorkspaceTab();
        for (long until = System.currentTimeMillis() + 20000; all.messages.size() < 2 && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(lists(all.adapter.visibleItems, "done, see the new version"));

        ClickGuard.setBusy(false);
        all.mentionedView.performClick();

        assertTrue(lists(all.adapter.visibleItems, "@me please review the draft"));
        assertFalse("the reply that mentions nobody is filtered out", lists(all.adapter.visibleItems, "done, see the new version"));
    }
}
