/*
 * Sorts six channels with ChannelInfoComparator and checks the resulting title order, each channel
 * built by a small factory and read back by its title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The order of the channels in a workspace list: unread first, then favourites, then the latest
 * message, then the latest created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelInfoComparatorTest {

    /**
     * Sets only the five fields the order depends on, through the model's chained setters.
     */
    private static ChannelInfoModel channel(String title, int unread, boolean favourite, long lastMessage, long created) {
        return new ChannelInfoModel()
                .setChannelTitleName(title)
                .setChannelUnreadMessageCount(unread)
                .setFavourite(favourite)
                .setChannelLastMessageTime(lastMessage)
                .setChannelCreateTime(created);
    }

    private static List<String> titles(List<ChannelInfoModel> channels) {
        List<String> titles = new ArrayList<>();
        for (ChannelInfoModel channel : channels) {
            titles.add(channel.getChannelTitleName());
        }
        return titles;
    }

    @Test
    public void unreadThenFavouriteThenLatestMessageThenLatestCreated() {
        // Each rule gets its own case. The two unread channels (counts 2 and 1) rank by latest
        // message, 300 before 10, not by count. The favourite, at 50, outranks the read channel at
        // 200. The two read channels at 100 differ only in creation time, so 9 comes before 1.
        List<ChannelInfoModel> channels = new ArrayList<>(Arrays.asList(
                channel("old-read", 0, false, 100L, 1L),
                channel("fav-read", 0, true, 50L, 1L),
                channel("unread-old", 2, false, 10L, 1L),
                channel("new-read", 0, false, 200L, 1L),
                channel("unread-new", 1, false, 300L, 1L),
                channel("tie-created-late", 0, false, 100L, 9L)));

        Collections.sort(channels, new ChannelInfoComparator());

        assertEquals(Arrays.asList("unread-new", "unread-old", "fav-read", "new-read", "tie-created-late", "old-read"),
                titles(channels));
    }
}
