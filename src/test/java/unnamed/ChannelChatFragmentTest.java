package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.teams.main.models.ChannelInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel chat screen opened with a channel (as CreateWorkspace*Fragment and RenameChannelSheet
 * open it): its header shows the channel and workspace through ChannelViewModel and the
 * layout_channel_chat_toolbar binding.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelChatFragmentTest {

    @Test
    public void headerShowsTheOpenedChannel() {
        // The emoticon tabs of the input as a user with the one built-in set has them.
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, "100#basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, "");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelInfoModel channel = new ChannelInfoModel(42L)
                .setChannelTitleName("General")
                .setWorkspaceName("Design")
                .setChannelWorkspaceColor("#3F51B5");
        Bundle args = new Bundle();
        args.putParcelable("channel_data", channel);

        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.binding.executePendingBindings();

        BindingBase header = fragment.contentBinding.inputBar;
        assertEquals("General", header.channelTitleView.getText().toString());
        assertEquals("Design", header.workspaceNameView.getText().toString());
    }
}
