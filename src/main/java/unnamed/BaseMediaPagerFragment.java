/*
 * Base fragment for a swipeable media pager over chat messages. It keeps the list of MediaItem2
 * entries and the index of the shown one. It forwards ViewPager page selection and ContentPageView
 * taps and moves to abstract hooks that subclasses implement. Its helpers read message rows
 * through ChatMessageQueries cursors to get content, sender, path, URL and display name. onCreate
 * sizes and registers a cache, then restores messageId, roomId, chatType and botMemberId from
 * saved state first, else from the arguments. Download and share act on items at currentIndex, and
 * requestStoragePermission decides between a dialog, a permission request with code 101, or an
 * immediate download.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.resource.media.gallery.ContentPageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.main.mediaviewer.CustomVideoViewer.VisibilityAnimationListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseMediaPagerFragment extends BaseFragment2 {
    /**
     * Message whose item the pager opens on: findCurrentIndex looks for it in items and
     * needsReload compares against it; onCreate restores it, and it stays 0 when neither saved
     * state nor arguments supply it.
     */
    public long messageId;
    /**
     * Local chatroom id; queryServerChatRoomId maps it to the server-side id that getDisplayName
     * requires before it queries anything.
     */
    public long roomId;
    public ChatroomType chatType;
    public long botMemberId;
    /**
     * Backing list of pager entries; downloadCurrentItem and shareCurrentItem index it with
     * currentIndex only after checking that the index is below size(), so an index past the end
     * makes them do nothing.
     */
    public final ArrayList<MediaItem2> items = new ArrayList<>();
    /**
     * Position of the shown item, read by the download and share helpers. AtomicInteger does not
     * override hashCode, so this object's identity hash is the cache registration key in onCreate;
     * the field is final, which keeps that key stable for the fragment's life.
     */
    public final AtomicInteger currentIndex = new AtomicInteger(0);
    /**
     * Forwards only page selection to onPageChanged; scroll offsets and scroll-state changes are
     * ignored.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Routes taps on a page to toggleView and page moves to onPageMove2, passing the move
     * arguments through in the same order.
     */
    public final ContentPageView.ContentPageListener pageMoveListener = new ContentPageView.ContentPageListener() {
        @Override
        public void onClick() {
            toggleView();
        }

        @Override
        public void onPageMove(Point startPoint, Point endPoint, Rect rect,
                               Bitmap thumbnail, boolean forward) {
            onPageMove2(startPoint, endPoint, rect, thumbnail, forward);
        }
    };

    /**
     * Reads SERVER_CHATROOM_ID for the field roomId. Returns -1 when the cursor is null or empty
     * and also when any exception is thrown, and the finally block closes the cursor on every
     * path.
     */
    private long queryServerChatRoomId() {
        Cursor svrChatroom = ChatMessageQueries.getSvrChatroomId(CommonApplication.getAppContext().getContentResolver(), roomId);
        try {
            long serverChatRoomId = -1;
            if (svrChatroom != null && svrChatroom.moveToFirst()) {
                serverChatRoomId = svrChatroom.getLong(svrChatroom.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
            } else {
                Logger2.logError("getServerChatRoomId svrChatroom is null", className);
            }
            return serverChatRoomId;
        } catch (Exception e) {
            Logger2.logException(e, className);
            return -1;
        } finally {
            if (svrChatroom != null) {
                svrChatroom.close();
            }
        }
    }

    /**
     * Has the (DialogInterface, int) shape of a click listener so the lambda in
     * requestStoragePermission can call it; both of those arguments are ignored and only the given
     * dialog is dismissed.
     */
    public static void dismissDialog(final MessageBottomSheetDialog messageBottomSheetDialog,
                                     DialogInterface dialogInterface, int i) {
        messageBottomSheetDialog.dismiss();
    }

    /**
     * pageMoveListener passes its startPoint as the first argument and its endPoint as the second.
     */
    public abstract void onPageMove2(Point endPoint, Point startPoint, Rect rect, Bitmap image,
                                     boolean forward);

    public abstract void onPageChanged(int position);

    /**
     * Package-private, so only subclasses in this package can implement it; pageMoveListener calls
     * it on every tap.
     */
    abstract void toggleView();

    /**
     * Returns silently when there is no item at currentIndex or the item has no download path, and
     * shows a toast when storage is unavailable. Otherwise it hands the URL and a type-specific
     * directory to FileSaveTask.
     */
    public final void downloadCurrentItem() {
        MediaItem2 currentItem = null;
        if (items.size() > currentIndex.get()) {
            currentItem = items.get(currentIndex.get());
        }
        if (null == currentItem || TextUtils.isEmpty(currentItem.getDownloadPath())) {
            return;
        }
        String url = currentItem.getDownloadPath();
        if (!MessengerStorage.isStorageAvailable()) {
            ToastUtil.showResToastDedup(getContext(), R.string.sdcard_not_found);
            return;
        }
        // The image directory is the default, so any media type other than IMAGE or VIDEO is also
        // saved there.
        String saveBaseDir = MessengerStorage.getOrCreateStorageDir("image");
        if (currentItem.getMediaType() == ChatMessageType.IMAGE) {
            saveBaseDir = MessengerStorage.getOrCreateStorageDir("image");
        } else if (currentItem.getMediaType() == ChatMessageType.VIDEO) {
            saveBaseDir = MessengerStorage.getOrCreateStorageDir("video");
        }
        FileSaveTask fileSaveTask = new FileSaveTask(url, saveBaseDir, null);
        fileSaveTask.execute();
    }

    /**
     * Linear scan that returns the first item with the given message id, or null when none
     * matches.
     */
    public MediaItem2 findItemById(long id) {
        for (MediaItem2 item : items) {
            if (item.getMessageId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns midnight, in the local time zone, of the day that lies the given number of days
     * before today. Calendar is lenient by default, so a negative day of month rolls into the
     * prior month: on March 2 of a non-leap year with days 5, DAY_OF_MONTH becomes -3 and
     * normalizes to February 25. A negative days value gives a future date.
     */
    public Calendar daysAgoCalendar(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Returns the empty string at once unless the server chatroom id is positive; the local roomId
     * shadows the field and serves only as that gate. The name comes from pickDisplayName over the
     * row's LOCAL_NAME and GLOBAL_NAME, and stays empty when no row exists or an exception is
     * caught.
     */
    public String getDisplayName(long messageId) {
        long roomId = queryServerChatRoomId();
        if (roomId <= 0L) return "";

        String displayName = "";
        Cursor cursor = ChatMessageQueries.getChatMessageFromProvider(CommonApplication.getAppContext().getContentResolver(), messageId);
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    String localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
                    String globalName = cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
                    displayName = ChatTextUtil.pickDisplayName(localName, globalName);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, className);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Returns the index of the first item whose message id equals messageId, skipping null
     * entries. It returns 0 when nothing matches or the list is empty, which callers cannot tell
     * apart from a real match at position 0.
     */
    public int findCurrentIndex() {
        int selectedIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            MediaItem2 mediaItem = items.get(i);
            if (null == mediaItem) continue;
            if (mediaItem.getMessageId() == messageId) {
                selectedIndex = i;
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("CurrentIndex : " + i, className);
                }
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Returns MediaMessageHelper.getExtension of the row's CONTENT, or null when the row is
     * missing, its type is not MEDIA or the content is empty; warnings are logged only when
     * verbose logging is on.
     */
    public String getMediaPath(final long messageId) {
        String path = null;
        Cursor rawChatMessage = ChatMessageQueries.getChatMessageById(CommonApplication.getAppContext().getContentResolver(), messageId);
        if (rawChatMessage != null && rawChatMessage.moveToFirst()) {
            MessageType clientMessageType = MessageType.fromCode(
                    rawChatMessage.getInt(rawChatMessage
                            .getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));
            if (clientMessageType == MessageType.MEDIA) {
                String messageContent = rawChatMessage.getString(rawChatMessage
                        .getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                if (!TextUtils.isEmpty(messageContent)) {
                    path = MediaMessageHelper.getExtension(messageContent);
                } else if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("msgContent is empty.", className);
                }
            } else {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Type of message is not MEDIA.", className);
                }
            }
        }
        if (rawChatMessage != null) {
            rawChatMessage.close();
        }
        return path;
    }

    /**
     * Makes two lookups. First it takes the chat message row's CONTENT if the row's type is MEDIA;
     * if that yields null or empty text, it takes the IM message row's IM_MESSAGE_CONTENTS with no
     * type check. Try-with-resources accepts a null cursor and simply skips closing it.
     */
    public String getMessageContent(final long messageId) {
        String messageContent = null;
        try (Cursor rawChatMessage = ChatMessageQueries.getChatMessageById(
                CommonApplication.getAppContext().getContentResolver(), messageId)) {
            if (rawChatMessage != null && rawChatMessage.moveToFirst()) {
                MessageType clientMessageType = MessageType.fromCode(rawChatMessage
                        .getInt(rawChatMessage.getColumnIndex(
                                ChatMessageKey.TYPE_CODE.getValue())));
                if (clientMessageType == MessageType.MEDIA) {
                    messageContent = rawChatMessage.getString(rawChatMessage
                            .getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                } else {
                    // Logged whatever the verbosity setting, unlike in the path and URL helpers.
                    Logger2.logWarning("Type of message is not MEDIA.", className);
                }
            }
        }

        if (TextUtils.isEmpty(messageContent)) {
            try (Cursor rawIMMessage = ChatMessageQueries.getImMessageById(
                    CommonApplication.getAppContext().getContentResolver(), messageId)) {
                if (rawIMMessage != null && rawIMMessage.moveToFirst()) {
                    messageContent = rawIMMessage.getString(rawIMMessage
                            .getColumnIndex(ChatMessageColumn.IM_MESSAGE_CONTENTS.getValue()));
                }
            }
        }
        return messageContent;
    }

    /**
     * Returns the SENDER column of a MEDIA row, or null for a missing row or another type; unlike
     * getMessageContent it has no IM-table fallback.
     */
    public String getSenderName(final long messageId) {
        String sender = null;
        try (Cursor rawChatMessage = ChatMessageQueries.getChatMessageById(
                CommonApplication.getAppContext().getContentResolver(), messageId)) {
            if (rawChatMessage != null && rawChatMessage.moveToFirst()) {
                MessageType clientMessageType = MessageType.fromCode(rawChatMessage
                        .getInt(rawChatMessage.getColumnIndex(
                                ChatMessageKey.TYPE_CODE.getValue())));
                if (clientMessageType == MessageType.MEDIA) {
                    sender = rawChatMessage.getString(rawChatMessage
                            .getColumnIndex(ChatMessageKey.SENDER.getValue()));
                } else {
                    Logger2.logWarning("Type of message is not MEDIA.", className);
                }
            }
        }
        return sender;
    }

    /**
     * Same lookup as getMediaPath, but it returns MediaMessageHelper.getUploadedUrl of the
     * content, and null in the same cases.
     */
    public String getMediaUrl(final long messageId) {
        String path = null;
        Cursor rawChatMessage = ChatMessageQueries.getChatMessageById(CommonApplication.getAppContext().getContentResolver(), messageId);
        if (rawChatMessage != null && rawChatMessage.moveToFirst()) {
            MessageType clientMessageType = MessageType.fromCode(
                    rawChatMessage.getInt(rawChatMessage
                            .getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));
            if (clientMessageType == MessageType.MEDIA) {
                String messageContent = rawChatMessage.getString(rawChatMessage
                        .getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                if (!TextUtils.isEmpty(messageContent)) {
                    path = MediaMessageHelper.getUploadedUrl(messageContent);
                } else if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("msgContent is empty.", className);
                }
            } else {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Type of message is not MEDIA.", className);
                }
            }
        }
        if (rawChatMessage != null) {
            rawChatMessage.close();
        }
        return path;
    }

    /**
     * The rules are tried in order and the first that applies decides: a new id equal to the field
     * messageId, then nextMessageId greater than prevMessageId, then a non-empty URL that lacks
     * thumbnail/. Example with messageId 10, new id 11, next 5 and prev 7: the URL
     * .../thumbnail/a.jpg gives false, .../a.jpg gives true, and an empty URL gives false.
     */
    public boolean needsReload(final long newMessageId,
                               long nextMessageId, long prevMessageId, String msgUrl) {

        if (messageId == newMessageId) return true;

        if (nextMessageId > prevMessageId) return true;

        if (!TextUtils.isEmpty(msgUrl)) return !msgUrl.contains("thumbnail/");

        return false;
    }

    /**
     * Branches on MessengerStorage.getStorageStatus(). Status 1 shows an attention dialog with a
     * single OK button. Status 2 asks for READ_EXTERNAL_STORAGE on API 23 and above and does
     * nothing below that. Any other value starts downloadCurrentItem right away.
     */
    public void requestStoragePermission() {
        int status = MessengerStorage.getStorageStatus();
        if (status == 1) {
            final MessageBottomSheetDialog indicator =
                    MessageBottomSheetDialog.newWithTitleResIds(R.string.pop_up_attention,
                            R.string.popup_not_enough_memory);
            indicator.setOkButton(getString(R.string.dialog_ok),
                    (dialogInterface, i) -> BaseMediaPagerFragment.dismissDialog(indicator, dialogInterface, i));
            indicator.show(getFragmentManager(), className);
        } else if (status == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 101 must match the case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getHostActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("READ_EXTERNAL_STORAGE  false", className);
                }
            }
        } else {
            downloadCurrentItem();
        }
    }

    public void shareCurrentItem() {
        MediaItem2 currentItem = null;
        if (items.size() > currentIndex.get()) {
            currentItem = items.get(currentIndex.get());
        }
        if (null == currentItem || TextUtils.isEmpty(currentItem.getDownloadPath())) {
            return;
        }
        String url = currentItem.getDownloadPath();
        if (url.startsWith("file")) url = Uri.parse(currentItem.getDownloadPath()).getPath();
        String message = MediaMessageHelper.getMessageText(currentItem.getContent());

        Intent shareIntent = null;
        // Images are shared through the Uri from ShareIntents.getShareUri and videos with the path
        // string itself; any other media type leaves shareIntent null, so nothing is started.
        if (currentItem.getMediaType() == ChatMessageType.IMAGE) {
            shareIntent = ShareIntents.createImageShareIntent(getContext(), getString(com.lansabex.squaremessenger.R.string.trunk_opt_header_share), ShareIntents.getShareUri(getContext(), url),
                    message, null, false);
        } else if (currentItem.getMediaType() == ChatMessageType.VIDEO) {
            shareIntent = ShareIntents.createVideoShareIntent(getContext(), getString(com.lansabex.squaremessenger.R.string.trunk_opt_header_share), url,
                    message, null);
        }

        if (shareIntent != null) {
            startActivity(shareIntent);
        }
    }

    /**
     * RELATIVE_TO_SELF makes startY and endY fractions of the view's own height, so 1.0 to 0.0
     * slides the view up into place from one full height below, over 300 ms; X stays at 0.
     */
    public void animateSlideIn(final View targetView, float startY, float endY,
                               final int visibility) {
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.f, Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);
        mTranslateAnimation.setDuration(300L);
        mTranslateAnimation.setAnimationListener(new VisibilityAnimationListener(targetView, visibility));

        // The view is made visible before the animation starts so it can be seen while it moves;
        // the requested visibility is handed to VisibilityAnimationListener.
        targetView.setVisibility(View.VISIBLE);
        targetView.startAnimation(mTranslateAnimation);
    }

    /**
     * Returns true as soon as one test holds, in this order: a null type, isValidClientType,
     * isDownloadTypeRestricted, or an uploaded URL containing streaming. The null check comes
     * first, so isValidClientType never receives a null type.
     */
    public boolean isUnplayable(final String messageContent, final String messageType) {
        return null == messageType
                || MediaMessageHelper.isValidClientType(messageType)
                || MediaMessageHelper.isDownloadTypeRestricted(messageContent)
                || MediaMessageHelper.getUploadedUrl(messageContent).contains("streaming");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point deviceSize = DeviceUtil.getRealDisplaySize(display);
        // Size the cache by the number of tiles needed to cover the display
        int horizontalCellCount =
                1 + (int) Math.ceil((float) (deviceSize.x * 2) / (float) 384);
        int verticalCellCount = 1 + (int) Math.ceil((float) (deviceSize.y * 2) / (float) 384);
        // Example: a 1080 x 2400 display gives 1 + ceil(2160/384) = 7 columns and 1 +
        // ceil(4800/384) = 14 rows, so a cache of 98 entries.
        int cacheSize = horizontalCellCount * verticalCellCount;

        final ChatroomLruCache cache = new ChatroomLruCache(cacheSize);
        // Keyed by the identity hash of currentIndex, which ties the registration to this fragment
        // instance.
        WorkerRegistry.register(currentIndex.hashCode(), cache);

        Bundle bundle = getArguments();
        // Saved state takes precedence over the arguments, so the values survive recreation;
        // getLong and getInt return 0 for absent keys.
        if (savedInstanceState != null) {
            messageId = savedInstanceState.getLong("message_id");
            roomId = savedInstanceState.getLong("room_id");
            chatType = ChatroomType.fromCode(savedInstanceState.getInt("chat_type"));
            botMemberId = savedInstanceState.getLong("bot_member_id");
        } else if (bundle != null) {
            messageId = bundle.getLong("message_id");
            roomId = bundle.getLong("room_id");
            chatType = ChatroomType.fromCode(bundle.getInt("chat_type"));
            bundle.getBoolean("only_one_file", false);
            botMemberId = bundle.getLong("bot_member_id");
        } else {
            // When neither source is present, the fields keep their defaults: 0 ids and a null
            // chatType.
            Logger2.logError("ImagePagerActivity failed to get messageId!!", className);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 101 is handled here. A grant just shows a toast and does not start the
        // download, a denial or empty result does nothing, and other codes go to the superclass.
        switch (requestCode) {
            case 101:
                if (grantResults != null && grantResults.length > 0) {
                    if (Logger2.isDebugEnabled2()) {
                        Logger2.logDebug("MY_PERMISSION_REQUEST_STORAGE : " + grantResults[0], className);
                    }
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.squaremessenger.R.string.message_permission_granted_storage);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
