/*
 * RecyclerView adapter for message search results that also drives the action menu for each
 * result. setItems and appendItems fill items2 and then point searchedResults at that same list,
 * so removals and updates through either name affect both. Each holder gets this adapter as its
 * callback, so row events arrive through onSuccess, which opens or highlights the original
 * message, and onError, which shows the menu built by buildMenuActions. Menu taps go through
 * handleMenuClick to performAction. performAction dispatches to copy, edit, reply, forward, save,
 * or the pin and unpin dialogs, and reports the outcomes to listener or chatListener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter<T> extends BaseItemAdapter<T, SearchResultViewHolder> implements ResultCallback10 {
    public static final String TAG = "up5";

    public final Context context;
    public final boolean channelSelected;
    public final SearchResultListener listener;
    /**
     * This keyword is handed to each holder at bind time, and updateMessageBody uses it to decide
     * whether an edited message still matches.
     */
    public String searchKeyword;
    /**
     * Null until setItems or appendItems runs, so one of them must come before the adapter counts
     * or binds rows.
     */
    public List<SearchedResultModel> searchedResults;
    public List<T> items2;
    /**
     * Holds the save state of the result whose menu was opened most recently. showSearchMenu
     * copies it from the model when non-null, and performAction sends it for save and unsave.
     */
    public boolean favourite = false;
    public SearchResultListener.ResultActionListener chatListener;

    /**
     * nrcSearchResultListener becomes chatListener, which handles save and forward for results
     * that came from chats (getFromChat true).
     */
    public SearchResultAdapter(SearchResultListener searchResultListener, Context context, String searchKeyword, boolean channelSelected, SearchResultListener.ResultActionListener nrcSearchResultListener, boolean filterByConversationRoom) {
        this.context = context;
        this.listener = searchResultListener;
        this.searchKeyword = searchKeyword;
        this.channelSelected = channelSelected;

        items2 = new ArrayList<>();

        chatListener = nrcSearchResultListener;
    }

    /**
     * Reports the model's current pinned flag, together with the channel and message ids, through
     * onRangeUpdated and then closes the dialog; unpinMessage does the same for the unpin dialog.
     */
    private void pinMessage(SearchedResultModel searchedResultModel, MessageBottomSheetDialog alertDialogFragment, DialogInterface dialog, int which) {
        listener.onRangeUpdated(searchedResultModel.getPinned(), searchedResultModel.getChannelId(), searchedResultModel.getMessageId());
        alertDialogFragment.dismiss();
    }

    public static void cancelPinDialog(MessageBottomSheetDialog alertDialogFragment, DialogInterface dialog, int which) {
        alertDialogFragment.dismiss();
    }

    private void unpinMessage(SearchedResultModel searchedResultModel, MessageBottomSheetDialog alertDialogFragment, DialogInterface dialog, int which) {
        listener.onRangeUpdated(searchedResultModel.getPinned(), searchedResultModel.getChannelId(), searchedResultModel.getMessageId());
        alertDialogFragment.dismiss();
    }

    public static void cancelUnpinDialog(MessageBottomSheetDialog alertDialogFragment, DialogInterface dialog, int which) {
        alertDialogFragment.dismiss();
    }

    /**
     * The tapped menu view carries its ChatActionType as its tag; a view tagged with anything else
     * throws ClassCastException here.
     */
    private void handleMenuClick(SearchedResultModel searchedResultModel, View v) {
        ChatActionType action = (ChatActionType) v.getTag();

        performAction(action, searchedResultModel);
    }

    /**
     * Removes each <mark>...</mark> pair but keeps its inner text. Each loop pass finds the next
     * match in the original body and replaces the first remaining pair in the working copy. The
     * substring drops the 6 characters of <mark> and the 7 of </mark>: "a <mark>hi</mark> b" gives
     * group length 15, substring(6, 8) is "hi", and the result is "a hi b". quoteReplacement keeps
     * $ and \ in the text literal. A pair spanning a line break is not matched, because . excludes
     * newlines.
     */
    public static String stripMarkTags(String body){
        String regEx = "(<mark>)(.+?)(<\\/mark>)";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(body);

        boolean result = matcher.find();
        while (result) {
            String searchedValue = matcher.group(); // 매치된 정규식
            String cut = searchedValue.substring(6, searchedValue.length() - 7);
            body = body.replaceFirst("(<mark>)(.+?)(<\\/mark>)", Matcher.quoteReplacement(cut));
            result = matcher.find(); // 다시 정규식을 통해서 확인
        }
        return body;
    }

    /**
     * Builds the menu in a fixed order: view original first, then copy, reply, recall and edit,
     * forward, announce or remove announce, and save or unsave. Copy, forward and save need
     * allowsCopyAndForward; reply, recall, edit and the announce pair need a channel result.
     * Example: my own pinned channel message with no parent that is not saved gives
     * VIEW_ORIGINAL_MESSAGE, COPY, REPLY, RECALL, EDIT, FORWARD, REMOVE_ANNOUNCE, SAVE_MESSAGE.
     */
    public final ChatActionType[] buildMenuActions(boolean senderIsMe, boolean favoriteOn, SearchedResultModel searchedResultModel) {
        List<ChatActionType> actionList = new ArrayList<>();
        actionList.add(ChatActionType.VIEW_ORIGINAL_MESSAGE);

        if (allowsCopyAndForward(searchedResultModel)) {
            actionList.add(ChatActionType.COPY);
        }

        // Only results whose parent message id is zero or negative get Reply.
        if (!searchedResultModel.getFromChat() && searchedResultModel.getParentMessageId() <= 0) {
            actionList.add(ChatActionType.REPLY);
        }

        if (!searchedResultModel.getFromChat() && senderIsMe) {
            actionList.add(ChatActionType.RECALL);
            actionList.add(ChatActionType.EDIT);
        }

        if (allowsCopyAndForward(searchedResultModel)) {
            actionList.add(ChatActionType.FORWARD);
        }

        if (!searchedResultModel.getFromChat()) {
            if (searchedResultModel.getPinned()) {
                actionList.add(ChatActionType.REMOVE_ANNOUNCE);
            } else {
                actionList.add(ChatActionType.ANNOUNCE);
            }
        }

        if (allowsCopyAndForward(searchedResultModel)) {
            addSaveOption(favoriteOn, actionList);
        }

        return actionList.toArray(new ChatActionType[actionList.size()]);
    }

    /**
     * True only when the channel's security level equals "A" ignoring case and
     * AppUtil.isWithinLocalBackup accepts the message timestamp for group chat; a null level gives
     * false. Long.parseLong throws on a non-numeric channel id string.
     */
    public final boolean isSecureChannel(SearchedResultModel searchedResultModel){
        String workSpaceLevel = ModuleRegistry.getInstance().getWorkspaceModule().getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(searchedResultModel.getChannelIdString()));
        if (workSpaceLevel != null && workSpaceLevel.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, searchedResultModel.getMessageTimeStamp())) {
            return true;
        }
        return false;
    }

    /**
     * Channel results always allow copy and forward; chat results allow them unless their chat
     * room type is SECURE.
     */
    public final boolean allowsCopyAndForward(SearchedResultModel searchedResultModel) {
        if (!searchedResultModel.getFromChat()) {
            return true;
        }

        ChatroomType chatroomType = ChatroomType.fromCode(searchedResultModel.getBlueChatType());
        if (chatroomType != ChatroomType.SECURE) {
            return true;
        }

        return false;
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = SearchResultViewHolder.createView(parent.getContext(), viewType);
        return new SearchResultViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        // Each bind stamps the adapter-wide channelSelected flag onto the model before the holder
        // renders it.
        SearchedResultModel searchedResult = searchedResults.get(position);
        searchedResult.setChannelSelected(channelSelected);

        holder.bind(searchedResult, 0, searchKeyword);
        holder.setClickCallback(this);

    }

    @Override
    public int getItemViewType(int position) {
        // A temporary TeamsMessageModel maps the message type string, parsed as a proto number, to
        // a view type; a non-numeric type throws NumberFormatException.
        TeamsMessageModel message = new TeamsMessageModel();
        SearchedResultModel searchedResultModel = searchedResults.get(position);
        message.setMessageType(com.lansabex.teams.core.module.messaging.MessageType.fromProtoNumber(Integer.parseInt(searchedResultModel.getMessageType())));

        return message.getViewType();
    }

    @Override
    public int getItemCount() {
        return searchedResults.size();
    }

    /**
     * Finds the first result with the given id by linear scan, removes it and tells the listener
     * whether the list is now empty. nextIndex() - 1 is the index of the element that next() just
     * returned. With no match, nothing changes. messageId must be non-null, since it is unboxed.
     */
    public void removeItemByMessageId(Long messageId) {
        int position = -1;
        ListIterator<T> iterator = items2.listIterator();
        while (iterator.hasNext()) {
            SearchedResultModel temp = (SearchedResultModel) iterator.next();
            if (temp.getMessageId() == messageId.longValue()) {
                position = iterator.nextIndex() - 1;
                break;
            }
        }

        if (position < 0) {
            return;
        }

        items2.remove(position);
        searchedResults = (List<SearchedResultModel>) items2;
        listener.onSearchVisibilityChanged((searchedResults.size() == 0));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, searchedResults.size());
        notifyItemRangeChanged(position, searchedResults.size());
    }

    /**
     * Contents are replaced in place rather than by swapping lists, so searchedResults keeps
     * pointing at items2; the unchecked casts assume T is SearchedResultModel.
     */
    public void setItems(List<T> items, String searchKeyword) {
        items2.clear();
        items2.addAll(items);
        this.searchKeyword = searchKeyword;
        this.searchedResults = (List<SearchedResultModel>) items2;
        notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before pinning. Mark tags are stripped from the body, and
     * EmoticonParser turns it into a spannable preview. OK calls pinMessage and Cancel only
     * dismisses. The context must be a FragmentActivity, or the cast at show time throws.
     */
    public final void showAnnounceDialog(SearchedResultModel searchedResultModel) {
        if (context == null) return;

        final MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialogFragment.setTitle(context.getString(R.string.menu_announce));
        alertDialogFragment.setFooterText(context.getString(R.string.announce_warning_message));

        String msgText = searchedResultModel.getMessageBody().replaceAll("<mark>", "").replaceAll("</mark>", "");
        com.lansabex.teams.core.module.messaging.MessageType type = com.lansabex.teams.core.module.messaging.MessageType.fromProtoNumber(Integer.parseInt(searchedResultModel.getMessageType()));
        boolean isTextType = !(type != com.lansabex.teams.core.module.messaging.MessageType.TEXT && type != com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT) || (type == com.lansabex.teams.core.module.messaging.MessageType.TEXT || type == com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT);

        if (isTextType) {
            CharSequence spannedText = EmoticonParser.buildReplySpannable(context, msgText, MessageType.fromCode(type.getCode()));
            alertDialogFragment.setCheckText(spannedText);
        }

        alertDialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        alertDialogFragment.setCheckButtonRes(R.string.ok, (dialog, which) -> pinMessage(searchedResultModel, alertDialogFragment, dialog, which));
        alertDialogFragment.setPositiveButton(R.string.cancel, (dialog, which) -> cancelPinDialog(alertDialogFragment, dialog, which));
        alertDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "showPinConfirmDialog");
    }

    /**
     * Uses the same dialog setup as the announce dialog but has no message preview; Unpin calls
     * unpinMessage and Cancel only dismisses. It shows under the same "showPinConfirmDialog" tag.
     */
    public final void showUnpinDialog(SearchedResultModel searchedResultModel) {
        if (context == null) return;

        final MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialogFragment.setTitle(context.getString(R.string.unpinned_from_noticeboard));
        dialogFragment.setFooterText(context.getString(R.string.unpinned_message_warning_text));
        dialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialogFragment.setCheckButtonRes(R.string.unpin, (dialog, which) -> unpinMessage(searchedResultModel, dialogFragment, dialog, which));
        dialogFragment.setPositiveButton(R.string.cancel, (dialog, which) -> cancelUnpinDialog(dialogFragment, dialog, which));

        dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "showPinConfirmDialog");
    }

    /**
     * The favourite field is updated before the context check, and a null favourite keeps the
     * previous value. For my own results the header is the my-message string. Otherwise the header
     * format is filled with the display name that ChatTextUtil picks from the local and global
     * names after mark tags are removed.
     */
    public final void showSearchMenu(SearchedResultModel searchedResultModel) {
        boolean isMe = MemberUtils.getCurrentUserId() == searchedResultModel.getSenderUserId();
        if (searchedResultModel.getFavourite() != null) {
            this.favourite = searchedResultModel.getFavourite();
        }

        if (context == null) {
            return;
        }

        String senderName = null;

        if (isMe) {
            senderName = context.getString(R.string.my_message);
        } else {
            String targetName = ChatTextUtil.pickDisplayName(searchedResultModel.getMemberLocalName().replaceAll("<mark>", "").replaceAll("</mark>", ""), searchedResultModel.getMemberGlobalName().replaceAll("<mark>", "").replaceAll("</mark>", ""));
            senderName = String.format(context.getString(R.string.Search_list_dialog_header), targetName);
        }
        FileTypeDialogs.showOptionDialog(((FragmentActivity) context).getSupportFragmentManager(), senderName, buildMenuActions(isMe, favourite, searchedResultModel), -1, v -> handleMenuClick(searchedResultModel, v), true);
    }

    /**
     * Sets the save flag on the first result with the given id and redraws that row; an unknown id
     * does nothing. The model is changed in place, so set stores the same object back.
     */
    public void updateFavourite(boolean favoriteValue, Long messageId) {
        int position = -1;
        ListIterator<T> iterator = items2.listIterator();
        while (iterator.hasNext()) {
            SearchedResultModel temp = (SearchedResultModel) iterator.next();
            if (temp.getMessageId() != messageId.longValue()) {
                continue;
            }
            position = iterator.nextIndex() - 1;
            temp.setFavourite(favoriteValue);
            if (position == -1) {
                return;
            }
            items2.set(position, (T) temp);
            break;
        }
        if (position == -1) {
            return;
        }
        searchedResults = (List<SearchedResultModel>) items2;
        notifyItemChanged(position);
    }

    /**
     * Finds the row with indexOf on a probe model that holds only the id, so the lookup depends on
     * how SearchedResultModel equality treats message ids. A body that still matches switches the
     * type to UPDATED_TEXT and replaces the text. Example: with keyword "Lunch", the body "see you
     * at lunch" keeps the row and "see you later" removes it.
     */
    public void updateMessageBody(Long messageId, String messageBody) {
        SearchedResultModel searchedResultModel = new SearchedResultModel();
        searchedResultModel.setMessageId(messageId);
        int pos = searchedResults.indexOf(searchedResultModel);

        if (pos < 0) return;

        searchedResultModel = searchedResults.get(pos);

        // Both the body and the keyword are lowercased, so the match ignores case. An edited body
        // that no longer matches removes the row.
        if (!messageBody.toLowerCase().contains(searchKeyword.toLowerCase())) {
            // Removing through searchedResults also removes the entry from items2, since both name
            // the same list.
            searchedResults.remove(pos);
            listener.onSearchVisibilityChanged((searchedResults.size() == 0));
            notifyItemRemoved(pos);
            return;
        }

        searchedResultModel.setMessageType(String.valueOf(com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT.getProtoType().getNumber()));
        searchedResultModel.setMessageBody(messageBody);
        listener.onSearchVisibilityChanged((searchedResults.size() == 0));
        notifyItemChanged(pos);
    }

    /**
     * Sets or clears the pin fields on the first result with the given id and redraws that row.
     * Pinning records the current user's id, and the same own name as both local and global pinner
     * name; unpinning nulls them. An unknown id does nothing.
     */
    public void updatePinnedState(boolean pinned, Long messageId) {
        int position = -1;
        ListIterator<T> iterator = items2.listIterator();
        while (iterator.hasNext()) {
            SearchedResultModel temp = (SearchedResultModel) iterator.next();
            if (temp.getMessageId() != messageId.longValue()) {
                continue;
            }

            position = iterator.nextIndex() - 1;

            if (pinned) {
                temp.setPinnedMessageUserId(String.valueOf(MemberUtils.getCurrentUserId()));
                temp.setPinnedMessageUserLocalName(ModuleRegistry.getInstance().getBuddyModule().getMyName());
                temp.setPinnedMessageUserGlobalName(ModuleRegistry.getInstance().getBuddyModule().getMyName());
                temp.setPinned(Boolean.TRUE);
                temp.setPinnedMessageUserId(String.valueOf(MemberUtils.getCurrentUserId()));
            } else {
                temp.setPinnedMessageUserId(null);
                temp.setPinnedMessageUserLocalName(null);
                temp.setPinnedMessageUserGlobalName(null);
                temp.setPinnedMessageUserId(null);
                temp.setPinned(Boolean.FALSE);
            }
            if (position == -1) {
                return;
            }
            items2.set(position, (T) temp);
            break;
        }
        if (position == -1) {
            return;
        }
        searchedResults = (List<SearchedResultModel>) items2;
        notifyItemChanged(position);
    }

    /**
     * Chat results go to onResultRemoved. Channel results call onClear when their message id is in
     * the DM list, and onResultHighlighted with both flags false otherwise.
     */
    public final void viewOriginalMessage(SearchedResultModel searchedResultModel) {
        if (searchedResultModel.getFromChat()) {
            listener.onResultRemoved(searchedResultModel);
        } else {
            if (CommonUtils2.isInDmList(String.valueOf(searchedResultModel.getMessageId()))) {
                listener.onClear();
            } else {
                listener.onResultHighlighted(searchedResultModel, false, false);
            }
        }
    }

    /**
     * Row callback for opening a result. A channel result in the DM list calls onClear. Otherwise
     * the tap is dropped when ClickGuard.tryPost returns true, and the result is highlighted with
     * the last flag true for plain messages and false for replies. Chat results from OPEN rooms
     * only log and show a toast; other chat results go to viewOriginalMessage.
     */
    @Override
    public void onSuccess(Object o) {
        final SearchedResultModel searchedResultModel = (SearchedResultModel) o;

        if (!searchedResultModel.getFromChat()) {
            if (CommonUtils2.isInDmList(String.valueOf(searchedResultModel.getMessageId()))) {
                listener.onClear();
            } else {
                if (ClickGuard.tryPost()) return;

                if (!searchedResultModel.getReply()) {
                    listener.onResultHighlighted(searchedResultModel, false, true);
                } else {
                    listener.onResultHighlighted(searchedResultModel, false, false);
                }
            }
        } else {
            if (ChatroomType.fromCode(searchedResultModel.getBlueChatType()) == ChatroomType.OPEN) {
                Logger2.logError("<search> Disabled OpenChatting ", TAG);
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.chat_status_message_open_disabled_notice_toast);
                return;
            }

            viewOriginalMessage(searchedResultModel);
        }
    }

    @Override
    public void onError(Object o) {
        SearchedResultModel searchedResultModel = (SearchedResultModel) o;

        if (searchedResultModel.getFromChat() && ChatroomType.fromCode(searchedResultModel.getBlueChatType()) == ChatroomType.OPEN) {
            Logger2.logError("<search> Disabled OpenChatting ", TAG);
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.chat_status_message_open_disabled_notice_toast);
            return;
        }

        if (!isSecureChannel(searchedResultModel)) {
            showSearchMenu(searchedResultModel);
        }
    }

    /**
     * Maps each menu choice to its handler. Save and unsave share one branch: channel results send
     * the favourite field with the channel and message ids to onLoadStateChanged, and chat results
     * go to chatListener.onResultDismissed. Any other action does nothing.
     */
    public final void performAction(ChatActionType action, SearchedResultModel searchedResultModel) {
        switch (action) {
            case VIEW_ORIGINAL_MESSAGE:
                viewOriginalMessage(searchedResultModel);
                break;
            case RECALL:
                listener.onResultOpened(searchedResultModel);
                break;
            case COPY:
                copyMessage(searchedResultModel);
                break;
            case EDIT:
                editMessage(searchedResultModel);
                break;
            case REPLY:
                replyToMessage(searchedResultModel);
                break;
            case UNSAVE_MESSAGE:
            case SAVE_MESSAGE:
                if (!searchedResultModel.getFromChat()) {
                    listener.onLoadStateChanged(favourite, searchedResultModel.getChannelId(), searchedResultModel.getMessageId());
                } else {
                    chatListener.onResultDismissed(searchedResultModel);
                }
                break;
            case FORWARD:
                forwardMessage(searchedResultModel);
                break;
            case ANNOUNCE:
                showAnnounceDialog(searchedResultModel);
                break;
            case REMOVE_ANNOUNCE:
                showUnpinDialog(searchedResultModel);
                break;
        }
    }

    /**
     * Offers Unsave when the message is already saved and Save otherwise.
     */
    public final void addSaveOption(boolean favoriteOn, List<ChatActionType> actionList) {
        if (favoriteOn) {
            actionList.add(ChatActionType.UNSAVE_MESSAGE);
        } else {
            actionList.add(ChatActionType.SAVE_MESSAGE);
        }
    }

    /**
     * Adds a page of results to the end and rebinds every row.
     */
    public void appendItems(List<T> items) {
        items2.addAll(items);
        this.searchedResults = (List<SearchedResultModel>) items2;
        notifyDataSetChanged();
    }

    /**
     * Builds "[name] yyyy-MM-dd HH:mm", a newline, then the body with mark tags stripped and
     * sanitized. The local name is used unless it is empty, then the global name. Nothing is
     * copied when DeviceUtil.checkAndBlockFunction returns true, and every U+FEFF character is
     * removed before copying.
     */
    public final void copyMessage(SearchedResultModel searchedResultModel) {
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) {
            return;
        }

        String contents = "[" + ((TextUtils.isEmpty(searchedResultModel.getMemberLocalName())) ? searchedResultModel.getMemberGlobalName() : searchedResultModel.getMemberLocalName()) + "] ";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        contents += format.format(searchedResultModel.getMessageTimeStamp()).concat("\n");
        contents += StringUtils.sanitize(stripMarkTags(searchedResultModel.getMessageBody()));
        ClipboardHelper.copyText(context, contents.replaceAll("\ufeff", ""), searchedResultModel.getFromChat());
    }

    /**
     * Edit stops when DeviceUtil blocks it. Messages in the DM list call onClear, and others are
     * highlighted with the second argument true.
     */
    public final void editMessage(SearchedResultModel searchedResultModel) {
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_modify)) {
            return;
        }

        if (CommonUtils2.isInDmList(String.valueOf(searchedResultModel.getMessageId()))) {
            listener.onClear();
        } else {
            listener.onResultHighlighted(searchedResultModel, true, false);
        }
    }

    /**
     * Channel results are rebuilt as a ChannelChatItem holding the body without mark tags, the
     * parsed type, sender id, and workspace and channel ids. The sender name prefers the global
     * name, the reverse of copyMessage, and parseLong throws on a non-numeric workspace id. Chat
     * results go to chatListener.onResultPinned.
     */
    public final void forwardMessage(SearchedResultModel searchedResultModel) {
        if (!searchedResultModel.getFromChat()) {
            //일반대화에서 온 메시지
            String message = stripMarkTags(searchedResultModel.getMessageBody());
            ChannelChatItem channelChatItem = new ChannelChatItem();
            channelChatItem.setMessageText(message);
            channelChatItem.setMsgType(com.lansabex.teams.core.module.messaging.MessageType.fromProtoNumber(Integer.parseInt(searchedResultModel.getMessageType())));
            channelChatItem.setSenderId(searchedResultModel.getSenderUserId());
            channelChatItem.setSenderLocalName(searchedResultModel.getMemberGlobalName() != null ? searchedResultModel.getMemberGlobalName() : searchedResultModel.getMemberLocalName());
            channelChatItem.setServerWorkspaceId(Long.parseLong(searchedResultModel.getWorkspaceId()));
            channelChatItem.setServerChannelId(searchedResultModel.getChannelId());
            listener.onChannelChatSelected(channelChatItem);
        } else {
            //그룹채팅에서 온 메시지
            chatListener.onResultPinned(searchedResultModel);
        }
    }

    /**
     * Uses the same DM list check as editMessage, but highlights with the last argument true
     * instead of the second.
     */
    public final void replyToMessage(SearchedResultModel searchedResultModel) {

        if (CommonUtils2.isInDmList(String.valueOf(searchedResultModel.getMessageId()))) {
            listener.onClear();
        } else {
            listener.onResultHighlighted(searchedResultModel, false, true);
        }
    }

}
