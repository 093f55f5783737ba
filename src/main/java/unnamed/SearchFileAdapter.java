/*
 * Shows file search results in a RecyclerView and turns taps on each row into calls on the
 * listeners given to the constructor. A tap opens a file or chat result, and a long tap opens an
 * options dialog. The dialog's actions are built from the item's constraints, tenant policy and
 * ownership, and handleMenuAction sends the chosen one to open, forward, delete or download
 * handling. Rows read from results, which is the inherited items list cast to SearchedResultModel.
 * replaceItems, appendItems or setItems must run before rows can bind, because results stays null
 * until then. Each bound holder is also registered as a download listener and tracked so it can be
 * unregistered on recycle or detach.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFileAdapter<T> extends BaseItemAdapter<T, SearchedFileViewHolder> {

    public static final String TAG = "bn5";

    // Here we hold all the currently-bound ViewHolder instances.
    public final Set<SearchedFileViewHolder> boundHolders = new HashSet<>();

    public final Context context;

    public final SearchResultListener listener;
    /**
     * This is the same object as listener, cast in the constructor, so construction throws
     * ClassCastException if listener does not also implement ResultLongClickListener.
     */
    public final SearchResultListener.ResultLongClickListener menuListener;

    /**
     * enableDownload and enableForward are passed to every holder's bind. sortByDate only changes
     * what appendItems does.
     */
    public final boolean enableDownload;
    public final boolean enableForward;
    public final boolean sortByDate;

    /**
     * After any of the three list setters this is the items list itself, not a copy. It is null
     * before the first of them, so getItemCount reports 0 until then.
     */
    public List<SearchedResultModel> results;
    public SearchResultListener.SearchActionListener resultListener;
    /**
     * Set by showMenu to the long-pressed row. openOriginalMessage then refreshes that row.
     */
    public int selectedPosition;
    /**
     * Passed to each row's bind. Only the constructor and replaceItems change it.
     */
    public String searchQuery;

    public SearchFileAdapter(Context context, SearchResultListener listener,
                             String searchText, boolean enableDownload, boolean sortByDate,
                             SearchResultListener.SearchActionListener resultListener, boolean enableForward) {

        this.context = context;
        this.listener = listener;
        this.enableDownload = enableDownload;
        this.enableForward = enableForward;
        // Only items is created here. results stays null until a list setter assigns it.
        items = new ArrayList<>();
        searchQuery = searchText;
        this.menuListener = (SearchResultListener.ResultLongClickListener) listener;
        this.sortByDate = sortByDate;
        this.resultListener = resultListener;
    }

    /**
     * A non-chat result is checked for the office-only constraint and then reported with its
     * messaging file type. A chat result is reported through onResultRemoved unless it belongs to
     * an open chatroom.
     */
    private void onItemClick(SearchedResultModel item, View view) {
        if (!item.getFromChat()) {
            // When ClickGuard.tryPost() returns true the tap is dropped without any other effect.
            if (ClickGuard.tryPost()) {
                return;
            }
            if (item.getMediaMessageExtraEntity() != null && isRestrictedEntry(item.getMediaMessageExtraEntity().getConstraint())) {
                ToastUtil.showFormattedToast(CommonApplication.getResumedActivity(), R.string.st_vchat_unauthorized_message_according_to_secure_policy, Toast.LENGTH_SHORT);
                return;
            }
            // The file name may hold search highlight tags. For example "re<mark>port</mark>.pdf"
            // becomes "report.pdf" before the type is worked out from the name.
            String fileName = item.getFileName().replaceAll("<mark>", "");
            fileName = fileName.replaceAll("</mark>", "");
            AttachmentFileUtils.FileType type = AttachmentFileUtils.getFileTypeFromName(fileName);
            FileType teamFileTeam = AttachmentFileUtils.toMessagingFileType(type);
            listener.onResultTypeChanged(teamFileTeam, item);
        } else {
            // Open chatrooms are refused with a deduplicated toast and a log entry, so they never
            // reach the listener.
            if (item.getFromChat()
                && ChatroomType.fromCode(item.getBlueChatType()) == ChatroomType.OPEN) {
                Logger2.logError("<search> Disabled OpenChatting ", TAG);
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(),
                    R.string.chat_status_message_open_disabled_notice_toast);
                return;
            }

            this.listener.onResultRemoved(item);
        }
    }

    /**
     * Returns false for open-chatroom results, so the long click is left unconsumed and no menu
     * appears.
     */
    private boolean onItemLongClick(SearchedResultModel item, int position, View view) {
        if (item.getFromChat()
            && ChatroomType.fromCode(item.getBlueChatType()) == ChatroomType.OPEN) {
            Logger2.logError("<search> Disabled OpenChatting ", TAG);
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(),
                R.string.chat_status_message_open_disabled_notice_toast);
            return false;
        }

        showMenu(item, position);
        // Returns true after showing the menu, so the long click is reported as consumed.
        return true;
    }

    /**
     * Wired to the row's downloadProgress view. It cancels the download of this item's file id and
     * does not open anything.
     */
    public static void onPreviewClick(SearchedResultModel item, View view) {
        if (ClickGuard.tryPost()) {
            return;
        }
        ChannelSubscriptionManager.getInstance().cancelDownload(item.getFileId());
    }

    /**
     * Wired to the row's retryImageView and guarded by the same ClickGuard check as row taps.
     */
    private void onOpenClick(SearchedResultModel item, View view) {
        if (ClickGuard.tryPost()) {
            return;
        }
        openOriginalMessage(item);
    }

    private void onMenuItemSelected(SearchedResultModel item, View view) {
        // The dialog hands back the tapped option's view with its ChatActionType stored as the
        // tag. A null tag makes the switch in handleMenuAction throw NullPointerException.
        ChatActionType action = (ChatActionType) view.getTag();
        handleMenuAction(action, item);
    }

    /**
     * True only when the agent reports it is not gate-in and the entry is non-null and marked
     * visible only in the office. A null entry is never restricted.
     */
    public static boolean isRestrictedEntry(ConstraintEntry entry) {
        AgentWrapper agentWrapper = AgentWrapper.getInstance();
        return !agentWrapper.isGateIn() && entry != null && entry.isOnlyVisibleInOffice();
    }

    /**
     * A missing or empty workspace id or channel id stops here with a toast. A message id found in
     * the DM list stops silently. Otherwise the selected row is refreshed and the item goes to
     * onResultLongClicked.
     */
    public final void openOriginalMessage(SearchedResultModel item) {
        if (item.getWorkspaceId() == null || item.getWorkspaceId().isEmpty() || item.getChannelIdString() == null || item.getChannelIdString().isEmpty()) {
            Toast.makeText(context, context.getString(R.string.msg_id_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (CommonUtils2.isInDmList(String.valueOf(item.getMessageId()))) {
            return;
        }
        notifyItemChanged(selectedPosition);
        menuListener.onResultLongClicked(item);
    }

    /**
     * Used by forwardFileMessage for chat results. Text, file name, size and URL are read from the
     * message text only when it is non-empty; otherwise they stay empty and 0, and the
     * file-support check passes because the name is empty.
     */
    public final void sendFileToChat(SearchedResultModel item) {
        MessageContext data = createForwardData(item);
        if (!checkForwardable(data)) {
            return;
        }
        String message = "";
        String filename = "";
        String mediaUrl = "";
        long mediaSize = 0L;
        if (data.text != null && data.text.length() > 0) {
            message = getShareText(data);
            filename = MediaMessageHelper.getFileName(data.text);
            mediaSize = MediaMessageHelper.getFileSize(data.text);
            mediaUrl = MediaMessageHelper.getUploadedUrl(data.text);
        }
        if (!checkFileSupported(data, filename, mediaSize)) {
            return;
        }

        // MEDIA messages also need their media type enabled for attachments before anything is
        // handed to resultListener.
        if (data.messageType == MessageType.MEDIA) {
            if (!AttachmentUtils.isTypeEnabled(data.mediaType)) {
                Toast.makeText(context, R.string.not_supported_share_file, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ConstraintEntry entry = MediaMessageHelper.getMediaConstraint(item.getMessageBody());
        resultListener.onMessageAction(ChatroomType.fromCode(item.getBlueChatType()), data.messageType, message, data.mediaPath,
            data.mediaType, filename, mediaSize, mediaUrl, item.getSenderUserId(), entry);
    }


    /**
     * For a non-chat result, a channel chat item is built from scratch. Its message text is a JSON
     * object with a "media" part and, when present, a "constraints" part, and it goes to
     * onChannelChatSelected.
     */
    public final void forwardFileMessage(SearchedResultModel item) {
        if(!item.getFromChat()) {
            ChannelChatItem newChannelChatItem = new ChannelChatItem();
            JSONObject jsonObject = new JSONObject();
            String fileName = item.getFileName().replaceAll("<mark>", "");
            fileName = fileName.replaceAll("</mark>", "");
            try {
                JSONObject mediaObject = new JSONObject();
                mediaObject.put("espFileId", item.getFileId());
                mediaObject.put("extension", item.getFileExtension());
                mediaObject.put("filename", fileName);
                mediaObject.put("info", fileName);
                mediaObject.put("sender", item.getOwnerUserId());
                mediaObject.put("setid", 0);
                // Long.parseLong throws NumberFormatException for a non-numeric size. That
                // exception is not caught by the JSONException handler and leaves this method.
                mediaObject.put("size", Long.parseLong(item.getFileSize()));
                mediaObject.put("type", item.getFileType());
                // The download URL is the app proxy server address followed by "/esp/files/" and
                // the file id.
                mediaObject.put("url", TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files/" + item.getFileId());
                jsonObject.put("media", mediaObject);

                // The constraints part is added only when the item carries an extra entity with a
                // constraint, so unconstrained files forward without one.
                MediaMessageExtraEntity extra = item.getMediaMessageExtraEntity();
                if (extra != null && extra.getConstraint() != null) {
                    ConstraintEntry constraint = extra.getConstraint();
                    JSONObject constraints = new JSONObject();
                    constraints.put("isBlockedDownload", constraint.isBlockedDownload());
                    constraints.put("onlyVisibleInOffice", constraint.isOnlyVisibleInOffice());
                    constraints.put("onlyVisibleInOfficeThumbnail", constraint.isOnlyVisibleInOfficeThumbnail());
                    constraints.put("originalSenderClientType", constraint.getOriginalSenderClientType());
                    jsonObject.put("constraints", constraints);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is read back as an entry so that the fill methods below take their values
            // from one parsed source. If the parse gives null, they fall back to empty strings and
            // 0.
            MediaMessageTeamsEntry mase = MediaMessageUtils.getMediaMessageEntry2(jsonObject.toString());

            newChannelChatItem.setMessageText(jsonObject.toString());
            // Owner, workspace and channel ids must be numeric strings, or these parses throw
            // NumberFormatException.
            newChannelChatItem.setSenderId(Long.parseLong(item.getOwnerUserId()));
            newChannelChatItem.setSenderLocalName(item.getMemberGlobalName() != null ? item.getMemberGlobalName() : item.getMemberLocalName());
            newChannelChatItem.setServerWorkspaceId(Long.parseLong(item.getWorkspaceId()));
            newChannelChatItem.setServerChannelId(Long.parseLong(item.getChannelIdString()));
            MediaMessageExtraEntity newEntity = new MediaMessageExtraEntity();


            fillMediaFields(newEntity, mase);

            // info holds the highlight-stripped file name written above. The extension, content
            // type and messaging type are all derived from it.
            String info = "";
            if(mase != null && mase.media != null) {
                info = mase.media.info;
            }
            AttachmentFileUtils.FileType fileType = AttachmentFileUtils.getFileTypeFromName(info);
            newEntity.withExtension(MediaMessageUtils.getFileExtension3(info));
            newEntity.withContentType(fileType);
            fillMediaUrls(newEntity, mase);
            newEntity.withType(AttachmentFileUtils.toMessagingFileType(fileType));
            // The constraint is parsed back from the same JSON, so it matches the "constraints"
            // part written above, if any.
            newEntity.withConstraint(MediaMessageHelper.getMediaConstraint(jsonObject.toString()));

            newChannelChatItem.setMsgType(com.lansabex.teams.core.module.messaging.MessageType.FILE);
            newChannelChatItem.setMediaMessageExtraEntity(newEntity);
            listener.onChannelChatSelected(newChannelChatItem);
        }else {
            sendFileToChat(item);
        }

    }


    /**
     * MEDIA messages keep the normalized body, the local file URI and the media type. APP messages
     * use the cached text or "(label)" built from the app message string. Every other type carries
     * the raw body with null path and media type.
     */
    public final MessageContext createForwardData(SearchedResultModel item) {
        if (MessageType.fromCode(item.getMsgContentType()).getCode() == MessageType.MEDIA.getCode()) {
            Logger2.logWarning("onForward() for mediaMessage", TextBubbleContextMenuHandler.class.getSimpleName());
            return new MessageContext(MessageType.fromCode(item.getMsgContentType()), StringUtils.normalizeString(item.getMessageBody()), item.getMedialFileUri(), ChatMessageType.fromCode(item.getMediaType()));
        } else if (MessageType.fromCode(item.getMsgContentType()).getCode() == MessageType.APP.getCode()) {
            // The cached data is looked up with the message id as a string, a 0L argument and the
            // body. Whether the sender is the current user is also passed in.
            AppMessageData appData = MsgCacheUtil.getCachedData(ChatUtils.isCurrentUser(item.getSenderUserId()), Long.toString(item.getMessageId()), 0L, item.getMessageBody());
            String message;
            if (appData != null && !TextUtils.isEmpty(appData.getText())) {
                message = appData.getText();
            } else {
                message = "(" + CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.app_message_type) + ")";
            }

            return new MessageContext(MessageType.fromCode(item.getMsgContentType()), message, null, null);
        } else {
            return new MessageContext(MessageType.fromCode(item.getMsgContentType()), item.getMessageBody(), null, null);
        }

    }


    /**
     * Sorts newest first because r is compared to l. If l was created after r, r.compareTo(l) is
     * negative and l comes first.
     */
    public static int compareByCreationDate(SearchedResultModel l, SearchedResultModel r) {
        return r.getCreationDateTime().compareTo(l.getCreationDateTime());
    }


    public final void showMenu(SearchedResultModel item, int position) {
        // Stored so that a later openOriginalMessage can refresh this row.
        selectedPosition = position;
        if (context != null) {
            // context must be a FragmentActivity or this cast throws ClassCastException. With a
            // null context no dialog is shown.
            FileTypeDialogs.showOptionDialog(((FragmentActivity) context).getSupportFragmentManager(),
                context.getString(R.string.file), getMenuActions(item), -1, view -> onMenuItemSelected(item, view), true);
        }
    }


    /**
     * Options appear in a fixed order: view original message always, then forward, download and
     * delete when their conditions hold.
     */
    public final ChatActionType[] getMenuActions(SearchedResultModel item) {
        boolean isMyFile = MemberUtils.getCurrentUserId() == Long.parseLong(item.getOwnerUserId());
        List<ChatActionType> actions = new ArrayList<>();

        actions.add(ChatActionType.VIEW_ORIGINAL_MESSAGE);
        // Chat results can be forwarded unless the chat type is SECURE. Non-chat results can be
        // forwarded unless their constraint blocks forwarding, and a missing entity or constraint
        // counts as not blocked.
        if(item.getFromChat() && item.getBlueChatType() != (ChatType.SECURE.getValue())
        || !item.getFromChat() && (item.getMediaMessageExtraEntity() == null
        || item.getMediaMessageExtraEntity().getConstraint() == null
                || !item.getMediaMessageExtraEntity().getConstraint().isBlockedForward())) {
            actions.add(ChatActionType.FORWARD);
        }
        // Computed for every item, so a non-numeric channel id throws here even for chat results.
        boolean channelOwner = ModuleRegistry.getInstance().getWorkspaceModule().isChannelOwner(Long.parseLong(item.getChannelIdString()));
        if (!item.getFromChat() && (item.getMediaMessageExtraEntity() == null || item.getMediaMessageExtraEntity().getConstraint() == null || !item.getMediaMessageExtraEntity().getConstraint().isBlockedDownload())) {

            // Any exception from the policy lookup or the workspace id parse is printed and
            // swallowed, and the download option is then left out.
            try {
                boolean isDownloadAllowed = TenantPolicyUtil.isDownloadAllowed(Long.parseLong(item.getWorkspaceId()),
                    TenantPolicyUtil.getUserTenantId());
                if (isDownloadAllowed) {
                    actions.add(ChatActionType.DOWNLOAD_FILE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Delete is offered to the file's owner or to the channel owner.
        if (isMyFile || channelOwner) {
            actions.add(ChatActionType.DELETE_FILE);
        }

        return actions.toArray(new ChatActionType[actions.size()]);
    }


    /**
     * FILE, DOCUMENT and VIDEO without the translation separator return the raw text. CONTACT is
     * converted to plain text. Everything else has its media text split into translation parts.
     */
    public final String getShareText(MessageContext data) {
        String message = "";
        if (isTextualMessage(data)) {
            message = data.text;
        } else {
            if (data.mediaType != null && data.mediaType.getCode() == ChatMessageType.CONTACT.getCode()) {
                message = ChatTextUtil.toPlainText(data.text);
            } else {
                String messageBody = StringUtils.normalizeString(ChatTextUtil.getMediaText(data.text));
                String[] transMessage = ChatTextUtil.splitTransMessages(messageBody);
                // With at least three parts, part 0 is the original and part 2 the translation.
                // Given "Hi" and "Hola", the result is "Hi\nHola", or only "Hi" for a video whose
                // text contains the separator.
                if (transMessage != null && transMessage.length >= 3) {
                    String origin = ChatTextUtil.htmlToPlainText(transMessage[0]);
                    String trans = ChatTextUtil.htmlToPlainText(transMessage[2]);
                    if (data.mediaType != null && data.mediaType.getCode() == ChatMessageType.VIDEO.getCode() && data.text.contains("<!-- TRANS SEPERATOR -->")) {
                        message = origin;
                    } else {
                        message = origin + "\n" + trans;
                    }
                } else {
                    message = ChatTextUtil.htmlToPlainText(messageBody);
                }
            }
        }
        return message;
    }

    /**
     * Applies only when the channel's security level equals "A", ignoring case, and the message
     * timestamp lies within the local backup window for group chats. A null level is not secured.
     */
    public final boolean isChannelSecured(SearchedResultModel item) {
        String channelSecurityLevel = ModuleRegistry.getInstance().getWorkspaceModule().getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(item.getChannelIdString()));

        boolean isChannelSecured = (channelSecurityLevel != null &&
            channelSecurityLevel.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, item.getMessageTimeStamp()));
        return isChannelSecured;
    }

    /**
     * An empty file name passes without checks. Otherwise the name must be attachable for the
     * media type and the size must not exceed the maximum.
     */
    public final boolean checkFileSupported(MessageContext data, String fileName, long mediaSize) {
        if (!TextUtils.isEmpty(fileName)) {
            if (!AttachmentUtils.isAttachableFile(fileName, data.mediaType)) {
                ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.toast_supported_format);
                return false;
            } else if (mediaSize > AttachmentUtils.getMaxAttachSize()) {
                // The limit is shown in megabytes by dividing bytes by 1048576. For example, a
                // 104857600-byte maximum prints as 100.
                ToastUtil.showFormattedResToast(context, R.string.maximum_file_size_exceeded, AttachmentUtils.getMaxAttachSize() / 1048576L);
                return false;
            }
        }
        return true;
    }

    /**
     * data.text must be non-null when mediaType is VIDEO, because its contains() call would
     * otherwise throw.
     */
    public final boolean isTextualMessage(MessageContext data) {
        return data.mediaType != null &&
                (data.mediaType.getCode() == ChatMessageType.FILE.getCode() ||
                        data.mediaType.getCode() == ChatMessageType.DOCUMENT.getCode() ||
                        (data.mediaType.getCode() == ChatMessageType.VIDEO.getCode() && !data.text.contains("<!-- TRANS SEPERATOR -->")));
    }

    /**
     * Invoked by the RecyclerView when using the ViewHolder pattern.
     *
     * @param viewHolder The ViewHolder to bind
     * @param position The current element position
     */
    @Override
    public void onBindViewHolder(SearchedFileViewHolder viewHolder, int position) {
        // The holder is tracked before the null check. A null item returns early, so that holder
        // is bound to nothing and not registered for downloads.
        boundHolders.add(viewHolder);
        SearchedResultModel item = results.get(position);
        if (item == null) {
            return;
        }
        viewHolder.bind(item, enableDownload, enableForward, context, searchQuery);
        if (!item.getFromChat()) {
            // On secured channels, taps, long taps and the downloadProgress listener are removed.
            // The retryImageView listener is left as it was.
            if (isChannelSecured(item)) {
                viewHolder.containerLayout.setOnClickListener(null);
                viewHolder.containerLayout.setOnLongClickListener(null);
                viewHolder.downloadProgress.setOnClickListener(null);
            } else {
                bindClickListeners(viewHolder, position, item);
            }
        } else {
            bindClickListeners(viewHolder, position, item);
        }
        // Registered on every bind and unregistered in onViewRecycled or
        // onDetachedFromRecyclerView.
        SubscriptionRegistry.registerDownloadListener(viewHolder);
    }

    /**
     * Called by the RecyclerView to create a ViewHolder and inflate its layout
     *
     * @param parent The origin
     * @param viewType The type of child View
     * @return A new SearchedFileViewHolder object
     */
    @Override
    public SearchedFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_file_adapter_layout,
            parent, false);
        return new SearchedFileViewHolder(itemView);
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so the RecyclerView only reuses a holder for the
        // same position.
        return position;
    }


    @Override
    public void onViewRecycled(SearchedFileViewHolder holder) {
        super.onViewRecycled(holder);
        // Unregistering here keeps a recycled holder from getting download updates for a row it no
        // longer shows.
        SubscriptionRegistry.unregisterDownloadListener(holder);
        boundHolders.remove(holder);
    }

    /**
     * Replaces the list and the highlight query together, then rebinds every row.
     */
    public void replaceItems(List<T> files, String searchText) {
        items.clear();
        items.addAll(files);
        searchQuery = searchText;
        // The cast is unchecked. If T is not SearchedResultModel, the failure only appears when
        // results.get is used in onBindViewHolder.
        results = (List<SearchedResultModel>) items;
        notifyDataSetChanged();
    }

    /**
     * Removes the item with the given message id from the list and reports the new item count.
     * @param messageId is message id responsible to uniquely identify file and acts as key to delete respective model object
     */
    public void removeItemById(Long messageId) {
        // Finds the first item with the id. nextIndex() - 1 is the index just returned, so a match
        // on the third element gives position 2.
        int position = -1;
        for (ListIterator iterator = items.listIterator(); iterator.hasNext(); ) {
            final SearchedResultModel next = (SearchedResultModel) iterator.next();
            if (next.getMessageId() == messageId) {
                position = iterator.nextIndex() - 1;
                break;
            }
        }

        // An id that is not in the list changes nothing and sends no callbacks.
        if (position < 0) {
            return;
        }

        items.remove(position);

        results = (List<SearchedResultModel>) items;

        notifyItemRemoved(position);
        // Rows after the removed one captured their old positions in bindClickListeners, so they
        // are rebound here to pick up the new positions.
        notifyItemRangeChanged(position, results.size());


        // An empty list turns the filter toggle on. The remaining count goes to onTabChanged after
        // every successful removal.
        if (items.size()==0) {
            resultListener.onFilterToggled(true);
        }

        resultListener.onTabChanged(items.size());

    }

    /**
     * Asks the listener to delete the file when the messaging module is available.
     * @param item
     */
    private void removeFile(SearchedResultModel item) {

        // The delete request is sent through onMessageSent only when a messaging module is
        // registered, with 0L in the fourth argument. Without a module nothing happens.
        if (ModuleRegistry.getInstance().getMessagingModule() != null) {
            listener.onMessageSent(item.getWorkspaceId(),item.getChannelIdString(),item.getFileId(),0L, Long.parseLong(item.getOwnerUserId()),item.getMessageId(),item.getCreationDateTime());
        }

    }


    /**
     * Binds the click, long click, cancel and open listeners of a row.
     * @param viewHolder
     * @param position
     * @param item
     */
    public final void bindClickListeners(SearchedFileViewHolder viewHolder, final int position, final SearchedResultModel item) {
        // position is captured when the row binds, so any change that shifts rows must rebind them
        // for long taps to report the right position.
        viewHolder.containerLayout.setOnClickListener(view -> onItemClick(item, view));
        viewHolder.containerLayout.setOnLongClickListener(view -> onItemLongClick(item, position, view));
        viewHolder.downloadProgress.setOnClickListener(view -> onPreviewClick(item, view));
        viewHolder.retryImageView.setOnClickListener(view -> onOpenClick(item, view));
    }



    /**
     * With no parsed entry or media part, the info, file id and size fields become empty strings
     * and 0.
     */
    public final void fillMediaFields(MediaMessageExtraEntity newEntity, MediaMessageTeamsEntry mase) {
        newEntity.withInfo((mase != null && mase.media != null) ? mase.media.filename : "");
        newEntity.withEspFileId((mase != null && mase.media != null) ? mase.media.espFileId : "");
        newEntity.withSize((mase != null && mase.media != null)? mase.media.size : 0);
    }

    /**
     * Both the download URL and the URL get the same media url.
     */
    public final void fillMediaUrls(MediaMessageExtraEntity newEntity, MediaMessageTeamsEntry mase) {
        newEntity.withDownloadUrl((mase != null && mase.media != null) ? mase.media.url : "");
        newEntity.withUrl((mase != null && mase.media != null) ? mase.media.url : "");
        newEntity.withFileName((mase != null && mase.media != null) ? mase.media.filename : "");
    }


    /**
     * @return the total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregisters every tracked holder before clearing the set, so no holder keeps getting
        // download callbacks after detach.
        for (SearchedFileViewHolder holder : boundHolders) {
            SubscriptionRegistry.unregisterDownloadListener(holder);
        }
        boundHolders.clear();
    }



    /**
     * Using this method we can modify data without creating new list, also will report back the changes to RV
     * @param files, list of data to append
     */
    public void appendItems(List<T> files) {
        // New items are added to the end of the live list. With sortByDate the whole list, old
        // items included, is sorted newest first, and every element is cast to
        // SearchedResultModel.
        items.addAll(files);
        if (sortByDate) {
            Collections.sort(items, (Comparator<T>) (l, r) -> compareByCreationDate((SearchedResultModel) l, (SearchedResultModel) r));
        }
        results = (List<SearchedResultModel>) items;
        notifyDataSetChanged();
    }

    /**
     * Same as replaceItems except that the current search query is kept.
     */
    public void setItems(List<T> files) {

        items.clear();
        items.addAll(files);
        results = (List<SearchedResultModel>) items;

        notifyDataSetChanged();
    }


    /**
     * DOWNLOAD_FILE is routed to openOriginalMessage. Any action without a case does nothing.
     */
    public final void handleMenuAction(ChatActionType action, SearchedResultModel item) {
        switch (action) {
            case VIEW_ORIGINAL_MESSAGE:
                openChatMessage(item);
                break;
            case FORWARD:
                forwardFileMessage(item);
                break;
            case DELETE_FILE:
                confirmDelete(item);
                break;
            case DOWNLOAD_FILE:
                openOriginalMessage(item);
                break;
        }
    }

    /**
     * Only CONTACT messages are checked. A null path is refused, and a non-empty path must point
     * to an existing local file. An empty path and every other media type pass.
     */
    public final boolean checkForwardable(MessageContext data) {
        if (data.mediaType != null && data.mediaType.getCode() == ChatMessageType.CONTACT.getCode()) {
            if (data.mediaPath == null) {
                ToastUtil.showResLongToast(context, R.string.download_file_before_forward);
                return false;
            }
            if (!TextUtils.isEmpty(data.mediaPath)) {
                final File file = new File(Uri.parse(data.mediaPath).getPath());
                if (!file.exists()) {
                    ToastUtil.showResLongToast(context, R.string.download_file_before_forward);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Non-chat files need the Wi-Fi check to pass and then a confirmation dialog, and removeFile
     * runs only on confirmation. Chat results go straight to onResultClicked.
     */
    public final void confirmDelete(SearchedResultModel item) {

        if (!item.getFromChat()) {

            if (!DeviceUtils.ensureWifiAvailable(context, context.getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection))) {
                return;
            }

            FileTypeDialogs.showDeleteConfirmDialog(context, ((FragmentActivity) context).getSupportFragmentManager(),  context.getString(R.string.delete_file),
                context.getString(R.string.delete_file_warning), () -> removeFile(item));
        } else {
            resultListener.onResultClicked(item);
        }
    }


    /**
     * Non-chat results whose message id is in the DM list call onClear, and other non-chat results
     * are highlighted with both flags false. Chat results go to onResultRemoved, as a row tap
     * does.
     */
    public final void openChatMessage(SearchedResultModel item) {
        if (!item.getFromChat()) {
            if (CommonUtils2.isInDmList(String.valueOf(item.getMessageId()))) {
                listener.onClear();
            } else {
                listener.onResultHighlighted(item, false, false);
            }
        } else {
            listener.onResultRemoved(item);
        }
    }
}
