/*
 * Shows a full-screen, swipeable pager of one chat room's image and video messages. initViews
 * builds the adapter over the shared items list and currentIndex, then starts an async query with
 * token 1. queryListener filters the returned rows into items, picks the starting page and
 * refreshes the page info. Page swipes, the arrow buttons and download events all lead to
 * refreshPageInfo, which updates the index, sender, date, arrows and save/share menus for the item
 * at currentIndex. toolbarHidden is shared state: toggleView flips it, and each refresh re-applies
 * it so that a refresh does not bring back hidden layouts.
 */
package unnamed;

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
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.resource.media.gallery.ScrollRectView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.main.media.gallery.view.ContentViewGroup;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.MessagingEvents.MediaUploadEvent;
import unnamed.MessagingEvents.MediaUploadEvent.MediaOperationType;
import unnamed.MessagingEvents.MediaUploadEvent.MediaUploadFailure;

public class ImagePagerFragment extends BaseMediaPagerFragment implements View.OnClickListener {
    private MediaPagerAdapter adapter;
    private TextView indexView;
    private ViewPager pager;
    private ScrollRectView scrollRectView;

    private TextView descriptionView;
    private TextView messageTimeView;

    private View descriptionLayout;
    private View menuLayout;
    private boolean toolbarHidden;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    private ChatMemberQueryHandler queryHandler;

    private View shareMenu;

    private ImageView saveImageMenu;

    /**
     * Set from the raw cursor row count before filtering, so it can differ from items.size(),
     * which loadMessagesFromCursor then writes to the same view.
     */
    private int totalCount; // 전체 이미지 개수
    private TextView totalCountView;
    private String tag = ImagePagerFragment.class.getSimpleName();

    private DownloadProgressListener progressListener;

