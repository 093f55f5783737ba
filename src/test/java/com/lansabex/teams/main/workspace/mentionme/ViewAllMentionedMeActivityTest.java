/*
 * Stores two channel messages through MyFeedRepository.saveThreadData, one flagged as mentioning
 * the user and one not, then starts ViewAllMentionedMeActivity. The test finds the activity's
 * MentionedMeFragment and lays out the fragment's list by hand. It then checks that exactly one
 * row shows, carrying the mentioned message's body. The rows go into the ChannelMyFeedTable
 * provider, which stop empties after each test.
 */
package com.lansabex.teams.main.workspace.mentionme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.WorkspaceThreadDataResponseTeamsEntry;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ChannelMyFeedTable;
import unnamed.MentionedMeFragment;
import unnamed.MyFeedRepository;

/**
 * The mentioned-me list: a colleague's channel message that mentions the user, as the feed sync
 * stores it, shows in ViewAllMentionedMeActivity's list; a reply that does not mention the user
 * does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ViewAllMentionedMeActivityTest {

    @After
    public void stop() {
        // Passing no selection asks the provider to delete all its rows, so these messages do not
        // reach later tests.
        CommonApplication.getAppContext().getContentResolver().delete(ChannelMyFeedTable.contentUri, null, null);
    }

    /**
     * Both messages share chatroom 7301, workspace "73" and sender 12, so only the id, body,
     * mention flag and feed type differ. myFeedType 0 is paired with a mention and 1 with a plain
     * reply.
     */
    private static WorkspaceThreadDataResponseTeamsEntry message(long id, String body, boolean mentioned) {
        WorkspaceThreadDataResponseTeamsEntry entry = new WorkspaceThreadDataResponseTeamsEntry();
        entry.msgId = id;
        entry.chatroomId = 7301L;
        entry.workspaceId = "73";
        entry.senderUserId = 12L;
        entry.msgType = "1";
        entry.msgBody = body;
        entry.tmsp_message = System.currentTimeMillis();
        entry.isMentioned = mentioned;
        entry.myFeedType = mentioned ? 0 : 1;
        return entry;
    }

    @Test
    public void aMessageThatMentionsTheUserIsListed() {
        ArrayList<WorkspaceThreadDataResponseTeamsEntry> feed = new ArrayList<>();
        feed.add(message(990001L, "@me please review the draft", true));
        feed.add(message(990002L, "thanks for the reply", false));
        MyFeedRepository.getInstance().saveThreadData(feed);

        Intent intent = new Intent(CommonApplication.getAppContext(), ViewAllMentionedMeActivity.class);
        intent.putExtra("bundle", new Bundle());
        ViewAllMentionedMeActivity activity = Robolectric.buildActivity(ViewAllMentionedMeActivity.class, intent).setup().get();
        // Runs the work posted to the main looper so the fragment is attached and has its data
        // before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        MentionedMeFragment list = null;
        // If several MentionedMeFragment instances were attached, the last one found would be
        // used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MentionedMeFragment) {
                list = (MentionedMeFragment) f;
            }
        }
        assertNotNull(list);
        RecyclerView rows = list.binding.layoutViewAllMentionMeRcv;
        // Measuring and laying out at a fixed 1080×2000 makes the list create its row views before
        // they are counted.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        // One row only: the message saved with isMentioned false must not be listed.
        assertEquals(1, rows.getChildCount());
        // The row's text2 view holds the message body exactly as stored.
        assertEquals("@me please review the draft", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
    }
}
