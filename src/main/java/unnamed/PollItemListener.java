/*
 * A callback that receives the PollInfoChildItemV2 for a clicked poll item.
 */
package unnamed;

import com.lansabex.knox.main.poll.model.PollInfoChildItemV2;

public interface PollItemListener {
    void onPollItemClicked(PollInfoChildItemV2 item);
}
