/*
 * Handles the user actions raised from a chat room screen: bubble taps and long presses, poll
 * events, bot and card buttons, contact and invite taps, and file, image and link opening. Each
 * action either leads to a call on the chat room presenter, which does the sending or loading, or
 * to a fragment, dialog, toast or activity shown through the chat room view. The view is held only
 * weakly. Most handlers first fetch it through getAttachedView and return when it is gone or
 * detached. The long-press menu is built by onShowBubbleMenu, which runs a series of add…MenuItem
 * checks that each may add one numbered item to a shared BubbleMenuPopup.Builder before it is
 * built and given a ChatBubbleActionHandler as its click and reaction listener.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.gson.Gson;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.NcustomInputActionJsonEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.knox.main.browser.InternalWebActivity;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.media.gallery.view.ImageViewActivity;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.mysinglesquare.main.messaging.view.ExcelViewActivity;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the bubble, binder and poll listener callbacks in one object, so a single instance is
 * passed wherever the chat room list and its dialogs report user actions.
 */
public class ChatroomMessageHandler implements BubbleActionListener, BubbleBinder, PollInfoDialog {

    /**
     * Tag passed to every Logger2 and TestLog call in this class so its log lines can be filtered
     * together.
     */
    public static final String TAG = "zm0";

    /**
     * Presenter created in the constructor from the same view; every send, load and command
     * request from this class goes through it.
     */
    public final ChatroomMessageContract presenter;
    /**
     * Receives read-status updates through onMessageUpdated and is handed to each
     * ChatBubbleActionHandler built for a popup.
     */
    public final ImportantMessagePresenter listener;
    /**
     * Weak so that this handler does not keep a destroyed chat room view alive; callers must check
     * for null, ideally through getAttachedView, which also rejects a detached view.
     */
    public final WeakReference<ChatroomView> viewRef;

    // Ctor
    public ChatroomMessageHandler(ChatroomView vw, ImportantMessagePresenter imp) {
        // The presenter below keeps its own reference to the view; only this handler's reference
        // is weak.
        this.viewRef = new WeakReference<>(vw);
        this.listener = imp;
        this.presenter = new ChatroomMessagePresenter(vw);
    }

    /**
     * Static accessor used by the anonymous click listeners in handleChatroomRename, which reach
     * the presenter through ChatroomMessageHandler.this.
     */
    public static ChatroomMessageContract getPresenter(ChatroomMessageHandler handler) {
        return handler.presenter;
    }

