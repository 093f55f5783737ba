/*
 * Orders channels by last message time, newest first, by comparing rhs against lhs; Long.compare
 * avoids the overflow that a subtraction of the two times could give.
 */
package unnamed;

import android.annotation.TargetApi;

import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.Serializable;
import java.util.Comparator;

public class ChannelLastMessageComparator implements Comparator<ChannelInfoModel>, Serializable {
    @TargetApi(19)
    @Override
    public int compare(ChannelInfoModel lhs, ChannelInfoModel rhs) {
        return Long.compare(rhs.getChannelLastMessageTime(), lhs.getChannelLastMessageTime());
    }
}