    /**
     * Receives the result of the query started in initViews; only token 1 is handled, and the
     * insert, update and delete callbacks do nothing.
     */
    private final ChatMemberQueryHandler.QueryCompleteListener queryListener = new ChatMemberQueryHandler.QueryCompleteListener() {
        @Override
        public void onQueryComplete(int token, final Object cookie, final Cursor cursor) {
            if (token == 1) {
                try {
                    if (cursor != null) {
                        totalCount = cursor.getCount();
                        totalCountView.setText(" / " + totalCount);

                        // currentIndex is set before notifyDataSetChanged because the adapter was
                        // built with the same currentIndex object; passing false to setCurrentItem
                        // jumps to the page without animating.
                        final int foundIndex = loadMessagesFromCursor(cursor);

                        currentIndex.set(foundIndex);
                        adapter.notifyDataSetChanged();
                        pager.setCurrentItem(foundIndex, false);
                        // refreshPageInfo calls items.get(currentIndex), so it is skipped when no
                        // row passed the filter, which would otherwise throw on an empty list.
                        if (!items.isEmpty()) {
                            refreshPageInfo();
                        }
                        updateSaveButtonVisibility();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        @Override
        public void onInsertComplete(final int token, final Object cookie, Uri uri) {
            // not yet used
        }

        @Override
        public void onUpdateComplete(final int token, final Object cookie, final int result) {
            // not yet used
        }

        @Override
        public void onDeleteComplete(final int token, final Object cookie, final int result) {
            // not yet used
        }
    };


    /**
     * On the first page it re-selects page 0, so nothing moves; the unused View parameter lets
     * this serve as a click-listener method reference.
     */
    private void showPreviousPage(View v) {
        int res = pager.getCurrentItem();
        if (res > 0) {
            pager.setCurrentItem(res - 1);
        } else if (res == 0) {
            pager.setCurrentItem(res);
        }
    }

    /**
     * No upper bound is checked here; refreshPageInfo hides the right arrow on the last page.
     */
    private void showNextPage(View v) {
        int res = pager.getCurrentItem();
        pager.setCurrentItem(res + 1);
    }


    @Override
    public void onPageMove2(Point startPoint, Point endPoint, Rect imgPos, Bitmap bitmap, boolean isDragging) {

        if (isDragging) {

            scrollRectView.showPage(startPoint, endPoint, imgPos, bitmap);
            scrollRectView.setVisibility(View.VISIBLE);

        } else {
            scrollRectView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageChanged(int index) {
        Logger2.logWarning("onPageSelected : " + index, tag);

        scrollRectView.setVisibility(View.INVISIBLE);
        currentIndex.set(index);
        adapter.onPageChanged();
        refreshPageInfo();
    }
    /**
     * Reads every remaining row, builds a MediaItem2 and appends it to items only when
     * isUnplayable and needsReload both accept it and the message is not successfully recalled.
     * items is appended to and not cleared. Returns findCurrentIndex() once the list is filled.
     */
    private int loadMessagesFromCursor(final Cursor cursor) {
        while (cursor.moveToNext()) {
            final long id = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
            final String content = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
            final String downloadPath = cursor
                    .getString(cursor.getColumnIndex(MediaColumn.DOWNLOAD_PATH.getColumnName()));
            final ChatMessageType mediaType = ChatMessageType
                    .fromCode(cursor.getInt(cursor.getColumnIndex(MediaColumn.TYPE.getColumnName())));
            final long receiveTime = (cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue())));
            int recall = (cursor.getInt(cursor.getColumnIndex(ChatMessageKey.RECALL.getValue())));
            final ConstraintEntry constraint = MediaMessageHelper.getMediaConstraint(content);
            final MediaItem2 item = new MediaItem2(id, content, downloadPath, mediaType, receiveTime, roomId, recall, chatType, constraint);

            Logger2.logWarning("addPagerItem() [" + item + "]", tag);

            // The window in days comes from remote config and is 3 when the value is null; for
            // example "7" gives a filterTime seven days before now. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            final String backupDuration = RemoteConfigFlags.getMobileLocalBackupDuration();
            final int localBackupStartFromDay = (backupDuration != null)
                    ? Integer.parseInt(backupDuration) : 3;
            long filterTime = daysAgoCalendar(localBackupStartFromDay).getTimeInMillis();

            if (isUnplayable(content, MediaMessageHelper.getFileSender(content))) {
                if (needsReload(id, receiveTime, filterTime, downloadPath)) {
                    // Recalled messages are dropped here even though the query in initViews keeps
                    // recalled messages sent by the current user.
                    if (recall != RecallState.RECALL_SUCCESS.getCode()) {
                        items.add(item);
                    } else {
                        continue;
                    }
                }
            }
        }

        final int total = items.size();
        totalCountView.setText(" / " + total);

        return findCurrentIndex();
    }

    /**
     * The pattern is chosen by the app's configured language: Korean gets year, month and day with
     * Korean unit markers, and any other language gets abbreviated month, day and year. Month
     * names follow the default locale.
     */
    private String formatDate(long sentTime) {
        DateFormat dateFormat;

        String language = CommonApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if ("ko".equals(language)) {
            dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일"); // 년/월/일
        } else {
            dateFormat = new SimpleDateFormat("MMM dd, yyyy"); // 영어 포멧으로 출력
        }

        Calendar sentCal = Calendar.getInstance();
        sentCal.setTimeInMillis(sentTime);

        return dateFormat.format(sentCal.getTime());
    }

    /**
     * Works on the base-class messageId, not on the item at currentIndex, and only sets
     * visibility, not the enabled state. The rules match updateMenuState, which also checks the
     * page index and enables or disables the buttons.
     */
    private void updateSaveButtonVisibility() {
        String content = getMessageContent(messageId);
        boolean isDn = MediaMessageHelper.isDownloadableImage(content);
        String senderId = getSenderName(messageId);
        Logger2.logWarning("mMessageId : " + messageId + ", getUploadedUrl: " + getMediaUrl(messageId)
                + ", streaming: " + (getMediaUrl(messageId) == null ? "" : getMediaUrl(messageId).contains("streaming"))
                + ", isDn :" + isDn + ", senderId : " + senderId + ", mBotMemberID :" + botMemberId, tag);

        // Order of precedence: a secure grade hides the button; a bot sender with non-downloadable
        // content hides it; when download is not blocked and the remote flag is on, it shows
        // unless the media URL contains "streaming"; otherwise it shows only for a downloadable
        // image type at the media path.
        if (CommonUtils.isSecureGrade()) {
            saveImageMenu.setVisibility(View.GONE);
        } else {
            if (senderId != null && senderId.equalsIgnoreCase(String.valueOf(botMemberId)) && !isDn) {
                saveImageMenu.setVisibility(View.GONE);

            } else if (!MediaMessageHelper.isBlockedDownload(content) && RemoteConfigFlags.isDownloadAttachmentEnabled()) {

                if (getMediaUrl(messageId) != null && getMediaUrl(messageId).contains("streaming")) {
                    saveImageMenu.setVisibility(View.GONE);
                } else {
                    saveImageMenu.setVisibility(View.VISIBLE);
                }
            } else {
                if (AttachmentUtils.isDownloadableImageType(getMediaPath(messageId))) {
                    saveImageMenu.setVisibility(View.VISIBLE);
                } else {
                    saveImageMenu.setVisibility(View.GONE);
                }
            }
        }

        // Applied last, so a secure room overrides every earlier decision and also hides share.
        if(chatType == ChatroomType.SECURE) {
            saveImageMenu.setVisibility(View.GONE);
            shareMenu.setVisibility(View.GONE);
        }

        saveImageMenu.setOnClickListener(this);

    }

    /**
     * Views must be bound here before the query starts, because queryListener writes to
     * totalCountView, pager and the menus when the result arrives.
     */
    private void initViews(View view) {
        ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);

        indexView = (TextView) view.findViewById(R.id.index);
        totalCountView = (TextView) view.findViewById(R.id.totalCount);

        adapter = new MediaPagerAdapter(items, currentIndex, pageMoveListener);
        pager = (ViewPager) view.findViewById(R.id.filter_pager);
        // Keeps one page on each side of the visible page alive.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChangeListener);

        scrollRectView = (ScrollRectView) view.findViewById(R.id.scroll_rect);

        descriptionView = (TextView) view.findViewById(R.id.description);
        messageTimeView = (TextView) view.findViewById(R.id.message_time);

        descriptionLayout = view.findViewById(R.id.description_layout);

        menuLayout = view.findViewById(R.id.menuLayout);

        saveImageMenu = (ImageView) view.findViewById(R.id.menu_save_image); // [저장] 버튼 처리
        // Save and share start hidden; updateSaveButtonVisibility and updateMenuState show them
        // only when their rules allow it.
        saveImageMenu.setVisibility(View.GONE);
        shareMenu = view.findViewById(R.id.menu_share);
        shareMenu.setVisibility(View.GONE);
        shareMenu.setOnClickListener(this);

        leftArrow = view.findViewById(R.id.btn_img_arrow_left);
        rightArrow = view.findViewById(R.id.btn_img_arrow_right);

        leftArrow.setOnClickListener(this::showPreviousPage);
        rightArrow.setOnClickListener(this::showNextPage);

        // Selects rows in this room whose type is image or video, leaving out successfully
        // recalled messages unless the current user sent them. roomId is the bound argument, and
        // rows are ordered by status code, receive time and message id.
        queryHandler = new ChatMemberQueryHandler(CommonApplication.getAppContext().getContentResolver(), queryListener);
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        queryHandler.startQuery(1, null,
                MessagingProvider.UriType.CHAT_MESSAGE_FOR_CHAT_ROOM.buildUri(), null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " =? " + " AND ( " + MediaColumn.TYPE + " = "
                        + String.valueOf(ChatMessageType.IMAGE.getCode()) + " OR " + MediaColumn.TYPE + " = "
                        + String.valueOf(ChatMessageType.VIDEO.getCode()) + " ) "
                        + " AND ( "+ChatMessageKey.RECALL+" != "+RecallState.RECALL_SUCCESS.getCode()+" OR "+ ChatMessageKey.SENDER +" = "+lifeCycleModule.getUserId()+" ) ",
                new String[]{Long.toString(roomId)}, ChatMessageKey.STATUS_CODE.getValue() + ", "
                        + ChatMessageKey.RECEIVE_TIME.getValue() + ", " + ChatMessageKey.MESSAGE_ID);
    }

    /**
     * A path containing "thumbnail/" is taken to mean the full file is not present, so the menus
     * are disabled; a null or empty path counts as present. The menu layout then follows
     * toolbarHidden so that a refresh does not undo a hidden toolbar.
     */
    private void updateMediaView(String mediaUrl, long messageId) {
        if (!TextUtils.isEmpty(mediaUrl) && mediaUrl.contains("thumbnail/")) {
            updateMenuState(currentIndex.get(), false, messageId);
        } else {
            updateMenuState(currentIndex.get(), true, messageId);
        }

        if (toolbarHidden) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless index equals currentIndex, so a call for a page that is no longer shown
     * leaves the menus alone. Visibility uses the same precedence as updateSaveButtonVisibility.
     */
    public void updateMenuState(final int index, boolean isMediaFileExists, long messageId) {

        String content = getMessageContent(messageId);
        boolean isDn = MediaMessageHelper.isDownloadableImage(content);
        String senderId = getSenderName(messageId);

        if (currentIndex.get() == index) {
            if (CommonUtils.isSecureGrade()) {
                saveImageMenu.setVisibility(View.GONE);
            } else {
                if (senderId != null && senderId.equalsIgnoreCase(String.valueOf(botMemberId)) && !isDn) {
                    saveImageMenu.setVisibility(View.GONE);

                } else if (!MediaMessageHelper.isBlockedDownload(content) && RemoteConfigFlags.isDownloadAttachmentEnabled()) {

                    if (getMediaUrl(messageId) != null && getMediaUrl(messageId).contains("streaming")) {
                        saveImageMenu.setVisibility(View.GONE);
                    } else {
                        saveImageMenu.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AttachmentUtils.isDownloadableImageType(getMediaPath(messageId))) {
                        saveImageMenu.setVisibility(View.VISIBLE);
                    } else {
                        saveImageMenu.setVisibility(View.GONE);
                    }
                }
            }

            // Enabled state is separate from visibility: a visible save button stays disabled
            // while only a thumbnail exists.
            saveImageMenu.setEnabled(isMediaFileExists);
            shareMenu.setEnabled(isMediaFileExists);

            if (chatType == ChatroomType.SECURE) {
                saveImageMenu.setVisibility(View.GONE);
                shareMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Precondition: currentIndex must be a valid index into items, or items.get throws. The
     * counter is 1-based, so index 0 displays "1".
     */
    private void refreshPageInfo() {
        int currentIdx = currentIndex.get();
        final MediaItem2 item = items.get(currentIdx);
        String mediaUrl = item.getDownloadPath();

        long messageId = item.getMessageId();
        indexView.setText(String.valueOf(currentIdx + 1));
        descriptionView.setText(getDisplayName(messageId));
        messageTimeView.setText(formatDate(item.getReceiveTime()));

        if (toolbarHidden) {
            descriptionLayout.setVisibility(View.GONE);
        } else {
            descriptionLayout.setVisibility(View.VISIBLE);
        }

        updateMediaView(mediaUrl, messageId);

        // With 3 items, page 0 shows only the right arrow, page 2 only the left, and page 1 both;
        // with one item or none, both are hidden.
        if (items.size() > 1) {
            if (pager.getCurrentItem() == 0) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            } else if (pager.getCurrentItem() == items.size() - 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is dropped whenever ClickGuard.tryPostDelayed(500L) returns true.
        if (ClickGuard.tryPostDelayed(500L)) {
            return;
        }

        final int vid = v.getId();
        switch (vid) {
            case R.id.img_close:
                getActivity().finish();
                break;
            case R.id.menu_share:
                shareCurrentItem();
                break;

            case R.id.menu_save_image:

                final MediaItem2 item = items.get(currentIndex.get());

                if ((item != null)) {
                    // If the file is already on disk, saving goes through the storage permission
                    // request; otherwise the media module is asked to download the item with its
                    // UI and save it to the device.
                    if ((item.getDownloadPath() != null) && new File(item.getDownloadPath()).exists()) {
                        requestStoragePermission();
                    } else {
                        ModuleManager.getInstance().getMediaModule().downloadMediaFileWithUIAndSaveToDevice(item.getContent(),
                                item.getMessageId(), item.getMediaType(), item.getRoomId(), item.getChatType(),
                                MediaMessageHelper.getMediaExtraInfo(item.getContent()));
                    }
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag is set on the host activity's window before super.onCreate.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // One listener per fragment instance, registered here and unregistered in onDestroy, so
        // events reach it for the fragment's whole lifetime.
        if (progressListener == null) {
            progressListener = new DownloadProgressListener();
        }
        MessagingEvents.getSharedHelper().register(progressListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_image_pager_v2, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the registry entry keyed by currentIndex's hash, stops event delivery and
        // flushes the adapter before the base class tears down.
        WorkerRegistry.release(currentIndex.hashCode());
        MessagingEvents.getSharedHelper().unregister(progressListener);
        adapter.flush();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle output) {
        // The size check avoids items.get on an empty or shorter list; state is written only when
        // the message id is positive.
        final MediaItem2 item = (items.size() > currentIndex.get())
                ? items.get(currentIndex.get()) : null;
        if (item != null) {
            if (item.getMessageId() > 0) {
                output.putLong("message_id", item.getMessageId());
                output.putLong("room_id", roomId);
                output.putInt("chat_type", chatType.getCode());
                output.putLong("bot_member_id", botMemberId);
            }
        } else {
            Logger2.logWarning("onSaveInstanceState() curItem is null.", tag);
        }
        super.onSaveInstanceState(output);
    }

    @Override
    public void toggleView() {
        if (!toolbarHidden) {
            scrollRectView.setIsToolBarShowing(false);
            animateSlideIn(menuLayout, 0, -1, View.GONE);
            animateSlideIn(descriptionLayout, 0, 1, View.GONE);
            toolbarHidden = true;

        } else {
            scrollRectView.setIsToolBarShowing(true);
            animateSlideIn(menuLayout, -1, 0, View.VISIBLE);
            animateSlideIn(descriptionLayout, 1, 0, View.VISIBLE);
            toolbarHidden = false;
        }
    }

    /**
     * Handles download events by message id. The event fields carry other data here:
     * getErrorCode() holds the progress value and, on success, getErrorMessage() holds the saved
     * file path. Events for ids not in items still reach a content view if the adapter has one for
     * that id.
     */
    public class DownloadProgressListener {

        @MethodMarker
        public void onProgressUpdated(final MediaUploadEvent event) {

            long msgId;
            msgId = event.getId();

            if (event.getMediaType() == MediaOperationType.MEDIA_MSG_DOWNLOAD_PROGRESS) {
                final MediaItem2 item = findItemById(msgId);
                if (item != null) {
                    item.setProgress(event.getErrorCode());

                }
                ContentViewGroup view = adapter.findContentView(msgId);
                if (view != null) {
                    view.refreshProgress();
                }

            } else if (event.getMediaType() == MediaOperationType.MEDIA_MSG_DOWNLOAD_SUCCESSED) {

                String filePath = event.getErrorMessage();
                final MediaItem2 item = findItemById(msgId);
                if (item != null) {
                    item.setProgress(100);
                    item.setDownloadPath(filePath);

                }
                ContentViewGroup view = adapter.findContentView(msgId);
                if (view != null) {
                    view.onDownloadSucceeded();
                }

                // Runs again after a success so the menus can be re-enabled now that the path has
                // changed; it refreshes the current page even when the finished download was for
                // another item.
                refreshPageInfo();

            } else if (event.getMediaType() == MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED) {
                final MediaItem2 item = findItemById(msgId);
                if (item != null) {
                    // A failure resets progress to 0; the invalid-URL toast is shown only when a
                    // content view for the message exists.
                    item.setProgress(0);
                }
                ContentViewGroup view = adapter.findContentView(msgId);
                if (view != null) {
                    view.onDownloadFailed();

                    if (event.getErrorType() == MediaUploadFailure.DOWNLOAD_FAILED_INVALID_URL) {
                        ToastUtil.showResToastDedup(getActivity(), R.string.invalid_url);
                    } else if (event.getErrorType() == MediaUploadFailure.DOWNLOAD_FAILED_FINISHED) {
                    }

                    Logger2.logWarning("onProgressUpdated do.", tag);

                }
            }
        }
    }

}
