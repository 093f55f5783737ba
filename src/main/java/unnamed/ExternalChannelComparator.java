package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the channels of external workspaces that wait for approval: the latest created first
 * (they have no messages yet to order by).
 */
public class ExternalChannelComparator implements Comparator<ChannelInfoModel>, Serializable {
    @Override
    public int compare(ChannelInfoModel lhs, ChannelInfoModel rhs) {
        return Long.compare(rhs.getChannelCreateTime(), lhs.getChannelCreateTime());
    }
}
