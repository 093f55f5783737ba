package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the chat settings screen (layout_chat_workspace_setting): the toolbar, the my-feed
 * block, the rows that show a chosen value (sort order, quick reply, invite option) and the switch
 * rows, which keep their own title, summary and checkbox children.
 */
public abstract class ChatWorkspaceSettingBinding extends ViewDataBinding {
    public final ToolbarViews toolbarLayout;
    public final MyFeedViews myFeedLayout;
    public final ValueRowViews sortTypeLayout;
    public final ValueRowViews quickReplyLayout;
    public final ValueRowViews inviteOptionLayout;
    public final View softKeyboardSendLayout;
    public final View hardKeyboardSendLayout;
    public final View memberChangeLayout;
    public final View internalUserOnlyLayout;
    public final View voiceSpeechLayout;

    public ChatWorkspaceSettingBinding(Object bindingComponent, View root, int localFieldCount,
                                       ToolbarViews toolbarLayout, MyFeedViews myFeedLayout,
                                       ValueRowViews sortTypeLayout, ValueRowViews quickReplyLayout,
                                       ValueRowViews inviteOptionLayout, View softKeyboardSendLayout,
                                       View hardKeyboardSendLayout, View memberChangeLayout,
                                       View internalUserOnlyLayout, View voiceSpeechLayout) {
        super(bindingComponent, root, localFieldCount);
        this.toolbarLayout = toolbarLayout;
        this.myFeedLayout = myFeedLayout;
        this.sortTypeLayout = sortTypeLayout;
        this.quickReplyLayout = quickReplyLayout;
        this.inviteOptionLayout = inviteOptionLayout;
        this.softKeyboardSendLayout = softKeyboardSendLayout;
        this.hardKeyboardSendLayout = hardKeyboardSendLayout;
        this.memberChangeLayout = memberChangeLayout;
        this.internalUserOnlyLayout = internalUserOnlyLayout;
        this.voiceSpeechLayout = voiceSpeechLayout;
    }

    /**
     * The screen's toolbar: its title and the back button.
     */
    public static class ToolbarViews {
        public final TextView titleText;
        public final View backButton;

        public ToolbarViews(TextView titleText, View backButton) {
            this.titleText = titleText;
            this.backButton = backButton;
        }
    }

    /**
     * The my-feed block: the on/off row and, below it, the row that opens the feed type choice.
     */
    public static class MyFeedViews {
        public final View switchLayout;
        public final View feedTypeLayout;
        public final TextView feedTypeTitle;
        public final TextView feedTypeSummary;
        public final TextView feedTypeValue;

        public MyFeedViews(View switchLayout, View feedTypeLayout, TextView feedTypeTitle,
                           TextView feedTypeSummary, TextView feedTypeValue) {
            this.switchLayout = switchLayout;
            this.feedTypeLayout = feedTypeLayout;
            this.feedTypeTitle = feedTypeTitle;
            this.feedTypeSummary = feedTypeSummary;
            this.feedTypeValue = feedTypeValue;
        }
    }

    /**
     * A tappable row with a title, a summary and the value currently chosen.
     */
    public static class ValueRowViews {
        public final View itemLayout;
        public final TextView titleText;
        public final TextView summaryText;
        public final TextView valueText;

        public ValueRowViews(View itemLayout, TextView titleText, TextView summaryText, TextView valueText) {
            this.itemLayout = itemLayout;
            this.titleText = titleText;
            this.summaryText = summaryText;
            this.valueText = valueText;
        }
    }
}