    /**
     * Opens the dialer prefilled with the number rather than placing a call; an empty or null
     * number does nothing.
     */
    public static void dialNumber(Context ctx, String num) {
        if (!TextUtils.isEmpty(num)) {
            Intent si = new Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + num));
            // The intent is checked for a handling app before starting, so a device without a
            // dialer gets a deduplicated toast instead of an ActivityNotFoundException.
            if (ContactUtils.isIntentResolvable(CommonApplication.getAppContext(), si)) {
                ctx.startActivity(si);
            } else {
                ToastUtil.showResToastDedup(
                        ctx,
                        R.string.intent_no_proper_application_exist
                );
            }
        }
    }

    /**
     * Opens ImageViewActivity for the URL together with a cache key built from the message id, the
     * first character of typeStr and up to five characters after the URL's last slash.
     */
    public static void openImage(Context ctx, String url, long msgId, String typeStr) {
        if (TextUtils.isEmpty(url)) return;

        String type = "";
        // Only the first character of typeStr is kept; for "view" the type part is "v", and a null
        // or empty typeStr adds nothing.
        if (!TextUtils.isEmpty(typeStr))
            type = typeStr.length() > 1 ? typeStr.substring(0, 1) : typeStr;

        // lastIndexOf returns -1 when there is no slash, so lastSlash becomes 0 and the tail is
        // taken from the start. For "a/b/photo.jpg" the last slash is at index 3, so lastSlash is
        // 4.
        int lastSlash = url.lastIndexOf('/') + 1;
        // Caps the tail at five characters without running past the end: for "a/b/photo.jpg" end
        // is min(9, 13) = 9 and the tail is "photo", so message id 42 with type "v" gives the key
        // "42vphoto".
        int end = Math.min(lastSlash + 5, url.length());

        String tail = url.substring(lastSlash, end);
        String key = msgId + type + tail;
        Logger2.logWarning("uk : " + tail + ", imgKey: " + key, TAG);

        Intent i = new Intent(ctx, ImageViewActivity.class);
        i.putExtra("key_ncustom_imgshow_data", url);
        i.putExtra("key_ncustom_imgshow_data_msg_id", key);
        ctx.startActivity(i);
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW, unlike onOpenGraphClick, which uses the
     * in-app browser. When no app can handle it, the exception is caught and a toast is shown.
     */
    public static void openLink(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        try {
            ctx.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showResToastDedup(
                    ctx,
                    R.string.intent_no_proper_application_exist
            );
        }
    }

    /**
     * Opens the poll detail fragment that posts a poll to this room, passing the room's server and
     * client ids as strings, its status and type codes and its active member count. onPollSubmit
     * schedules it on the UI thread.
     */
    private void sendPoll(String pollDataJson) {
        ChatroomView view = getAttachedView();
        if (view == null) return;

        // Reads the view again through viewRef; it is the same object that getAttachedView has
        // just returned as non-null and attached.
        ChatroomEntity entity = viewRef.get().getChatroomEntity();
        final PollDetailFragment frag = PollDetailFragment.newInstance(
                PollPurpose.PURPOSE_POLL_TO_CHATROOM,
                String.valueOf(entity.getServerChatroomId()),
                String.valueOf(entity.getClientChatroomId()),
                pollDataJson,
                entity.getChatroomStatus().getCode(),
                entity.getChatType().getCode(),
                entity.getActiveMemberCount()
        );
        showFragment(frag);
    }

    /**
     * Reacts to the rename menu built in onChangeChatroomName: the tapped row's tag holds the
     * ChatInfoMenuItem, and each case logs an analytics event and opens an edit dialog over the
     * same bundle.
     */
    private void handleChatroomRename(ChatroomView view, Bundle bundle, final View tagView) {
        final ChatInfoMenuItem mode = (ChatInfoMenuItem) tagView.getTag();

        switch (mode) {
            case CHATROOM_RENAME:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrRen");
                ChatroomBundleUtils.showMoreOptionDialog(
                        view.getHostActivity(),
                        view.getChildFragmentManager3(),
                        ChatInfoMenuItem.CHATROOM_RENAME,
                        bundle,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog returns its result as a Bundle in the clicked view's
                                // tag. It holds the stored room entity and the edited list item,
                                // which ChatroomBundleUtils reads back out.
                                Bundle bundle = (Bundle) v.getTag();
                                String renamed = buildRenamedTitle(bundle);
                                if (renamed == null) return;
                                // A room title change is sent as an app command, while the
                                // nickname case below sends plain text.
                                getPresenter(ChatroomMessageHandler.this).sendAppCommand(renamed);
                            }

                            // Returns null when the edit should not be sent. Newlines are stripped
                            // from the new title, and it is compared after trimming against the
                            // old title cut to 30 characters. A 35-character old title whose first
                            // 30 characters equal the new title counts as unchanged.
                            public final String buildRenamedTitle(Bundle bundle) {
                                ChatroomEntity dbEntity = ChatroomBundleUtils.getChatroomEntityFrom(bundle);
                                ChatListItem newData = ChatroomBundleUtils.getNewChatListItem(bundle);
                                String oldTitle = dbEntity.getTitle();
                                String newTitle = newData.getChatroomEntity().getTitle()
                                        .replace("\n", "");
                                final String MAX_TEXT = (oldTitle != null && oldTitle.length() > 30)
                                        ? oldTitle.substring(0, 30)
                                        : (oldTitle != null ? oldTitle : "");
                                if (MAX_TEXT.trim().equals(newTitle.trim()))
                                    return null;
                                // An empty new title is also not sent, so this dialog cannot clear
                                // the room title.
                                return newTitle.isEmpty() ? null : newTitle;
                            }
                        }
                );
                break;
            case CHATROOM_NICKNAME_RENAME:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrIfMrNic");
                ChatroomBundleUtils.showMoreOptionDialog(
                        view.getHostActivity(),
                        view.getChildFragmentManager3(),
                        ChatInfoMenuItem.CHATROOM_NICKNAME_RENAME,
                        bundle,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // buildNicknameValue returns null only when there is nothing to
                                // send, and the handler then does nothing.
                                String input = buildNicknameValue(v);
                                if (input == null) return;
                                getPresenter(ChatroomMessageHandler.this).sendText(input);
                            }

                            // The old nickname is cut to 30 characters here only to test it for
                            // emptiness; unlike the title case, an unchanged nickname is still
                            // sent.
                            public final String buildNicknameValue(View v) {
                                Bundle bundle = (Bundle) v.getTag();
                                ChatroomEntity dbEntity = ChatroomBundleUtils.getChatroomEntityFrom(bundle);
                                ChatListItem newData = ChatroomBundleUtils.getNewChatListItem(bundle);
                                String oldName = dbEntity.getNicknameTitle();
                                String newName = newData.getChatroomEntity().getNicknameTitle().replace("\n", "");
                                final String MAX_TEXT = (oldName != null && oldName.length() > 30)
                                        ? oldName.substring(0, 30)
                                        : (oldName != null ? oldName : "");
                                // When the old and new nicknames are both empty, nothing is sent;
                                // clearing an existing nickname passes this check and reaches the
                                // sentinel below.
                                if (TextUtils.isEmpty(MAX_TEXT) && TextUtils.isEmpty(newName)) return null;
                                // sentinel value sent when the nickname was cleared
                                return newName.isEmpty() ? "!C@L#E$A%R" : newName;
                            }
                        }
                );
        }
    }

    /**
     * Confirm handler for the interrupt-mode guide: it stores TRUE under the no-more-show
     * preference key and then dismisses the dialog.
     */
    public static void onInterruptGuideConfirm(DialogInterface dialog, int which) {
        PolicyManager.getInstance().setValue(
                PreferenceKey.MTOM_NO_MORE_SHOW_INTERRUPT_GUIDE_MSG, Boolean.TRUE);
        dialog.dismiss();
    }

    /**
     * Runs on the UI thread through onPollCreateClick and shows the remove-poll dialog for the
     * current view, which may be null.
     */
    private void showPollCreate() {
        ChatroomView vw = viewRef.get();
        ChatroomDialogs.showRemovePollDialog(vw);
    }

    /**
     * Shared target of onShowPollResultClick, onShowPollResultClick2 and both poll error
     * callbacks. It shows the not-a-member dialog.
     */
    private void showPollResult() {
        ChatroomView vw = viewRef.get();
        ChatroomDialogs.showNotChatroomMemberDialog(vw);
    }

    @Override
    public void onShowPollResultClick() {
        // The method reference picks the no-argument showPollResult overload, not the interface
        // method taking a JSON string.
        RunOnUiThread.runOnUiThread(this::showPollResult);
    }

    @Override
    public void onVChatReserveDetail(String bodyJson) {
        TestLog.logDebug("onVChatReserveDetailListener :: " + bodyJson, TAG);
        // The body JSON is passed on unparsed; the presenter loads the reservation detail
        // asynchronously.
        presenter.loadVChatDetailAsync(bodyJson);
    }

    /**
     * Adds item 9 for copyable, non-recalled messages that are neither MEDIA nor NCUSTOM in rooms
     * of the listed types, outside secure grade and when isValidMessage passed. The vi parameter
     * is not read.
     */
    public final void addMemberActionItem(BaseItemView vi,
            ChatroomType chatType, BubbleMenuPopup.Builder popupBuilder,
            TextBubbleContextMenuHandler textHelper, boolean recalled, boolean validMem) {

        // The SECURE test outside the switch is redundant with the case list but keeps secure
        // rooms out even if the list is extended; types not listed, such as UNKNOWN, get nothing.
        if (chatType != ChatroomType.SECURE && textHelper.isCopyable() && validMem) {
            switch (chatType) {
                case GROUPCHAT:
                case ONETOONE:
                case BROADCAST:
                case BROADCAST_SINGLE:
                case BROADCAST_SINGLE_R:
                case CPAAS_GROUP:
                case CPAAS_SINGLE:
                case MONOLOGUE:
                    // The helper's raw message type code is converted back to a MessageType so
                    // media and NCUSTOM content can be excluded.
                    MessageType mediaType = MessageType.fromCode(textHelper.messageType);
                    if (mediaType != MessageType.MEDIA
                            && mediaType != MessageType.NCUSTOM
                            && !CommonUtils.isSecureGrade()
                            && !recalled) {
                        popupBuilder.addItem(9);
                    }
            }
        }
    }

    @Override
    public void onBubbleClick(BaseItemView vi, BubbleItem BubbleItem) {
        ChatroomView vw = getAttachedView();
        ChatroomDialogs.showDeleteMessageDialog(vw, BubbleItem);
    }

    /**
     * Adds item 7 for shareable messages, using the same room types as addMemberActionItem except
     * MONOLOGUE.
     */
    public final void addShareMenuItem(ChatroomType chatType,
            BubbleMenuPopup.Builder popupBuilder, TextBubbleContextMenuHandler textHelper, boolean validMem) {

        if (chatType != ChatroomType.SECURE && textHelper.isShareable() && validMem) {
            switch (chatType) {
                case GROUPCHAT:
                case ONETOONE:
                case BROADCAST:
                case BROADCAST_SINGLE:
                case BROADCAST_SINGLE_R:
                case CPAAS_GROUP:
                case CPAAS_SINGLE:
                    popupBuilder.addItem(7);
                    break;
            }
        }
    }

    @Override
    public void onFileSave(long id, long time, ChatMessageType mt, String uid, String name, String loc) {
        ChatroomView view = getAttachedView();
        if (view == null) return;
        if (isImportantMediaExpired(time)) return;

        ChatFileOpenHelper helper = new ChatFileOpenHelper(view);
        helper.onFileClick(id, mt, uid, name, loc);
    }

    /**
     * Adds item 11 when the bubble is text or updated text, or when its content holds text of some
     * other type, and only for a successfully sent message that was not recalled.
     */
    public final void addCopyMenuItem(BubbleItem BubbleItem,
            ChatroomType chatChatType, BubbleMenuPopup.Builder popupBuilder) {

        if (chatChatType != ChatroomType.SECURE
                && (BubbleItem.getContentType() == MessageType.TEXT ||
                BubbleItem.getContentType() == MessageType.UPDATED_TEXT ||
                MessageTextUtils.hasText(BubbleItem.getContent()))
                && BubbleItem.getSendStatus() == MessageStatus.SUCCESS.getValue()
                && BubbleItem.getMessageState() == RecallState.UNDEFINED) {
            popupBuilder.addItem(11);
        }
    }

    /**
     * Builds a popup holding only item 6 and passes the bubble to the action handler's
     * forwardBubble. Any exception while building or wiring the popup is caught and printed, so
     * nothing is shown then.
     */
    @Override
    public void bindBubble(BubbleItem BubbleItem, Context context, BaseItemView vi) {
        BubbleMenuPopup.Builder builder = new BubbleMenuPopup.Builder(context);
        builder.setAnchor(true, vi)
                .setData(BubbleItem)
                .setAnimationStyle(BubbleMenuPopup.PopupAnimationStyle.REFLECT);
        // setData is applied again after the chained call; both calls pass the same item.
        builder.setData(BubbleItem);
        builder.addItem(6);

        try {
            BubbleMenuPopup p = builder.build();
            TextBubbleContextMenuHandler h = new TextBubbleContextMenuHandler(
                    context, BubbleItem, ChatroomType.UNKNOWN);
            ChatBubbleActionHandler ac = new ChatBubbleActionHandler(
                    this.viewRef.get(), h, listener);
            p.setItemClickListener(ac);
            p.setReactionSelectListener(ac);
            ac.forwardBubble(BubbleItem, context, vi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteQuickReaction(BaseItemView vi, BubbleItem item, BubbleReaction reaction) {
        Logger2.logWarning("onDeleteQuickReaction :: bubbleItem : " + item.getNumericId() + "  emoji:" + reaction.getReactionId(), TAG);

        // The unstable-network message goes through setInputMode, and the presenter is not called.
        if (!DeviceUtils.isWifiSignalGood()) {
            viewRef.get().setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        getPresenter(this).onBubbleItemLongClick(item, reaction.getReactionId());
    }

    /**
     * Adds item 24 for reserved messages outside secure rooms; addUnsendMenuItem (25) and
     * addReservedMenuItem (26) use the same condition, so the three appear together.
     */
    public final void addForwardMenuItem(BubbleItem BubbleItem,
            ChatroomType ctp, BubbleMenuPopup.Builder popupBuilder) {
        if (ctp != ChatroomType.SECURE && BubbleItem.isReserved())
            popupBuilder.addItem(24);
    }

    @Override
    public void onShowMessageInfo(ChatroomType ct, BaseItemView vi, BubbleItem data) {
        // The same handler is set as the fragment's sender callback, and the bubble view is told
        // when the fragment is dismissed.
        ViewAllMessageFragment f = ViewAllMessageFragment.newBubbleInstance(ct, data);
        f.setBubbleChatSender(this); // Set the listener
        f.setDismissListener(vi); // Set the listener
        showFragment(f);
    }

    @Override
    public void onPollCreateClick() {
        RunOnUiThread.runOnUiThread(this::showPollCreate);
    }

    @Override
    public void onChangeChatroomName() {
        MigratoryUtils.logVchatEvent("m_chat_cr_rd_more_chgname");

        ChatroomView vw = getAttachedView();
        if (vw == null) return;

        ChatroomEntity entity = vw.getChatroomEntity();
        // The dialogs opened later read these entries back through ChatroomBundleUtils, so the
        // keys must match what that class expects.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_chatroom_entity", entity);
        bundle.putParcelable("key_chat_message", vw.getSelectedMsgItem());
        bundle.putParcelable("SER_DATA", vw.getChatroomMemberInfoManager());

        String chatroomTitle = "";
        int count = 0;
        // With no entity or in a monologue room, the title shown is the selected message's preview
        // and the count stays 0; otherwise the nickname takes priority over the title.
        if (entity == null
                || entity.getChatType() == ChatroomType.MONOLOGUE) {
            chatroomTitle = vw.getSelectedMsgItem().getPreviewMessage().toString();
        } else {
            count = entity.getActiveMemberCount();
            chatroomTitle = !TextUtils.isEmpty(entity.getNicknameTitle())
                    ? entity.getNicknameTitle()
                    : entity.getTitle();
        }

        final ChatInfoMenuItem[] MENU_ITEM = new ChatInfoMenuItem[]{
                ChatInfoMenuItem.CHATROOM_RENAME, ChatInfoMenuItem.CHATROOM_NICKNAME_RENAME
        };
        ChatroomBundleUtils.showRecyclerMenu(vw.getHostActivity(),
                vw.getChildFragmentManager3(), chatroomTitle, count, MENU_ITEM,
                v -> handleChatroomRename(vw, bundle, v));
    }

    /**
     * Adds item 6 when the helper reports the message as forwardable, the message is not recalled
     * and isValidMessage passed, in rooms of the listed types other than SECURE.
     */
    public final void addDeleteMenuItem(ChatroomType chatType, BubbleMenuPopup.Builder popupBuilder,
            TextBubbleContextMenuHandler textHelper, boolean recalled, boolean validMem) {

        if (chatType != ChatroomType.SECURE && textHelper.isForwardable()
                && validMem) {
            switch (chatType) {
                case GROUPCHAT:
                case ONETOONE:
                case BROADCAST:
                case BROADCAST_SINGLE:
                case BROADCAST_SINGLE_R:
                case CPAAS_GROUP:
                case CPAAS_SINGLE:
                case MONOLOGUE:
                    if (!recalled)
                        popupBuilder.addItem(6);
                    break;
            }
        }
    }

    @Override
    public void onFileItemClick(BaseItemView vi, String name, long id, String mime) {
        // Both the view and its message adapter must be present; the adapter's speakWithFallback
        // receives the file name, id and MIME type.
        if (viewRef.get() == null || viewRef.get().getMessageAdapter() == null) return;
        viewRef.get().getMessageAdapter().speakWithFallback(name, id, mime);
    }

    @Override
    public void onPollSubmit(String pollDataJson) {
        RunOnUiThread.runOnUiThread(() -> sendPoll(pollDataJson));
    }

    @Override
    public void showPollResult(String pollDataJson) {
        // Showing a poll result reuses the submit path, so both open the same poll detail fragment
        // with the given JSON.
        onPollSubmit(pollDataJson);
    }

    @Override
    public void onPollErrorCsi10010() {
        onShowPollResultClick();
    }

    @Override
    public void onPollErrorCsi10011() {
        onShowPollResultClick2();
    }

    @Override
    public void onFileShare(long id, long time, ChatMessageType mt, String uid, String name, String loc) {
        ChatroomView view = getAttachedView();
        if (view == null) return;
        if (isImportantMediaExpired(time)) return;

        ChatFileOpenHelper helper = new ChatFileOpenHelper(view);
        helper.onMediaClick(id, mt, uid, name, loc);
    }

    @Override
    public void onShowBubbleMenu(BaseItemView vi, BubbleItem bubbleItem) {
        if (vi.supportsSpeech() && getAttachedView() != null) {
            ChatroomView vw = getAttachedView();
            vw.clearInput();
            vw.refreshUi();
            vw.showBubbleDialog(ListMode.NORMAL);
            ChatroomType ctp = ChatroomType.UNKNOWN;
            if (vw.getChatroomEntity() != null) {
                ctp = vw.getChatType();
            }
            BubbleMenuPopup.Builder builder = new BubbleMenuPopup.Builder(vi.getContext());
            // The first argument to setAnchor is false in secure rooms and true elsewhere.
            builder.setAnchor(ctp != ChatroomType.SECURE, vi)
                    .setData(bubbleItem)
                    .setAnimationStyle(BubbleMenuPopup.PopupAnimationStyle.REFLECT);
            TextBubbleContextMenuHandler textHelper = new TextBubbleContextMenuHandler(
                    vi.getContext(), bubbleItem, ctp);
            MessageType contentType = bubbleItem.getContentType();
            // && binds tighter than ||, so the full menu is built for messages that are neither
            // adaptive cards nor app messages, and for any message whose helper reports it as
            // pending. Only a non-pending adaptive card or app message takes the short menu below.
            if (!isAdaptiveCardType(contentType) && !isAppType(contentType) || !textHelper.isNotPending()) {
                boolean recalled = bubbleItem.getMessageState().equals(RecallState.RECALL_SUCCESS);
                // validMem is computed once and shared by the delete, share, download and
                // member-action checks.
                boolean validMem = isValidMessage(bubbleItem, vw, contentType);
                addForwardMenuItem(bubbleItem, ctp, builder);
                addUnsendMenuItem(bubbleItem, ctp, builder);
                addReservedMenuItem(bubbleItem, ctp, builder);
                addQuoteReplyMenuItem(bubbleItem, vw, ctp, builder);
                addReplyMenuItem(ctp, builder, textHelper, recalled);
                addNoticeMenuItem(bubbleItem, ctp, builder);
                addTranslateMenuItem(ctp, builder, textHelper);
                addEditMenuItem(builder, textHelper);
                addInfoMenuItem(ctp, builder, textHelper);
                addDeleteMenuItem(ctp, builder, textHelper, recalled, validMem);
                addShareMenuItem(ctp, builder, textHelper, validMem);
                addDownloadMenuItem(ctp, builder, textHelper, validMem, bubbleItem);
                addBotMenuItem(vw, ctp, builder, textHelper);
                addMemberActionItem(vi, ctp, builder, textHelper, recalled, validMem);
                addQuickReactionMenuItem(bubbleItem, ctp, builder);
                addCopyMenuItem(bubbleItem, ctp, builder);
            } else {
                // The short menu always holds items 1 and 4, plus item 27 when
                // addQuickReactionMenuItem allows it.
                builder.addItem(1);
                builder.addItem(4);
                addQuickReactionMenuItem(bubbleItem, ctp, builder);
            }
            try {
                BubbleMenuPopup pop = builder.build();
                ChatBubbleActionHandler actionHandler = new ChatBubbleActionHandler(
                        this.viewRef.get(), textHelper, listener);
                pop.setItemClickListener(actionHandler);
                pop.setReactionSelectListener(actionHandler);
                // The built popup is handed to the view's onLinkClick, which is the only step here
                // that uses the view to display it.
                vw.onLinkClick(pop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onImageClick(long id, long time) {
        ChatroomView view = getAttachedView();
        if (view == null) return;
        if (isImportantMediaExpired(time)) return;

        ChatFileOpenHelper vh = new ChatFileOpenHelper(view);
        vh.onImageClick(id);
    }

    @Override
    public void onAddQuickReaction(BaseItemView vi, BubbleItem BubbleItem, BubbleReaction BubbleReaction) {
        if (!DeviceUtils.isWifiSignalGood()) {
            viewRef.get().setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        getPresenter(this).onBubbleItemClick(BubbleItem, BubbleReaction.getReactionId());
    }

    @Override
    public void onImageBodyClick(Context context, Object data, int viewId) {
        if (context instanceof Activity)
            if (viewId == R.id.body_image)
                context.startActivity(InternalWebActivity.createLaunchIntent(context, (String) data));
    }

    /**
     * Sends a bot button press as an NCUSTOM message of type "chatbot", carrying the button name
     * as content and the hidden parameter. A null or empty parameter or name is logged and nothing
     * is sent.
     */
    public final void sendHiddenMessage(String param, String btnName, long id) {
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(btnName)) {
            Logger2.logError("data is empty", TAG);
            return;
        }

        try {
            JSONObject nCustomObject = new JSONObject();
            JSONObject nCustomData = new JSONObject();
            nCustomData.put("infoType", "6");
            nCustomData.put("style", "0");
            nCustomData.put("content", btnName);
            nCustomData.put("hiddenParam", param);
            nCustomObject.put("ncustomtype", "chatbot");
            nCustomObject.put("ncustomdata", nCustomData);

            Logger2.logWarning("NCUSTOM msg: " + nCustomObject.toString(), TAG);
            // The id passed in is the third argument to MentionRequest; handleNcustomAction
            // supplies the message id here.
            MentionRequest request = new MentionRequest(MessageType.NCUSTOM, nCustomObject.toString(), id);
            presenter.sendComposedMessage(request);
        } catch (JSONException e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * True only in enterprise mode for a message older than 30 days, and then a deduplicated toast
     * is shown as well. Callers return without opening the media when it is true.
     */
    public final boolean isImportantMediaExpired(long msgTime) {
        if (FeatureGate.isEnterpriseMode() && TimeUtil.isOlderThanDays(msgTime, "30")) {
            ToastUtil.showToastIfNotDuplicate(
                    CommonApplication.getAppContext(),
                    CommonApplication.getAppContext().getString(R.string.st_important_media_msg_show_for_30_days));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs one NCUSTOM button action chosen by type: hiddenParam sends typeStr as the button name,
     * call dials, link opens externally and imgShow opens the image. A null or unknown type does
     * nothing.
     */
    public void handleNcustomAction(ChatroomView view, String type,
            String data, long id, String typeStr, long messageId) {
        if (type == null) return;

        switch (type) {
            case "hiddenParam":
                sendHiddenMessage(data, typeStr, messageId);
                break;
            case "call":
                dialNumber(view.getHostActivity(), data);
                break;
            case "link":
                openLink(view.getHostActivity(), data);
                break;
            case "imgShow":
                openImage(view.getHostActivity(), data, id, typeStr);
                break;
        }
    }

    @Override // URL
    public void onOpenGraphClick(View v, long id, String url) {
        ChatroomView view = getAttachedView();
        if (view == null) return;

        Log.e("Opengraph", "[CF] Click - mId : " + id + ", url : " + url);
        try {
            view.getHostActivity().startActivity(InternalWebActivity.createLaunchIntent(view.getHostActivity(), url));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id reported by getBotMemberId when the room has at least one bot member, else 0.
     * The sender id is compared with this value in isValidMessage, and it is passed with bot
     * messages.
     */
    public final long getMyMemberId(ChatroomView view) {
        return view.getChatroomMemberInfoManager().getBotMembers().size() > 0
                ? view.getChatroomMemberInfoManager().getBotMemberId()
                : 0L;
    }

    @Override
    public void onContactsSelected(String[] userIds) {
        presenter.inviteMembers(userIds);
    }

    /**
     * Returns the view only while it still exists and reports itself attached; use this before
     * touching the view from a callback that may arrive late.
     */
    public final ChatroomView getAttachedView() {
        final ChatroomView view = viewRef.get();
        return view == null ||
                !view.isAttached() ? null : view;
    }

    @Override // Bot::메시지 전송
    public void onAdaptiveCardSubmit(JSONObject jsonObj) {
        Logger2.logWarning("onClickAdaptiveCardActionSubmit :: ", TAG);
        ChatroomEntity e = viewRef.get().getChatroomEntity();
        long id = getMyMemberId(viewRef.get());
        presenter.sendBotMessage(MessageType.ADAPTIVE_CARD,
                jsonObj.toString(), e, id);
    }

    /**
     * Both the original and the updated card type count, so edited cards also get the short menu
     * in onShowBubbleMenu.
     */
    public final boolean isAdaptiveCardType(MessageType mt) {
        return MessageType.ADAPTIVE_CARD == mt || MessageType.UPDATED_ADAPTIVE_CARD == mt;
    }

    @Override
    public void onDirectActionClick(String data, long vMsgId, long ncMsgId) {
        Logger2.logError("onClickDirectActionButton : responseJson : " + data, TAG);
        try {
            // Elements are read with org.json and then mapped to Action by re-serialising each one
            // for Gson.
            Gson gson = new Gson();
            JSONObject jobj = new JSONObject(data);
            JSONArray arr = jobj.getJSONArray("response");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject innerJobj = arr.getJSONObject(i);
                Action action = gson.fromJson(
                        innerJobj.toString(),
                        Action.class
                );
                String value = action.getValue();

                if (TextUtils.isEmpty(value)) continue;
                // A value counts as a URL only when URLUtil and Patterns.WEB_URL both accept it;
                // anything else is treated as a command.
                if (URLUtil.isValidUrl(value) && Patterns.WEB_URL.matcher(value).matches()) {
                    // 값이 URL 일 경우
                    if (!TextUtils.isEmpty(value)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(value));
                        // The browser intent is started only if some app resolves it, so no
                        // ActivityNotFoundException is thrown here.
                        if (browserIntent.resolveActivity(CommonApplication.getAppContext().getPackageManager()) != null) {
                            getAttachedView().getHostActivity().startActivity(browserIntent);
                        }
                    }
                } else {
                    // 값이 명령어 일 경우
                    String appId = action.getAppId();
                    String appName = action.getAppName();
                    String query = action.getQuery();
                    String requestUrl = action.getRequestUrl();

                    // An action without an app name is skipped. value is known to be non-empty
                    // here because of the check above.
                    if (appName != null && value != null) {
                        SlashCommandRequest slashCommandRequest = new SlashCommandRequest();
                        viewRef.get().getChatroomEntity();
                        // The command is addressed to the chat room by id, and the message id and
                        // key come from the two ids given to this method.
                        slashCommandRequest.targetId = Long.toString(viewRef.get().getChatroomId());
                        slashCommandRequest.target = "chatroom";
                        slashCommandRequest.userId = "" + MemberUtils.getCurrentUserId();
                        slashCommandRequest.messageId = "" + vMsgId;
                        slashCommandRequest.messageKey = "" + ncMsgId;
                        slashCommandRequest.appId = appId;
                        slashCommandRequest.appName = appName.trim();
                        slashCommandRequest.value = value.trim();
                        // A missing request URL is sent as an empty string, while the query is set
                        // only when present.
                        slashCommandRequest.requestUrl = requestUrl != null ? requestUrl.trim() : "";

                        if (query != null && !query.isEmpty()) {
                            slashCommandRequest.setQuery(query.trim());
                        }

                        presenter.sendSlashCommand(slashCommandRequest);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used with isAdaptiveCardType to choose the short long-press menu; only the APP type matches.
     */
    public final boolean isAppType(MessageType mt) {
        return MessageType.APP == mt;
    }

    @Override
    public void onFormSubmit(String data, String body) {
        if (getAttachedView() != null
                && getAttachedView().getChildFragmentManager3() != null)
            ChatroomBundleUtils.showSimpleAlert(
                    getAttachedView().getChildFragmentManager3(), data, body);
    }

    // media sent by the bot member is only actionable when its content passes the check
    public final boolean isValidMessage(BubbleItem bubbleItem, ChatroomView view, MessageType type) {
        if (type == MessageType.MEDIA) {
            long botId = getMyMemberId(view);
            long senderId = bubbleItem.getSenderId();
            boolean valid = MediaMessageHelper.hasUploadedUrl(bubbleItem.getContent());
            if (senderId == botId && !valid) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onExcelView(String filePath) {
        ChatroomView view = getAttachedView();
        if (view == null) return;

        Intent intent = new Intent();
        intent.putExtra("key_excel_data", filePath);
        Bundle bundle = intent.getExtras();
        view.startActivityWithBundle(bundle, ExcelViewActivity.class);
    }

    // read status is off for one-to-one, CPaaS and monologue rooms and can be turned off by server config
    public final boolean isReadStatusEnabled(ChatroomEntity entity) {
        // A null entity counts as disabled. The policy value must be a String equal to "YES" in
        // any case, or the feature stays off.
        return entity != null
                && entity.getChatType() != ChatroomType.ONETOONE
                && entity.getChatType() != ChatroomType.BROADCAST_SINGLE
                && entity.getChatType() != ChatroomType.BROADCAST_SINGLE_R
                && entity.getChatType() != ChatroomType.CPAAS_SINGLE
                && entity.getChatType() != ChatroomType.CPAAS_GROUP
                && entity.getChatType() != ChatroomType.MONOLOGUE
                && "YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_READ_STATUS_CHECK));
    }

    @Override
    public void onLinkClick(String link) {
        if (getAttachedView() != null)
            openLink(getAttachedView().getHostActivity(), link);
    }

    /**
     * True for a room of at most two active members in which exactly one bot or exactly one
     * notification bot is a member. Two members with one bot gives true; three members gives false
     * however many bots there are. It hides quote reply and bot items and blocks onReplyClick.
     */
    public final boolean isSingleMemberRoom(ChatroomView view) {
        return view.getChatroomEntity().getActiveMemberCount() <= 2
                && (view.getChatroomMemberInfoManager().getBotMembers() != null
                && view.getChatroomMemberInfoManager().getBotMembers().size() == 1
                || view.getChatroomMemberInfoManager().getNotiBotMembers() != null
                && view.getChatroomMemberInfoManager().getNotiBotMembers().size() == 1);
    }

    @Override
    public void onJsonAction(JSONObject jsonObj) {
        // Passes the JSON object to the presenter unchanged.
        presenter.sendJson(jsonObj);
    }

    @Override
    public void onShowReactionMenu(BaseItemView vi, BubbleItem BubbleItem) {
        Logger2.logWarning("onShowPopupReactionMenu :: bubbleItem : " + BubbleItem.getNumericId(), TAG);
        ChatroomType chatType = ChatroomType.UNKNOWN;
        if (viewRef.get().getChatroomEntity() != null) {
            chatType = viewRef.get().getChatroomEntity().getChatType();
        }
        BubbleMenuPopup.Builder builder = new BubbleMenuPopup.Builder(vi.getContext());
        builder.setAnchor(chatType != ChatroomType.SECURE, vi)
                .setData(BubbleItem)
                .setAnimationStyle(BubbleMenuPopup.PopupAnimationStyle.REFLECT);

        try {
            BubbleMenuPopup popup = builder.build();
            TextBubbleContextMenuHandler h = new TextBubbleContextMenuHandler(vi.getContext(), BubbleItem, chatType);
            popup.setReactionSelectListener(new ChatBubbleActionHandler(this.viewRef.get(), h, listener));
            viewRef.get().onLinkClick(popup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowPollResultClick2() {
        RunOnUiThread.runOnUiThread(this::showPollResult);
    }

    @Override
    public void onPollVoteChanged(boolean isSelected, String pollId) {
        if (getAttachedView() != null) {
            if (isSelected)
                presenter.loadActorStatusList(getAttachedView().getChatroomId(), pollId);
            else presenter.loadParticipants(pollId);
        }
    }

    /**
     * Pushes the fragment into the room info container with left-to-right animations. It is added
     * to the back stack under its className, so Back returns to the previous content.
     */
    public final void showFragment(BaseFragment2 f) {
        FragmentTransaction t = viewRef.get().getChildFragmentManager3().beginTransaction();

        int[] array = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        // The animation lookup is expected to return at least four ids: enter, exit, pop enter and
        // pop exit.
        t.setCustomAnimations(array[0], array[1], array[2], array[3]);

        t.replace(R.id.fragment_container_chat_room_info, f, f.className);
        t.addToBackStack(f.className);
        t.commit();
    }

    @Override
    public void onVChatInterruptModeClick() {
        TestLog.logDebug("onVChatInterruptModeClickListener", TAG);
        // Shows a text bottom sheet explaining interrupt mode; its OK button records the
        // no-more-show preference through onInterruptGuideConfirm.
        MessageBottomSheetDialog b = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        b.setTitleResId(R.string.setting_content_vchat_interrupt_mode);
        b.setFooterResId(R.string.vchat_interrupt_popup_msg);
        b.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        b.setScrollable(false);
        b.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialog, which) -> onInterruptGuideConfirm(dialog, which));
        b.show(viewRef.get().getChildFragmentManager3(), "TAG");
    }

    /**
     * Adds item 2 for replyable, non-recalled messages outside secure rooms.
     */
    public final void addReplyMenuItem(ChatroomType ctp,
            BubbleMenuPopup.Builder builder, TextBubbleContextMenuHandler helper, boolean recalled) {

        if (ctp != ChatroomType.SECURE
                && helper.isReplyable()
                && !recalled) {
            builder.addItem(2);
        }
    }

    @Override
    public void onReadStatusRequest(long id) {
        listener.onMessageUpdated(id);
    }

    /**
     * Adds item 4 whenever the helper reports the message as not pending, with no room type check.
     */
    public final void addEditMenuItem(BubbleMenuPopup.Builder builder, TextBubbleContextMenuHandler helper) {
        if (helper.isNotPending()) {
            builder.addItem(4);
        }
    }

    @Override
    public void onContactClick(View v, String userId,
            CharSequence alias, String phoneNumber) {

        if (!ClickGuard.tryPostDelayed(500L) && !CommonUtils.isSecureGrade()) {
            ChatroomView view = getAttachedView();
            if (view == null) return;

            if (!DeviceUtils.isWifiSignalGood()) {
                view.setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                return;
            }

            // A contact with no alias is reported as not registered and nothing opens.
            if (TextUtils.isEmpty(alias)) {
                view.setInputMode(R.string.not_registered_user);
                return;
            }

            // When the number is an app or bot and the app directory is in use, the fragment is
            // handed to the host activity through ListActionCallback, and nothing opens if the
            // host does not implement it.
            if (ContactUtils.isAppOrBot(phoneNumber) && FeatureGate.usesAppDirectory()) {
                final AppBotWebViewFragment ff = AppBotWebViewFragment.newChatroomInstance(userId,
                        ContactUtils.isBotChannel(phoneNumber),
                        viewRef.get().getChatroomEntity().getServerChatroomId()
                );
                if (getAttachedView().getHostActivity() instanceof ListActionCallback)
                    ((ListActionCallback) getAttachedView().getHostActivity()).onItemMoved(ff);
            } else {
                view.clearInput();

                final Bundle b = new Bundle();
                b.putString("CONTACT_ITEM_ID", userId);
                // The profile fragment gets the room type code so it can adapt to the room it was
                // opened from.
                b.putInt("CONTACT_DIALOG_CHATROOM_TYPE",
                        getAttachedView().getChatType().getCode());

                ContactProfileFragment f = new ContactProfileFragment();
                f.setArguments(b);
                showFragment(f);
            }
        }
    }

    /**
     * Adds item 8 only when every gate passes: helper present, not SECURE, not secure grade,
     * saveable, download enabled by config and by attachment policy, valid message and not blocked
     * by the message's constraint.
     */
    public final void addDownloadMenuItem(ChatroomType chatType, BubbleMenuPopup.Builder popupBuilder,
            TextBubbleContextMenuHandler textHelper, boolean validMem, BubbleItem bubbleItem) {
        // A null bubble or a missing constraint entry counts as not blocked.
        boolean blocked = bubbleItem != null && bubbleItem.getConstraintEntry() != null
                ? bubbleItem.getConstraintEntry().isBlockedDownload() : false;
        if (textHelper != null && chatType != ChatroomType.SECURE && !CommonUtils.isSecureGrade()
                && textHelper.isSaveable2() && ConfigReader.isDownloadAttachmentEnabled()
                && validMem && !blocked && AttachmentUtils.isDownloadAttachmentAllowed()) {
            popupBuilder.addItem(8);
        }
    }

    @Override
    public void onGroupProfileImageClick() {
        Logger2.logWarning("onClickModifyGroupProfileImage :: ", TAG);
        showFragment(ChatroomProfileEditFragment.newInstance(
                viewRef.get().getChatroomEntity()
        ));
    }

    /**
     * Adds item 21 outside monologue rooms when the helper reports the message as recallable.
     */
    public final void addInfoMenuItem(ChatroomType chatType,
            BubbleMenuPopup.Builder popupBuilder, TextBubbleContextMenuHandler textHelper) {

        if (chatType != ChatroomType.MONOLOGUE && textHelper.canRecall()) {
            popupBuilder.addItem(21);
        }
    }

    @Override // Invite
    public void onInviteMemberClick() {
        ChatroomView vw = getAttachedView();
        if (vw == null) return;

        ChatroomEntity entity = vw.getChatroomEntity();

        if (!DeviceUtils.isWifiSignalGood()) {
            vw.setInputMode(R.string.popup_no_network_connection);
            return;
        }

        if (CommonUtils.isSecureGrade() && CallEventListener.getInstance().isInMeeting2()) {
            vw.setInputMode(R.string.can_not_invite_member_during_vchat_for_secure_grade_11);
            return;
        }

        ChatroomType ct = entity.getChatType();
        if (ct.getCode() == ChatroomType.SECURE.getCode()
                && !vw.isReady()) {
            vw.setInputMode(R.string.error_secure_adduser);
            return;
        }

        if (ChatRoomType.toMessageCategory(ct) == ChatRoomType.BROADCAST
                && !vw.isReady())
            return;

        // Current members other than the user are marked fixed in the list passed to the member
        // sheet.
        ArrayList<ChatroomMemberEntity> memberList = vw.getChatroomMemberInfoManager()
                .getMembersExcludingMe(true);
        List<BottomSheetMemberItem> items = new ArrayList<>();
        for (ChatroomMemberEntity member : memberList) {
            BottomSheetMemberItem mi = MemberItemMapper.fromChatroomMember(member);
            mi.setFixed(true);
            items.add(mi);
        }
        showFragment(BottomSheetMembersFactory.createMemberSheet(
                ShareFeatureType.INVITE_CHAT_ROOM.getCode(), items, entity));
    }

    public final void addDeleteMenuItemPlaceholder() {
    }

    @Override
    public void onReadCountClick(long id) {
        String TAG = ChatroomMessageHandler.TAG;
        Logger2.logWarning("onReadCountClickListener()", TAG);

        if (!isReadStatusEnabled(viewRef.get().getChatroomEntity())) {
            Logger2.logWarning("onReadCountClickListener() - disabled", TAG);
            return;
        }

        if (ClickGuard.tryPostDelayed(600L)) return;

        // The fragment gets both the server and the client room ids and the room type code,
        // matching the arguments sendPoll passes.
        final Bundle b = new Bundle();
        b.putLong("EXTRA_MESSAGE_ID", id);
        b.putLong("KEY_SERVER_CHATROOM_ID", viewRef.get().getChatroomEntity().getServerChatroomId());
        b.putLong("EXTRA_CHATROOM_ID", viewRef.get().getChatroomEntity().getClientChatroomId());
        b.putInt("EXTRA_CHAT_TYPE", viewRef.get().getChatroomEntity().getChatType().getCode());

        ReadCountFragment f = new ReadCountFragment();
        f.setArguments(b);
        showFragment(f);
    }

    /**
     * Adds item 3 outside monologue rooms when the helper's isReplyAllowed is true.
     */
    public final void addTranslateMenuItem(ChatroomType ctp,
            BubbleMenuPopup.Builder popupBuilder, TextBubbleContextMenuHandler textHelper) {
        if (ctp == ChatroomType.MONOLOGUE) return;
        if (textHelper.isReplyAllowed()) {
            popupBuilder.addItem(3);
        }
    }

    @Override // Bot::메시지 전송
    public void onAppMessageClick(String msg) {
        Logger2.logWarning("onAppDirectMessageClickListener :: " + msg, TAG);
        ChatroomEntity e = viewRef.get().getChatroomEntity();
        long id = getMyMemberId(viewRef.get());
        presenter.sendBotMessage(MessageType.APP, msg, e, id);
    }

    /**
     * Adds item 1 in group, one-to-one, monologue and secure rooms when the room is not a
     * single-bot room and the bubble can be replied to in that room type. This is the only add
     * check here that lets SECURE through.
     */
    public final void addQuoteReplyMenuItem(BubbleItem bubbleItem, ChatroomView view,
            ChatroomType ctp, BubbleMenuPopup.Builder popupBuilder) {
        if (!isSingleMemberRoom(view) && bubbleItem.canReplyIn(ctp, false)) {
            switch (ctp) {
                case GROUPCHAT:
                case ONETOONE:
                case MONOLOGUE:
                case SECURE:
                    popupBuilder.addItem(1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBubbleAction(BaseItemView vi, int position, boolean ownMessage, BubbleItem BubbleItem) {
        if (getAttachedView() == null) return;
        viewRef.get().showBubbleMenu(vi, position, ownMessage, BubbleItem);
    }

    public final void addReservedMenuItem(BubbleItem bubbleItem,
            ChatroomType ctp, BubbleMenuPopup.Builder popupBuilder) {
        if (ctp != ChatroomType.SECURE && bubbleItem.isReserved())
            popupBuilder.addItem(26);
    }

    @Override
    public void onResendClick(BubbleItem BubbleItem) {
        if (BubbleItem == null) return;
        long id = BubbleItem.getNumericId();
        ChatroomEntity c = viewRef.get().getChatroomEntity();
        ChatroomMemberInfoManager m = viewRef.get().getChatroomMemberInfoManager();
        int count = c.getActiveMemberCount();
        int total = m.getMemberCount();

        // Outside monologue rooms a resend needs more than one active member in the entity and
        // more than one member in the manager; otherwise "no contacts" is shown.
        if ((c.getChatType() != ChatroomType.MONOLOGUE)
                && (count <= 1 || total <= 1)) {
            viewRef.get().setInputMode(com.lansabex.docviewer.R.string.no_contacts);
            return;
        }

        String filePath = BubbleItem.getLocalPath();
        Logger2.logWarning("onSendFailRefreshClickListener " + filePath, TAG);

        MediaMessageExtra msgExtra = null;
        // Only media other than stickers needs a local file; other types are resent with a null
        // extra.
        if (BubbleItem.getContentType() == MessageType.MEDIA
                && BubbleItem.getMediaType() != ChatMessageType.STICON) {
            if (filePath == null) {
                viewRef.get().setInputMode(R.string.no_file_are_available);
                return;
            }

            // Uri.parse(...).getPath() accepts both a file URI and a plain path, so either form of
            // local path can be checked for existence.
            File file = new File(Uri.parse(filePath).getPath());
            if (!file.exists()) {
                Logger2.logWarning("Such a file do NOT exit", TAG);
                viewRef.get().setInputMode(R.string.no_file_are_available);
                return;
            }

            msgExtra = MediaMessageExtra.create()
                    .setFileUri(filePath)
                    .setInfo(BubbleItem.getRemotePath())
                    .setType(BubbleItem.getMediaType());
        }

        presenter.sendMessage(id, BubbleItem.getContent(),
                BubbleItem.getContentType(), msgExtra, c, m
        );
    }

    public final void addUnsendMenuItem(BubbleItem BubbleItem,
            ChatroomType ctp, BubbleMenuPopup.Builder popupBuilder) {
        if (ctp != ChatroomType.SECURE && BubbleItem.isReserved())
            popupBuilder.addItem(25);
    }

    @Override
    public void onNcustomInputClick(long msgId, String hint, String key, boolean isImmediatelySend,
            NcustomInputActionJsonEntry action, long messageId) {
        ChatroomView view = getAttachedView();
        if (view == null) return;

        Log.d("Table",
                "[CF] Click - mId : " + msgId + ", hint : " + hint + ", key : " + key + ", isImmediatelySend: "
                        + isImmediatelySend + ", action: " + action);
        if (!TextUtils.isEmpty(key)) {
            if (isImmediatelySend) {
                if (action != null) {
                    // msgId becomes the image key id and the key becomes the type or button name,
                    // while messageId goes to hidden messages.
                    handleNcustomAction(view, action.getType(), action.getData(), msgId, key, messageId);
                } else {
                    MentionRequest request = new MentionRequest(MessageType.TEXT, key, messageId);
                    presenter.sendComposedMessage(request);
                }
            } else {
                if (!TextUtils.isEmpty(hint)) {
                    view.getInputEditText().inputEdit.setHint(hint);
                }
                // A trailing space is appended so the user can type right after the key.
                view.getInputStatusModel().setText(key + " ");
            }
        }
    }

    @Override
    public void onPollClick(String pollId, boolean removed) {
        Logger2.logWarning("onPollClickListener()" + removed, TAG);
        if (removed) {
            ChatroomDialogs.showRemovePollDialog(viewRef.get());
        } else if (!DeviceUtils.isWifiSignalGood()) {
            viewRef.get().setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        } else {
            presenter.showPollInfo(this, viewRef.get().getChatroomEntity().getServerChatroomId(), pollId);
        }
    }

    /**
     * Adds item 18 when the helper reports revokable, otherwise 19 when editable. It needs
     * important messages enabled, a non-secure, non-single-bot room and one of the listed types.
     */
    public final void addBotMenuItem(ChatroomView vw, ChatroomType ctp,
            BubbleMenuPopup.Builder builder, TextBubbleContextMenuHandler textHelper) {

        if (CommonUtils.isImportantMessageEnabled()
                && ctp != ChatroomType.SECURE && !isSingleMemberRoom(vw)) {
            switch (ctp) {
                case GROUPCHAT:
                case ONETOONE:
                case BROADCAST:
                case BROADCAST_SINGLE:
                case BROADCAST_SINGLE_R:
                case CPAAS_GROUP:
                case CPAAS_SINGLE:
                case MONOLOGUE:
                    if (textHelper.isRevokable())
                        builder.addItem(18);
                    else if (textHelper.isEditable())
                        builder.addItem(19);
            }
        }
    }

    @Override
    public void onReplyClick(BaseItemView vi, BubbleItem bubbleItem) {
        Logger2.logWarning("onReplyMessagelistener messageId : " + bubbleItem.getNumericId(), TAG);
        ChatroomView view = getAttachedView();
        if (view == null) return;
        if (isSingleMemberRoom(view)) return;

        view.getInputStatusModel().setQuoteTarget(
                new TextBubbleContextMenuHandler(vi.getContext(), bubbleItem, view.getChatType()).getReplyData());
        view.getInputStatusModel().setReplyMode(true);
        view.showBubbleDialog(ListMode.NORMAL);
    }

    /**
     * Adds item 29 under the same rules as addCopyMenuItem, except that only TEXT and UPDATED_TEXT
     * qualify; other content that merely holds text does not.
     */
    public final void addNoticeMenuItem(BubbleItem BubbleItem,
            ChatroomType chatType, BubbleMenuPopup.Builder popupBuilder) {

        if (chatType != ChatroomType.SECURE
                && (BubbleItem.getContentType() == MessageType.TEXT ||
                BubbleItem.getContentType() == MessageType.UPDATED_TEXT)
                && BubbleItem.getSendStatus() == MessageStatus.SUCCESS.getValue()
                && BubbleItem.getMessageState() == RecallState.UNDEFINED)
            popupBuilder.addItem(29);
    }

    /**
     * Adds item 27 outside secure rooms when quick reactions are enabled, the message was sent
     * successfully, was not recalled and already has at least one reaction.
     */
    public final void addQuickReactionMenuItem(BubbleItem BubbleItem,
            ChatroomType ctp, BubbleMenuPopup.Builder popupBuilder) {

        if (ctp != ChatroomType.SECURE
                && BubbleReaction.isQuickReactionEnabled()
                && BubbleItem.getSendStatus() == MessageStatus.SUCCESS.getValue()
                && BubbleItem.getMessageState() == RecallState.UNDEFINED
                && BubbleItem.hasAnyReaction())
            popupBuilder.addItem(27);
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onLongClickContent(View vw, String key, String msgBody) {
    }

    @Override
    public void onClickFunctionButton(String entryEntry) {
    }
}
