/*
 * Callback for channel filtering that reports the chosen filter model and a changed list of
 * channel ids.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelFilterModel;

import java.util.ArrayList;

public interface ChannelFilterListener {
    void onChannelFilterSelected(ChannelFilterModel channelFilterModel);

    void onChannelIdsChanged(ArrayList<Long> arrayList);
}
