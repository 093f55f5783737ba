/*
 * Creates and binds the row views of a feed list. A static factory turns an integer view type into
 * a concrete MsgItemView, and the holder keeps that view together with its type so later binds can
 * cast it back to the same class. There are two paths: createView goes with bindData, which takes
 * ChatroomMyFeedData, and createViewForType goes with bindModel, which takes
 * WorkspaceMyFeedMessagesModel and also attaches click handlers. Both binds first convert their
 * input into a MyFeedMessage. The search filter is state the holder keeps and reads at bind time,
 * so setSearchFilter2 must run before binding for the view to receive it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

public class MyFeedViewHolder extends RecyclerView.ViewHolder {

    public final MsgItemView myFeedView;
    /**
     * Every cast in bindData, bindModel and cleanUpLoadingView is chosen by this value, so it must
     * equal the type given to the factory that built the view.
     */
    public final int viewType;

    /**
     * Null until setSearchFilter2 is called; it is handed to the view unchanged on the next bind.
     */
    public String searchFilter;

    public MyFeedViewHolder(MsgItemView view, int viewType) {
        super(view);
        myFeedView = view;
        this.viewType = viewType;
    }

    /**
     * Maps 6 and any unknown type to MyFeedDefaultView, and maps 2 and 11 to the same class. Types
     * 7 to 10 and 12 therefore also get MyFeedDefaultView, which is what bindData's default branch
     * casts to. Example: type 8 gives MyFeedDefaultView here but MyFeedFileThreadView from
     * createViewForType.
     */
    public static MsgItemView createView(Context context, int viewType) {
        switch (viewType) {
            case 1:
                return new FileMessageView(context);
            case 2:
            case 11:
                return new FileMessageView2(context);
            case 3:
                return new MyFeedFileMessageViewHolder(context);
            case 5:
                return new TableMessageView(context);
            case 4:
                return new FileMessageView5(context);
            case 99:
                return new SavedMessageLoadingView(context);
            case 6:
            default:
                return new MyFeedDefaultView(context);
        }
    }

    /**
     * Matches createView for 1 to 5, 11 and 99, but gives 6 to 10 and 12 their own classes,
     * matching the branches of bindModel; 7 and 12 share MyFeedAudioView. Do not pass a view built
     * here for types 6 to 10 or 12 through bindData, because its default branch casts to
     * MyFeedDefaultView and would throw ClassCastException.
     */
    public static MsgItemView createViewForType(Context context, int viewType) {
        switch (viewType) {
            case 1:
                return new FileMessageView(context);
            case 2:
            case 11:
                return new FileMessageView2(context);
            case 3:
                return new MyFeedFileMessageViewHolder(context);
            case 5:
                return new TableMessageView(context);
            case 4:
                return new FileMessageView5(context);
            case 99:
                return new SavedMessageLoadingView(context);
            case 6:
                return new ThreadFileCardView(context);
            case 7:
            case 12:
                return new MyFeedAudioView(context);
            case 8:
                return new MyFeedFileThreadView(context);
            case 9:
                return new MyFeedPollView(context);
            case 10:
                return new RtfCardThreadView(context);
            default:
                return new MyFeedDefaultView(context);
        }
    }

    public MsgItemView getMyFeedView() {
        return myFeedView;
    }

    public int getViewType() {
        return viewType;
    }

    public void cleanUpLoadingView() {
        // Only type 99 builds a SavedMessageLoadingView. Any exception from the cast or from
        // hideLoading is caught and printed, so a failed cleanup never reaches the caller.
        if (getViewType() == 99) {
            try {
                ((SavedMessageLoadingView) myFeedView).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSearchFilter2(String searchFilter) {
        this.searchFilter = searchFilter;
    }

    /**
     * The listener is set on the held view, not stored in the holder.
     */
    public void setSavedMessageListener(MessageTimeCallback listener) {
        myFeedView.setSavedMsgViewClickListener(listener);
    }

    /**
     * Binds the chatroom data. The divider is hidden on every branch, and only types 1 to 4 and
     * 11 receive the search filter, through setSearchFilter.
     */
    public void bindData(ChatroomMyFeedData data) {
        // The conversion happens before the switch, so every branch binds the same MyFeedMessage.
        MyFeedMessage myFeedMessage = MyFeedMessage.fromChatroomData(data);

        switch (getViewType()) {
            case 5:
                ((TableMessageView) myFeedView).bind(myFeedMessage);
                ((TableMessageView) myFeedView).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            case 4:
                ((FileMessageView5) myFeedView).bind(myFeedMessage);
                ((FileMessageView5) myFeedView).setSearchFilter(searchFilter);
                ((FileMessageView5) myFeedView).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            case 3:
                ((MyFeedFileMessageViewHolder) myFeedView).bind(myFeedMessage);
                ((MyFeedFileMessageViewHolder) myFeedView).setSearchFilter(searchFilter);
                ((MyFeedFileMessageViewHolder) myFeedView).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            case 2:
            case 11:
                ((FileMessageView2) myFeedView).bind(myFeedMessage);
                ((FileMessageView2) myFeedView).setSearchFilter(searchFilter);
                ((FileMessageView2) myFeedView).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            case 1:
                ((FileMessageView) myFeedView).bind(myFeedMessage);
                ((FileMessageView) myFeedView).setSearchFilter(searchFilter);
                ((FileMessageView) myFeedView).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            default:
                ((MyFeedDefaultView) myFeedView).bind(myFeedMessage);
                ((MyFeedDefaultView) myFeedView).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Unlike bindData, most branches here also install click handlers that capture this model.
     * Rebinding a recycled holder replaces those handlers, so clicks report the latest model's
     * getCreatedAt(). The default branch only binds and leaves any click listener the view already
     * had. Example: type 12 takes the same bindAudio branch as type 7.
     */
    public void bindModel(final WorkspaceMyFeedMessagesModel model) {
        MyFeedMessage myFeedMessage = MyFeedMessage.fromFeedModel(model);

        // Clicks report createdAt through a different callback depending on the type:
        // onReadAckUpdated for 2, 11, 7 and 12; onServerTimeSynced for 3 and 8;
        // onReceiveTimeUpdated for 1, 4, 5, 6, 9 and 10. Long presses on types 1 and 6 use
        // onUpdatedTimeChanged.
        switch (getViewType()) {
            case 1:
                bindFileMessage(model, myFeedMessage);
                break;
            case 2:
            case 11:
                bindFileMessage2(model, myFeedMessage);
                break;
            case 3:
                bindMyFeedFileMessage(model, myFeedMessage);
                break;
            case 4:
                bindFileMessage5(model, myFeedMessage);
                break;
            case 5:
                bindTableMessage(model, myFeedMessage);
                break;
            case 7:
            case 12:
                bindAudio(model, myFeedMessage);
                break;
            case 8:
                bindFileThread(model, myFeedMessage);
                break;
            case 6:
                bindThreadFileCard(model, myFeedMessage);
                break;
            case 9:
                bindThreadFileCard2(model, myFeedMessage);
                break;
            case 10:
                bindRtfCard(model, myFeedMessage);
                break;
            default:
                ((MyFeedDefaultView) myFeedView).bind(myFeedMessage);
                break;
        }
    }

    /**
     * On this path the filter goes through setSearchFilterTeams, not through the setSearchFilter
     * that bindData calls.
     */
    public final void bindFileMessage2(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        ((FileMessageView2) myFeedView).bind(myFeedMessage);
        ((FileMessageView2) myFeedView).setSearchFilterTeams(searchFilter);
        ((FileMessageView2) myFeedView).setOnClickListener(v ->
                onClickFileMessage2(model, v));
    }

    /**
     * The listener is looked up when the click happens, so one set after binding still receives
     * it; when it is null the click does nothing.
     */
    private void onClickFileMessage2(final WorkspaceMyFeedMessagesModel model, View v) {
        if (((FileMessageView2) myFeedView).getMyFeedMsgViewClickListener() != null) {
            ((FileMessageView2) myFeedView).getMyFeedMsgViewClickListener().onReadAckUpdated(model.getCreatedAt());
        }
    }

    /**
     * Serves types 7 and 12, the two types that createViewForType builds as MyFeedAudioView.
     */
    public final void bindAudio(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        ((MyFeedAudioView) myFeedView).bind(myFeedMessage);
        ((MyFeedAudioView) myFeedView).setSearchFilterTeams(searchFilter);
        ((MyFeedAudioView) myFeedView).setOnClickListener(v ->
                onClickAudio(model, v));
    }

    private void onClickAudio(final WorkspaceMyFeedMessagesModel model, View v) {
        if (((MyFeedAudioView) myFeedView).getMyFeedMsgViewClickListener() != null) {
            ((MyFeedAudioView) myFeedView).getMyFeedMsgViewClickListener().onReadAckUpdated(model.getCreatedAt());
        }
    }

    /**
     * Unlike the file views above, this click goes through onServerTimeSynced.
     */
    public final void bindMyFeedFileMessage(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        ((MyFeedFileMessageViewHolder) myFeedView).bind(myFeedMessage);
        ((MyFeedFileMessageViewHolder) myFeedView).setSearchFilterTeams(searchFilter);
        ((MyFeedFileMessageViewHolder) myFeedView).setOnClickListener(v ->
                onClickMyFeedFileMessage(model, v));
    }

    private void onClickMyFeedFileMessage(final WorkspaceMyFeedMessagesModel model, View v) {
        if (((MyFeedFileMessageViewHolder) myFeedView).getMyFeedMsgViewClickListener() != null) {
            ((MyFeedFileMessageViewHolder) myFeedView).getMyFeedMsgViewClickListener().onServerTimeSynced(model.getCreatedAt());
        }
    }

    /**
     * Type 8; its click, like type 3's, reports through onServerTimeSynced.
     */
    public final void bindFileThread(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        ((MyFeedFileThreadView) myFeedView).bind(myFeedMessage);
        ((MyFeedFileThreadView) myFeedView).setSearchFilterTeams(searchFilter);
        ((MyFeedFileThreadView) myFeedView).setOnClickListener(v ->
                onClickFileThread(model, v));
    }

    private void onClickFileThread(final WorkspaceMyFeedMessagesModel model, View v) {
        if (((MyFeedFileThreadView) myFeedView).getMyFeedMsgViewClickListener() != null) {
            ((MyFeedFileThreadView) myFeedView).getMyFeedMsgViewClickListener().onServerTimeSynced(model.getCreatedAt());
        }
    }

    /**
     * Type 6. Listeners are set on both the whole view and its message text view. The text's click
     * is forwarded with performClick, so taps on the text and on the rest of the row both reach
     * onClickThreadFileCard. The cast is needed only to reach getMessageTextView.
     */
    public final void bindThreadFileCard(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        myFeedView.bind(myFeedMessage);
        myFeedView.setSearchFilterTeams(searchFilter);
        myFeedView.setOnLongClickListener(v -> onLongClickThreadFileCard(model, v));
        ((ThreadFileCardView) myFeedView).getMessageTextView().setOnLongClickListener(v -> onLongClickThreadFileCardMessage(model, v));
        myFeedView.setOnClickListener(v -> onClickThreadFileCard(model, v));
        ((ThreadFileCardView) myFeedView).getMessageTextView().setOnClickListener(this::onClickThreadFileCardMessageText);
    }

    /**
     * Returning false leaves the long press unconsumed, so the framework may still deliver a click
     * when the press ends.
     */
    private boolean onLongClickThreadFileCard(final WorkspaceMyFeedMessagesModel model, View v) {
        myFeedView.getMyFeedMsgViewClickListener().onUpdatedTimeChanged(model.getCreatedAt());
        return false;
    }

    private boolean onLongClickThreadFileCardMessage(final WorkspaceMyFeedMessagesModel model, View v) {
        myFeedView.getMyFeedMsgViewClickListener().onUpdatedTimeChanged(model.getCreatedAt());
        return false;
    }

    private void onClickThreadFileCard(final WorkspaceMyFeedMessagesModel model, View v) {
        if (myFeedView.getMyFeedMsgViewClickListener() != null) {
            myFeedView.getMyFeedMsgViewClickListener().onReceiveTimeUpdated(model.getCreatedAt());
        }
    }

    /**
     * performClick runs the row listener installed in bindThreadFileCard, so a tap on the text
     * reports through onReceiveTimeUpdated like a tap on the row.
     */
    private void onClickThreadFileCardMessageText(View v) {
        // 메시지 텍스트 클릭을 항목 클릭으로 전달
        myFeedView.performClick();
    }

    /**
     * No search filter is passed for table rows, the same as in bindData's type 5 branch.
     */
    public final void bindTableMessage(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        ((TableMessageView) myFeedView).bind(myFeedMessage);
        ((TableMessageView) myFeedView).setOnClickListener(v ->
                onClickTableMessage(model, v));
    }

    private void onClickTableMessage(final WorkspaceMyFeedMessagesModel model, View v) {
        if (((TableMessageView) myFeedView).getMyFeedMsgViewClickListener() != null) {
            ((TableMessageView) myFeedView).getMyFeedMsgViewClickListener().onReceiveTimeUpdated(model.getCreatedAt());
        }
    }

    /**
     * Type 4; it reports clicks through onReceiveTimeUpdated.
     */
    public final void bindFileMessage5(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        ((FileMessageView5) myFeedView).bind(myFeedMessage);
        ((FileMessageView5) myFeedView).setSearchFilterTeams(searchFilter);
        ((FileMessageView5) myFeedView).setOnClickListener(v ->
                onClickFileMessage5(model, v));
    }

    private void onClickFileMessage5(final WorkspaceMyFeedMessagesModel model, View v) {
        if (((FileMessageView5) myFeedView).getMyFeedMsgViewClickListener() != null) {
            ((FileMessageView5) myFeedView).getMyFeedMsgViewClickListener().onReceiveTimeUpdated(model.getCreatedAt());
        }
    }

    /**
     * Used for type 9, and casts to MyFeedPollView, the class createViewForType builds for that
     * type.
     */
    public final void bindThreadFileCard2(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        ((MyFeedPollView) myFeedView).bind(myFeedMessage);
        ((MyFeedPollView) myFeedView).setSearchFilterTeams(searchFilter);
        ((MyFeedPollView) myFeedView).setOnClickListener(v ->
                onClickThreadFileCard2(model, v));
    }

    private void onClickThreadFileCard2(final WorkspaceMyFeedMessagesModel model, View v) {
        if (((MyFeedPollView) myFeedView).getMyFeedMsgViewClickListener() != null) {
            ((MyFeedPollView) myFeedView).getMyFeedMsgViewClickListener().onReceiveTimeUpdated(model.getCreatedAt());
        }
    }

    /**
     * Type 10; like table rows, it receives no search filter.
     */
    public final void bindRtfCard(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        ((RtfCardThreadView) myFeedView).bind(myFeedMessage);
        ((RtfCardThreadView) myFeedView).setOnClickListener(v ->
                onClickRtfCard(model, v));
    }

    private void onClickRtfCard(final WorkspaceMyFeedMessagesModel model, View v) {
        if (((RtfCardThreadView) myFeedView).getMyFeedMsgViewClickListener() != null) {
            ((RtfCardThreadView) myFeedView).getMyFeedMsgViewClickListener().onReceiveTimeUpdated(model.getCreatedAt());
        }
    }

    /**
     * Type 1 follows the same pattern as bindThreadFileCard: listeners go on the row and on its
     * message text, and the text's click is forwarded to the row.
     */
    public final void bindFileMessage(final WorkspaceMyFeedMessagesModel model, MyFeedMessage myFeedMessage) {
        myFeedView.bind(myFeedMessage);
        myFeedView.setSearchFilterTeams(searchFilter);
        myFeedView.setOnLongClickListener(v -> onLongClickItem(model, v));
        ((FileMessageView) myFeedView).getMessageTextView().setOnLongClickListener(v -> onLongClickMessageItem(model, v));
        myFeedView.setOnClickListener(v -> onClickItem(model, v));
        ((FileMessageView) myFeedView).getMessageTextView().setOnClickListener(this::onClickMessageText);
    }

    /**
     * Returning false leaves the long press unconsumed, so a click may still follow when the press
     * ends.
     */
    private boolean onLongClickItem(final WorkspaceMyFeedMessagesModel model, View v) {
        myFeedView.getMyFeedMsgViewClickListener().onUpdatedTimeChanged(model.getCreatedAt());
        return false;
    }

    private boolean onLongClickMessageItem(final WorkspaceMyFeedMessagesModel model, View v) {
        myFeedView.getMyFeedMsgViewClickListener().onUpdatedTimeChanged(model.getCreatedAt());
        return false;
    }

    private void onClickItem(final WorkspaceMyFeedMessagesModel model, View v) {
        if (myFeedView.getMyFeedMsgViewClickListener() != null) {
            myFeedView.getMyFeedMsgViewClickListener().onReceiveTimeUpdated(model.getCreatedAt());
        }
    }

    /**
     * Forwards to the row listener set in bindFileMessage, so the click ends in onClickItem.
     */
    private void onClickMessageText(View v) {
        // 메시지 텍스트 클릭을 항목 클릭으로 전달
        myFeedView.performClick();
    }
}
