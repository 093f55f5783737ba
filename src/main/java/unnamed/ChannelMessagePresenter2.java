/*
 * Handles message events for a view that it holds only through a weak reference, so it does not
 * keep that view alive. Events are dropped while the view is collected or inactive. Deletion and
 * recall events whose target id matches the view's chatroom id show a toast and refresh the view.
 * Reaction-data updates are handed to the listener, and other event types are ignored.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

public class ChannelMessagePresenter2 {
    public final WeakReference<ReactionView> activityRef;
    public UpdateListener listener;

    public interface UpdateListener {
        void onUpdate();
    }

    public ChannelMessagePresenter2(ReactionView reactionView, UpdateListener updateListener) {
        this.activityRef = new WeakReference<>(reactionView);
        this.listener = updateListener;
    }

    public final ReactionView getActivity() {
        ReactionView reactionView = this.activityRef.get();
        // Returns null both when the view has been collected and when it reports itself inactive.
        return (reactionView == null || !reactionView.isActive()) ? null : reactionView;
    }

    @MethodMarker
    public void channelMessageChanged(MessageEvents.MessageEvent messageEvent) {
        if (getActivity() == null) {
            return;
        }
        long chatroomId = getActivity().getChatroomId();
        switch (messageEvent.getType()) {
            case DELETED_PARENT:
            case MESSAGE_RECALLED:
            case DELETE_DB:
                for (MessageInfo2 messageInfo : messageEvent.getTargets()) {
                    // The chatroom id is compared with each target's messageId. If several targets
                    // match, the toast and the refresh repeat once for each of them.
                    if (chatroomId == messageInfo.messageId) {
                        ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.message_is_recalled_by_other);
                        getActivity().refresh();
                    }
                }
                return;
            case UPDATE_LIST_REACTION_DATA:
                this.listener.onUpdate();
                return;
            default:
                return;
        }
    }
}
