/*
 * Shows one chat message's image or video in a swipeable pager, with the sender, send time,
 * caption, a save button and a footer of message actions. initViews starts an asynchronous query
 * for the message. Its result, in queryListener, fills the inherited items list, picks the current
 * page, then runs updatePageContent, bindImportantMsgDetails and applySaveButtonVisibility in that
 * order. If that query has no rows, the page is built from the important-message record found
 * through the server chat room id. Download events update each item's progress and path, and page
 * changes move currentIndex and refresh the caption and save button.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.media.gallery.view.ContentViewGroup;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.util.List;

public class SavedImagePagerFragment extends BaseMediaPagerFragment implements View.OnClickListener, DownloadListener {
    public final String logTag = SavedImagePagerFragment.class.getSimpleName();

    // -------------------------------
    // View
    // -------------------------------
    public ProfileImageView profileImageView;
    public TextView senderNameView;
    public TextView sendTimeView;

    public LinearLayout detailsFooter;

    public ViewPager filterPager;
    public MediaPagerAdapter pagerAdapter;

    public TextView descriptionView;
    public View descriptionLayout;
    public View menuLayout;
    public ImageView saveImageButton;

    /**
     * True while toggleView has slid the menu and description out of sight. updatePageContent and
     * updateSaveButtonState read it so a page change keeps those layouts hidden or shown to match.
     */
    public boolean isCollapsed;

    /**
     * Created once in onCreate and registered with the shared messaging event helper. It must be
     * unregistered in onDestroy with the same instance.
     */
    public ImportantMsgSubscriber eventSubscriber;

    /**
     * Receives the result of the query that initViews starts with token 2. Any other token, or a
     * null cursor, is ignored.
     */
    public final ChatMemberQueryHandler.QueryCompleteListener queryListener = new ChatMemberQueryHandler.QueryCompleteListener() {
        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (token != 2 || cursor == null) {
                return;
            }

            // The outer finally closes the query cursor on every path past the null check,
            // including the early returns and the fallback branch.
            try {
                if (cursor.getCount() != 0) {
                    // Row order in the adapter is already set here, so notifyDataSetChanged must
                    // run before setCurrentItem or the pager could select an index it does not
                    // know yet. Passing false jumps to the page without a scroll animation.
                    int index = loadPagerItemsFromCursor(cursor);
                    currentIndex.set(index);
                    pagerAdapter.notifyDataSetChanged();
                    filterPager.setCurrentItem(index, false);
                    updatePageContent();
                    bindImportantMsgDetails();
                    applySaveButtonVisibility();
                    return;
                }

                // No chat message found: fall back to the important message of the server chat room
                Cursor svrChatroom = ChatMessageQueries.getSvrChatroomId(CommonApplication.getAppContext().getContentResolver(), roomId);
                // This repeats queryServerChatRoomId inline, so it works on the fallback path
                // before any item exists. A missing row or an exception leaves the pager empty and
                // just returns.
                long serverChatroomId;
                try {
                    if (svrChatroom == null || !svrChatroom.moveToFirst()) {
                        Logger2.logError("QUERY_IMAGE_VIDEO_ONLY_ONE_FILE svrChatroom is null", logTag);
                        return;
                    }
                    serverChatroomId = svrChatroom.getLong(svrChatroom.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));

                } catch (Exception e) {
                    Logger2.logException(e, logTag);
                    return;

                } finally {
                    if (svrChatroom != null) {
                        svrChatroom.close();
                    }
                }

                try (Cursor imCursor = ChatMessageQueries.getImMessageBySvrChatroomAndId(
                        CommonApplication.getAppContext().getContentResolver(),
                        messageId, serverChatroomId
                )) {
                    if (imCursor != null && imCursor.moveToFirst()) {
                        ImportantMsgItem item = MessageDateUtil.cursorToImportantMsgItem(imCursor);
                        // The single record becomes the only new item. Its index comes from the
                        // scan in addImportantMsgItem, and is 0 when the opened message was not
                        // added.
                        int index = addImportantMsgItem(item);
                        currentIndex.set(index);
                        pagerAdapter.notifyDataSetChanged();
                        filterPager.setCurrentItem(index, false);
                        updatePageContent();
                        bindImportantMsgDetails();
                        applySaveButtonVisibility();
                    } else {
                        Logger2.logError("onProgressUpdated() important msg data is null", logTag);
                    }

                } catch (Exception e) {
                    Logger2.logException(e, logTag);
                }

            } finally {
                cursor.close();
            }
        }

        @Override
        public void onUpdateComplete(int token, Object cookie, int result) {
        }

        @Override
        public void onDeleteComplete(int token, Object cookie, int result) {
        }

        @Override
        public void onInsertComplete(int token, Object cookie, Uri uri) {
        }
    };


    // -------------------------------
    // Binding / Initialization
    // -------------------------------

    public class ImportantMsgSubscriber {

        /**
         * Called by the shared messaging helper once the subscriber is registered in onCreate.
         * Only the details-refresh state is handled; other refresh states are ignored.
         */
        @MethodMarker
        public void onImportantMsgChanged(MessagingEvents.RefreshEvent event) {
            Logger2.logError("onImportantMsgChanged() :: event --> [[[[[[[" + AesCipherUtil.encrypt(event.getState().toString()) + "]]]]]]]]", logTag);
            if (event.getState() == MessagingEvents.RefreshEvent.RefreshType.REFRESH_DETAILS_MESSAGE) {
                // A null footer means initViews has not run yet, so there are no views to bind.
                if (detailsFooter == null) return;
                // The events come on the poster's (worker) thread: the views change on the main thread.
                RunOnUiThread.runOnUiThread(SavedImagePagerFragment.this::bindImportantMsgDetails);
            }
        }

        /**
         * Runs for download progress, success and failure of any message. The item and its page
         * view are looked up by message id, and either may be absent when the message is not in
         * this pager or its page is not laid out.
         */
        @MethodMarker
        public void onProgressUpdated(MessagingEvents.MediaUploadEvent event) {

            long msgId = event.getId();

            if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_PROGRESS) {

                MediaItem2 mediaItem = findItemById(msgId);
                if (mediaItem != null) {
                    // For progress events the error code field carries the progress value stored
                    // on the item.
                    mediaItem.setProgress(event.getErrorCode());
                }

                ContentViewGroup imageLayout = pagerAdapter.findContentView(msgId);
                if (imageLayout != null) {
                    imageLayout.refreshProgress();
                }

            } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_SUCCESSED) {

                // On success the error message field carries the local path of the downloaded
                // file. It becomes the item's download path, and updatePageContent then re-checks
                // whether the save button can be enabled.
                String fullPath = event.getErrorMessage();
                MediaItem2 mediaItem = findItemById(msgId);

                if (mediaItem != null) {
                    mediaItem.setProgress(100);
                    mediaItem.setDownloadPath(fullPath);
                }

                ContentViewGroup imageLayout = pagerAdapter.findContentView(msgId);
                if (imageLayout != null) {
                    imageLayout.onDownloadSucceeded();
                }

                updatePageContent();

            } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED) {
                MediaItem2 mediaItem = findItemById(msgId);
                if (mediaItem != null) {
                    // Progress is reset to 0, so a later retry starts from an empty bar. The toast
                    // and warning only appear when the failed message's page view exists.
                    mediaItem.setProgress(0);
                }

                ContentViewGroup imageLayout = pagerAdapter.findContentView(msgId);
                if (imageLayout != null) {
                    imageLayout.onDownloadFailed();

                    if (event.getErrorType() == MessagingEvents.MediaUploadEvent.MediaUploadFailure.DOWNLOAD_FAILED_INVALID_URL) {
                        ToastUtil.showResToastDedup(getContext(), R.string.invalid_url);
                    }

                    Logger2.logWarning("onProgressUpdated do.", logTag);
                }
            }
        }
    }

    /**
     * Arguments are attached before the fragment is shown, and the base class reads the room,
     * message and chat type from them.
     */
    public static SavedImagePagerFragment newInstance(Bundle arguments) {
        SavedImagePagerFragment fragment = new SavedImagePagerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Hands a footer action to the first fragment in the parent manager of either known type,
     * passing the clicked view's tag as the action name. The loop stops at the first match, and
     * nothing happens when neither type is present. The tag must be a String or the cast throws.
     */
    private void dispatchItemClick(ImportantMsgItem item, View clickedView) {
        List<Fragment> fragmentList = getParentFragmentManager().getFragments();

        for (Fragment parentFragment : fragmentList) {
            if (parentFragment instanceof SavedMessagesFragment2) {
                ((SavedMessagesFragment2) parentFragment).filterCurrentPage((String) clickedView.getTag(), item);
                break;

            } else if (parentFragment instanceof ImportantMsgFragment) {
                ((ImportantMsgFragment) parentFragment).onMenuOption((String) clickedView.getTag(), item);
                break;
            }
        }
    }

    /**
     * Looks up the server id for roomId. It returns -1 when there is no row or the query throws,
     * and the cursor is closed in finally on every path.
     */
    public final long queryServerChatRoomId() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Cursor svrChatroom = ChatMessageQueries.getSvrChatroomId(resolver, roomId);

        try {
            if (svrChatroom != null && svrChatroom.moveToFirst()) {
                return svrChatroom.getLong(svrChatroom.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
            } else {
                Logger2.logError("getServerChatRoomId svrChatroom is null", logTag);
            }

        } catch (Exception e) {
            Logger2.logException(e, logTag);

        } finally {
            if (svrChatroom != null) {
                svrChatroom.close();
            }
        }

        return -1L;
    }

    @Override
    public void onPageMove2(Point startPos, Point endPos, Rect targetRect, Bitmap profileBitmap, boolean isSecretTalk) {
    }

    /**
     * Keeps the shared currentIndex in step with the pager before the adapter and page content
     * read it.
     */
    @Override
    public void onPageChanged(int position) {
        Logger2.logWarning("onPageSelected : " + position, logTag);

        currentIndex.set(position);
        pagerAdapter.onPageChanged();
        updatePageContent();
    }

    /**
     * Reads rows from the cursor's current position to its end. A fresh cursor sits before the
     * first row, so every row is read. A row becomes a MediaItem2 only when isUnplayable and
     * needsReload both return true for it. The return value is whatever findCurrentIndex reports
     * for the filled list.
     */
    public final int loadPagerItemsFromCursor(Cursor cursor) {
        while (cursor.moveToNext()) {

            long messageId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
            String content = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
            String path = cursor.getString(cursor.getColumnIndex(MediaColumn.DOWNLOAD_PATH.getColumnName()));
            ChatMessageType mediaType = ChatMessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MediaColumn.TYPE.getColumnName())));
            long receiveTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
            int recall = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.RECALL.getValue()));
            ConstraintEntry mediaConstraint = MediaMessageHelper.getMediaConstraint(content);


            MediaItem2 item = new MediaItem2(messageId, content, path, mediaType, receiveTime, roomId, recall, chatType, mediaConstraint);

            Logger2.logWarning("addPagerItem() [" + item + "]", logTag);

            String synchMobileinterval = RemoteConfigFlags.getMobileLocalBackupDuration();
            // The backup window in days comes from remote config and is 3 when unset. For example,
            // with 3 the cutoff is the time three days back. A non-numeric value makes
            // Integer.parseInt throw out of this loop.
            int duration = (synchMobileinterval != null) ? Integer.parseInt(synchMobileinterval) : 3;
            long threeDaysBefore = daysAgoCalendar(duration).getTimeInMillis();


            if (isUnplayable(content, MediaMessageHelper.getFileSender(content))) {
                if (needsReload(messageId, receiveTime, threeDaysBefore, path)) {
                    items.add(item);
                }
            }
        }

        return findCurrentIndex();
    }

    // Adds the important message as a pager item and returns the index of the current message
    public final int addImportantMsgItem(ImportantMsgItem importantMsgItem) {
        long messageId = importantMsgItem.getMsgId();
        String content = importantMsgItem.getTextContent();
        String path = importantMsgItem.getMediaUrl();
        ChatMessageType mediaType = importantMsgItem.getMediaType();
        long receiveTime = importantMsgItem.getMessageTime();

        ConstraintEntry mediaConstraint = MediaMessageHelper.getMediaConstraint(importantMsgItem.getMediaJson().toString());

        // The item is added only when one of four content cases holds and it passes the same test
        // in each. The cases are no sender value, a valid client type, a restricted download type,
        // or an uploaded URL containing "streaming". The test passes when the item is the opened
        // message, was received after the cutoff, or has a non-empty path without "thumbnail/". A
        // message from five days ago with a 3-day window and a path under thumbnail/ is skipped
        // unless it is the opened one.
        MediaItem2 item = new MediaItem2(messageId, content, path, mediaType, receiveTime, roomId, -1, chatType, mediaConstraint);

        Logger2.logWarning("addPagerItemForImportantMsg() [" + item + "]", logTag);

        String synchMobileinterval = RemoteConfigFlags.getMobileLocalBackupDuration();
        int duration = (synchMobileinterval != null) ? Integer.parseInt(synchMobileinterval) : 3;
        long threeDaysBefore = super.daysAgoCalendar(duration).getTimeInMillis();

        // This local shadows the inherited currentIndex, which the caller sets from the return
        // value. It stays 0 when the opened message id is not in items.
        int currentIndex = 0;
        String uploadUrl = MediaMessageHelper.getFileSender(content);

        if (null != uploadUrl) {
            if (MediaMessageHelper.isValidClientType(uploadUrl)) {
                if (super.messageId == messageId) {
                    items.add(item);
                } else {
                    if (receiveTime > threeDaysBefore) {
                        items.add(item);
                    } else {
                        if (!TextUtils.isEmpty(path) && !path.contains("thumbnail/")) {
                            items.add(item);
                        }
                    }
                }

            } else {
                if (MediaMessageHelper.isDownloadTypeRestricted(content)) {
                    if (super.messageId == messageId) {
                        items.add(item);
                    } else {
                        if (receiveTime > threeDaysBefore) {
                            items.add(item);
                        } else {
                            if (!TextUtils.isEmpty(path) && !path.contains("thumbnail/")) {
                                items.add(item);
                            }
                        }
                    }

                } else {
                    // Reached only when the sender value is not a valid client type and the
                    // download type is not restricted. Here only streaming URLs are eligible, and
                    // any other URL adds nothing.
                    uploadUrl = MediaMessageHelper.getUploadedUrl(content);
                    if (uploadUrl.contains("streaming")) {
                        if (super.messageId == messageId) {
                            items.add(item);
                        } else {
                            if (receiveTime > threeDaysBefore) {
                                items.add(item);
                            } else {
                                if (!TextUtils.isEmpty(path) && !path.contains("thumbnail/")) {
                                    items.add(item);
                                }
                            }
                        }
                    }

                }
            }
        } else {
            if (super.messageId == messageId) {
                items.add(item);
            } else {
                if (receiveTime > threeDaysBefore) {
                    items.add(item);
                } else {
                    if (!TextUtils.isEmpty(path) && !path.contains("thumbnail/")) {
                        items.add(item);
                    }
                }
            }
        }

        // The scan covers the whole list, not just the item added above, and stops at the first
        // entry whose id equals the opened message id.
        for (int i = 0; i < items.size(); i++) {
            MediaItem2 itemTemp = items.get(i);
            if (itemTemp != null) {
                if (itemTemp.getMessageId() == super.messageId) {
                    Logger2.logWarning("CurrentIndex : " + i, logTag);
                    currentIndex = i;
                    break;
                }
            }
        }

        return currentIndex;
    }

    /**
     * Decides the save button for the opened message, with the first matching rule winning. A
     * secure grade hides it. A bot sender hides it unless the image is downloadable. When
     * downloads are blocked or switched off remotely, only a downloadable image type shows it.
     * Otherwise a streaming URL hides it and anything else shows it.
     */
    public final void applySaveButtonVisibility() {
        String mContent = getMessageContent(messageId);
        boolean isDn = MediaMessageHelper.isDownloadableImage(mContent);
        String senderId = getSenderName(messageId);

        Logger2.logWarning(
                "mMessageId : " + messageId +
                        ", getUploadedUrl: " + getMediaUrl(messageId) +
                        ", streaming: " + (getMediaUrl(messageId) == null ? "" : getMediaUrl(messageId).contains("streaming")) +
                        ", isDn :" + isDn +
                        ", senderId : " + senderId +
                        ", mBotMemberID :" + botMemberId, logTag);

        // 시크릿 정보 확인
        boolean isSecure = CommonUtils.isSecureGrade();
        if (isSecure) {
            saveImageButton.setVisibility(View.GONE);

        } else if (senderId != null && senderId.equalsIgnoreCase(String.valueOf(botMemberId)) && !isDn) {
            // 로봇이 보낸 메시지는 저장버튼 생성 x
            saveImageButton.setVisibility(View.GONE);

        } else {
            if (MediaMessageHelper.isBlockedDownload(mContent) || !RemoteConfigFlags.isDownloadAttachmentEnabled()) {
                // 여기서 사진이냐 비디오냐 확인
                if (AttachmentUtils.isDownloadableImageType(getMediaPath(messageId))) {
                    saveImageButton.setVisibility(View.VISIBLE);
                } else {
                    saveImageButton.setVisibility(View.GONE);
                }

            } else {
                if (getMediaUrl(messageId) != null && getMediaUrl(messageId).contains("streaming")) {
                    // 콘텐츠타입이 스트리밍형태일 경우
                    saveImageButton.setVisibility(View.GONE);
                } else {
                    saveImageButton.setVisibility(View.VISIBLE);
                }
            }
        }


        // A secure chat room hides the button whatever the rules above chose, so this check must
        // stay after them.
        if (chatType == ChatroomType.SECURE) {
            saveImageButton.setVisibility(View.GONE);
        }

        // The listener is set even when the button is hidden, so a later updateSaveButtonForPage
        // can show it without rewiring.
        saveImageButton.setOnClickListener(this);
    }

    /**
     * Returns null when the server chat room id is not positive, which covers the -1 failure
     * value, when no record matches, or when the query throws.
     */
    public final ImportantMsgItem queryImportantMsgItem() {
        ImportantMsgItem ret = null;
        long serverChatroomId = queryServerChatRoomId();
        if (serverChatroomId <= 0L) {
            return ret;
        }

        try (Cursor cursor = ChatMessageQueries.getImMessageBySvrChatroomAndId(
                CommonApplication.getAppContext().getContentResolver(),
                messageId, serverChatroomId
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                ret = MessageDateUtil.cursorToImportantMsgItem(cursor);
            }

        } catch (Exception e) {
            Logger2.logException(e, logTag);
        }

        return ret;
    }

    /**
     * A missing record pops this fragment off the back stack. A details refresh for a message that
     * no longer exists therefore closes the viewer.
     */
    public final void bindImportantMsgDetails() {
        ImportantMsgItem msgItem = queryImportantMsgItem();
        if (msgItem == null) {
            getParentFragmentManager().popBackStack();
            return;
        }

        ProfileImageLoader.loadBuddyProfileImage(profileImageView, Long.toString(msgItem.getSenderId()), msgItem.getSenderProfileUrl());
        senderNameView.setText(ChatTextUtil.pickDisplayName(msgItem.getSenderLocalName(), msgItem.getSenderGlobalName()));

        String timeStr = DateFormatUtil.getTimeFormat(msgItem.getMessageTime()).format(msgItem.getMessageTime());
        sendTimeView.setText(timeStr);

        // The record is kept as the footer's tag, and the click lambda captures it, so actions act
        // on the message bound here.
        detailsFooter.setTag(msgItem);

        SavedMsgFooterHolder msgFooterHolder = SavedMsgFooterHolder.inflate(detailsFooter);
        msgFooterHolder.bind(msgItem).setClickListener(v -> dispatchItemClick(msgItem, v));
    }

    /**
     * Must run before the query result arrives, because queryListener uses pagerAdapter,
     * filterPager and the other views it assigns. The adapter gets the same items list and
     * currentIndex object, so changes made elsewhere in this fragment are what it shows.
     */
    public final void initViews(View rootView) {
        pagerAdapter = new MediaPagerAdapter(items, currentIndex, pageMoveListener);
        filterPager = rootView.findViewById(R.id.filter_pager);
        filterPager.setOffscreenPageLimit(1);
        filterPager.setAdapter(pagerAdapter);
        filterPager.addOnPageChangeListener(pageChangeListener);

        profileImageView = rootView.findViewById(R.id.profileImageView);
        senderNameView = rootView.findViewById(R.id.tv_important_msg_sender_name);
        sendTimeView = rootView.findViewById(R.id.tv_important_msg_send_time);

        descriptionView = rootView.findViewById(R.id.description);
        descriptionLayout = rootView.findViewById(R.id.description_layout);
        menuLayout = rootView.findViewById(R.id.menuLayout);

        saveImageButton = rootView.findViewById(R.id.menu_save_image);
        // The button starts hidden and stays so until the query result or a page update decides
        // its state.
        saveImageButton.setVisibility(View.GONE);

        ImageView closeButton = rootView.findViewById(R.id.menu_close);
        detailsFooter = rootView.findViewById(R.id.saved_image_details_footer);

        closeButton.setOnClickListener(this);

        // The query is asynchronous, and its rows arrive in queryListener under token 2.
        AsyncQueryHandler queryHandler = new ChatMemberQueryHandler(getContext().getContentResolver(), queryListener);
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        // The selection binds the room id and message id to its two placeholders. It keeps only
        // image or video rows, and drops recalled rows unless the current user sent them. For
        // example, a recalled image from another member yields no rows, which sends queryListener
        // to its fallback path.
        StringBuilder select = new StringBuilder();
        select.append(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()).append(" =?  AND ");
        select.append(ChatMessageKey.MESSAGE_ID.getValue()).append(" = ?  AND ");
        select.append("( ").append(MediaColumn.TYPE).append(" = ").append(ChatMessageType.IMAGE.getCode()).append(" OR ").append(MediaColumn.TYPE).append(" = ").append(ChatMessageType.VIDEO.getCode()).append(" ) ").append(" AND ");
        select.append("( ").append(ChatMessageKey.RECALL).append(" != ").append(RecallState.RECALL_SUCCESS.getCode()).append(" OR ").append(ChatMessageKey.SENDER).append(" = ").append(lifeCycleModule.getUserId()).append(" ) ");

        StringBuilder order = new StringBuilder();
        // Rows are ordered by status code, then receive time, then message id.
        order.append(ChatMessageKey.STATUS_CODE.getValue()).append(", ").append(ChatMessageKey.RECEIVE_TIME.getValue());
        order.append(", ").append(ChatMessageKey.MESSAGE_ID);

        queryHandler.startQuery(2, null, MessagingProvider.UriType.CHAT_MESSAGE_FOR_CHAT_ROOM.buildUri(), null,
                select.toString(), new String[]{Long.toString(roomId), Long.toString(messageId)}, order.toString());
    }

    /**
     * Acts only when position is the current page, so an update for a page that is no longer shown
     * is dropped. It uses the same rules as applySaveButtonVisibility for the given message. The
     * enabled flag is applied before the secure-room override, so a hidden button can still be
     * enabled.
     */
    public void updateSaveButtonForPage(int position, boolean enabled, long messageId) {
        String mContent = getMessageContent(messageId);
        boolean isDn = MediaMessageHelper.isDownloadableImage(mContent);
        String senderId = getSenderName(messageId);


        if (currentIndex.get() == position) {
            // 시크릿 정보 확인
            boolean isSecure = CommonUtils.isSecureGrade();

            if (isSecure) {
                saveImageButton.setVisibility(View.GONE);

            } else if (senderId != null && senderId.equalsIgnoreCase(String.valueOf(botMemberId)) && !isDn) {
                // 로봇이 보낸 메시지는 저장버튼 생성 x
                saveImageButton.setVisibility(View.GONE);

            } else {
                if (MediaMessageHelper.isBlockedDownload(mContent) || !RemoteConfigFlags.isDownloadAttachmentEnabled()) {

                    // 여기서 사진이냐 비디오냐 확인
                    if (AttachmentUtils.isDownloadableImageType(getMediaPath(messageId))) {
                        saveImageButton.setVisibility(View.VISIBLE);
                    } else {
                        saveImageButton.setVisibility(View.GONE);
                    }


                } else {

                    if (getMediaUrl(messageId) != null && getMediaUrl(messageId).contains("streaming")) {
                        saveImageButton.setVisibility(View.GONE);
                    } else {
                        saveImageButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            saveImageButton.setEnabled(enabled);

            if (chatType == ChatroomType.SECURE) {
                saveImageButton.setVisibility(View.GONE);
            }
        }
    }

    // -------------------------------
    // Page Interaction
    // -------------------------------

    public final void updateSaveButtonState(String fullPath, long messageId) {
        if (!TextUtils.isEmpty(fullPath) && !fullPath.contains("thumbnail/")) {
            String saveFile = fullPath.replaceAll("file:///", "/");
            File file = new File(saveFile);

            updateSaveButtonForPage(currentIndex.get(), file.exists(), messageId);

        } else {
            updateSaveButtonForPage(currentIndex.get(), false, messageId);
        }

        // Re-applies the collapsed state, since updateSaveButtonForPage may change views inside
        // the menu.
        if (isCollapsed) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    // -------------------------------
    // Update Logic
    // -------------------------------

    public final void updatePageContent() {
        int index = currentIndex.get();

        MediaItem2 item = items.get(index);

        String fullPath = item.getDownloadPath();
        long messageId = item.getMessageId();

        if (!TextUtils.isEmpty(item.getContent())) {
            // For translated messages with at least three parts, only the first and third are
            // kept, joined by a newline.
            if (item.getContent().contains("<!-- TRANS SEPERATOR -->")) {
                String[] arrOriSrc = ChatTextUtil.splitTransMessages(item.getContent());
                if (arrOriSrc != null && arrOriSrc.length >= 3) {
                    item.setContent(arrOriSrc[0] + "\n" + arrOriSrc[2]);
                }
            }

            // The cleaned text is written back into the item. Later calls for the same page
            // therefore start from text that has already been split, normalized and converted.
            item.setContent(StringUtils.normalize(item.getContent()));
            item.setContent(ChatTextUtil.htmlToPlainText(item.getContent()));
            descriptionView.setVisibility(View.VISIBLE);
            // Emoticons are drawn at 20dp, and wrap-content params let the caption shrink or grow
            // to fit the new text.
            descriptionView.setText(EmoticonParser.buildEmoticonSpannable(getContext(), item.getContent(), (int) DeviceUtils.dpToPx(20.0f)));
            descriptionView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        } else {
            descriptionView.setText("");
            descriptionView.setVisibility(View.GONE);
        }

        if (isCollapsed) {
            descriptionLayout.setVisibility(View.GONE);

        } else {
            descriptionLayout.setVisibility(View.VISIBLE);
        }

        updateSaveButtonState(fullPath, messageId);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.menu_close) {
            try {
                getFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (vId == R.id.menu_save_image) {
            requestStoragePermission();
        }
    }

    // -------------------------------
    // Lifecycle
    // -------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The download listener and event subscriber added here must both be removed in onDestroy,
        // or this fragment keeps getting callbacks after it is gone.
        super.onCreate(savedInstanceState);
        if (eventSubscriber == null) {
            eventSubscriber = new ImportantMsgSubscriber();
        }
        TransferNotifier.addDownloadListener(this);

        MessagingEvents.getSharedHelper().register(eventSubscriber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_saved_image_pager_v2, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases work registered under the hash of the shared currentIndex object, then detaches
        // both listeners before flushing the adapter.
        WorkerRegistry.release(currentIndex.hashCode());
        TransferNotifier.removeDownloadListener(this);
        MessagingEvents.getSharedHelper().unregister(eventSubscriber);

        pagerAdapter.flush();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only when currentIndex is within items and the item has a positive
        // message id, so the fragment can be rebuilt on that message. Nothing is stored while the
        // list is still empty.
        MediaItem2 curItem = (items.size() > currentIndex.get()) ? items.get(currentIndex.get()) : null;
        if (curItem != null) {
            if (curItem.getMessageId() > 0) {
                outState.putLong("message_id", curItem.getMessageId());
                outState.putLong("room_id", roomId);
                outState.putInt("chat_type", chatType.getCode());
                outState.putLong("bot_member_id", botMemberId);
            }

        } else {
            Logger2.logWarning("onSaveInstanceState() curItem is null.", logTag);
        }

        super.onSaveInstanceState(outState);
    }

    // -------------------------------
    // Animation
    // -------------------------------

    @Override
    public void toggleView() {
        // Collapsing slides the menu up by its full height and the description down by its full
        // height, then hides both. Expanding reverses the same moves.
        if (!isCollapsed) {
            animateSlideIn(menuLayout, 0.0f, -1.0f, View.GONE);
            animateSlideIn(descriptionLayout, 0.0f, 1.0f, View.GONE);

            isCollapsed = true;

        } else {
            animateSlideIn(menuLayout, -1.0f, 0.0f, View.VISIBLE);
            animateSlideIn(descriptionLayout, 1.0f, 0.0f, View.VISIBLE);

            isCollapsed = false;
        }
    }
}
