/*
 * View holder for search results, used either as a label row showing an index or as a message row.
 * createView builds the row view for a message view type. bind copies a SearchedResultModel into
 * an ImportantMessageItem, converts it to a chat item, binds it with the keyword highlighted, and
 * routes clicks to clickCallback.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.teams.main.models.SearchedResultModel;

import com.lansabex.squaremessenger.R;

public class SearchResultViewHolder extends SelectableViewHolder2{
    public final Object item;
    public View rootView;
    public TextView resultText;
    public SearchResultViewHolder(View v, Object object) {
        super(v);
        this.item = object;
        this.rootView = v;
        resultText = v.findViewById(R.id.search_result_text);

    }

    public void bindResult(TotalSearchItem item) {
        // For example, index 3 gives the search_result string followed by " (3)".
        String resultText = this.resultText.getContext().getString(R.string.search_result) + " (" + item.getIndex() + ")";
        this.resultText.setText(resultText);


    }


    /**
     * The listeners set in bind call this with no null check, so it must be set before a bound row
     * can be tapped.
     */
    public ResultCallback10 clickCallback;

    /**
     * A message row of the search results: the saved-message row of the view type
     * (TeamsMessageModel: 1 text, 2 file, 3 image or video, 4 emoticon, 21 several files).
     */
    public static View createView(Context context, int viewType) {
        switch (viewType) {
            case TeamsMessageModel.VIEW_TYPE_FILE:
                return new SavedFileMessageView(context);
            case TeamsMessageModel.VIEW_TYPE_MEDIA:
                return new SavedImageWsItemView(context);
            case TeamsMessageModel.VIEW_TYPE_STICKER:
                return new StickerMessageView2(context);
            case TeamsMessageModel.VIEW_TYPE_MULTI:
                return new SavedImageMultiView(context);
            default:
                return new SavedMsgTextView(context);
        }
    }

    /**
     * A tap reports the result as onSuccess, a long press as onError (the adapter opens the
     * message or its menu).
     */
    public void setClickCallback(ResultCallback10 callback) {
        this.clickCallback = callback;
    }

    /**
     * Shows the found message in its saved-message row, the keyword highlighted.
     */
    public void bind(SearchedResultModel result, int position, String keyword) {
        // The search result is copied into a saved-message item so the saved-message row views can
        // display it.
        ImportantMessageItem message = new ImportantMessageItem(result.getMessageId());
        message.body = result.getMessageBody();
        message.messageType = Integer.valueOf(result.getMessageType());
        message.senderId = String.valueOf(result.getSenderUserId());
        message.senderName = result.getMemberLocalName();
        message.originSenderName = result.getOriginalMessageSenderLocalName();
        message.timestamp = result.getMessageTimeStamp();
        message.reservedTime = result.getMessageTimeStamp();
        message.workspaceName = result.getWorkspaceTitle();
        message.channelName = result.getChannelName();
        message.workspaceColor = result.getColorCode();
        message.chatroomId = result.getChannelId();
        message.clientChatroomId = result.getClientChatId();
        message.parentMessageId = String.valueOf(result.getParentMessageId());
        message.isChild = result.getReply();

        // The cast requires rootView to be a BaseMessageItemView; any other view throws
        // ClassCastException here.
        BaseMessageItemView view = (BaseMessageItemView) rootView;
        view.bind(ChatMessageItem2.fromSavedItem(message));
        view.setSearchFilterTeams(keyword);
        // The listeners are replaced on each bind, so a recycled row reports the result it now
        // shows.
        rootView.setOnClickListener(v -> clickCallback.onSuccess(result));
        // Returning true consumes the long press, so no click fires after it.
        rootView.setOnLongClickListener(v -> {
            clickCallback.onError(result);
            return true;
        });
    }
}
