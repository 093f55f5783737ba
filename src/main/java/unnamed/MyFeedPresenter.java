package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.media.task.entry.GetCurrentTimeEntry;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Attachment actions of the saved-message and my-feed lists. onMemberSelected opens a document:
 * the server time is fetched first (it seeds the secure viewer parameters) and handed to the
 * view's onItemClicked. onMemberRemoved saves the attachment to the device. Both run off the UI
 * thread; the view is held weakly and skipped once it is no longer available.
 */
public class MyFeedPresenter implements ChannelDrawerListener {

    public static final String TAG = MyFeedPresenter.class.getSimpleName();
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public final WeakReference<ImportantMessageCallback> viewRef;

    public MyFeedPresenter(ImportantMessageCallback view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onMemberSelected(ImportantMessageItemModel item) {
        executor.execute(() -> requestServerTime(item));
    }

    @Override
    public void onMemberRemoved(ImportantMessageItemModel item) {
        executor.execute(() -> {
            // The model keeps the client chatroom id in its timestamp field.
            ChatroomType chatType = ChatroomQueries.getChatType(CommonApplication.getAppContext().getContentResolver(), item.getTimestamp());
            MediaDownloadHelper.requestDownloadToDevice(item.getFilePath(), false, item.getMessageId(), item.getMessageType(),
                    item.getTimestamp(), chatType, item.getExtraInfo());
        });
    }

    /**
     * Blocks on the server time request. A failed connection or an ERROR result is only logged.
     */
    public final void requestServerTime(ImportantMessageItemModel item) {
        Future<BlueHttpTextResponseEntry> result = ModuleManager.getInstance().getMediaModule()
                .callCurrentTime(null, -1, null, item.getFileName(), item.getSenderName(), item.getFilePath());
        try {
            BlueHttpTextResponseEntry entry = result.get();
            if (entry != null && entry.isConnectionSuccess() && entry.getHttpResultCode() != HttpResultCode.ERROR) {
                GetCurrentTimeEntry currentTime = (GetCurrentTimeEntry) entry.getHttpResponseObject();
                ImportantMessageCallback view = viewRef.get();
                if (view != null && view.isAvailable()) {
                    view.onItemClicked(item, currentTime.serverTime);
                }
            } else {
                Logger2.logError("SERVER_REQ_CODE_GET_CURRENT_TIME failed", TAG);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }
}
