/*
 * Sorts channel models using four keys in turn, each one used only to break a tie in the one
 * before. Every key compares second against first, which reverses the natural order: true sorts
 * before false, and larger times sort before smaller ones.
 */
package unnamed;

import android.annotation.TargetApi;

import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.Serializable;
import java.util.Comparator;

// Orders channels: unread first, then favourites, then latest message, then latest creation.
public class ChannelInfoComparator implements Comparator<ChannelInfoModel>, Serializable {
    @Override
    @TargetApi(19)
    public int compare(ChannelInfoModel first, ChannelInfoModel second) {
        // Only whether there are any unread messages counts, not how many, so channels with 1 and
        // 9 unread tie here. For example, first with 3 unread and second with 0 gives
        // Boolean.compare(false, true) = -1, so first sorts ahead.
        int result = Boolean.compare(second.getChannelUnreadMessageCount() > 0,
                first.getChannelUnreadMessageCount() > 0);
        if (result == 0) {
            result = Boolean.compare(second.isFavourite(), first.isFavourite());
            if (result == 0) {
                result = Long.compare(second.getChannelLastMessageTime(), first.getChannelLastMessageTime());
                if (result == 0) {
                    return Long.compare(second.getChannelCreateTime(), first.getChannelCreateTime());
                }
            }
        }
        return result;
    }
}
