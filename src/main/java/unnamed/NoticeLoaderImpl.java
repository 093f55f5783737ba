/*
 * Loads the first page of a channel's pins for its info list. loadFirstPage checks the network,
 * notes the current generation and runs load on the background executor. load blocks on the pin
 * list request, drops the reply if reset ran meanwhile or the contract is no longer active, and
 * then passes the notices or a loading stop to the contract.
 */
package unnamed;

import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.entry.messaging.PinMessageEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

/**
 * Asks the pin list of the channel on its own thread and hands the notices (child view type 411
 * of NoticeBoardChannelAdapter) with the channel's pin count to the contract.
 */
public class NoticeLoaderImpl extends BackgroundExecutorBase implements NoticeLoader {
    public static final int PAGE_SIZE = 30;
    public final ChannelDrawerContract contract;
    public final ChannelInfoModel channelInfo;
    /**
     * Request token that reset raises. Each load compares the value it started with against the
     * current one.
     */
    public int generation;

    public NoticeLoaderImpl(ChannelDrawerContract contract, ChannelInfoModel channelInfo) {
        this.contract = contract;
        this.channelInfo = channelInfo;
    }

    @Override
    public void loadFirstPage() {
        if (!DeviceUtils.isNetworkAvailable()) {
            // With no network, no request is sent and the contract is asked to offer a retry.
            contract.onRetry();
            return;
        }
        // The generation is captured before the work is queued. For example, it is 0 when the
        // request starts; a reset makes it 1, so the reply of that request is dropped.
        final int requestGeneration = generation;
        getExecutor().execute(() -> load(requestGeneration));
    }

    /**
     * Answers of requests sent before the reset are dropped.
     */
    @Override
    public synchronized void reset() {
        generation++;
    }

    private void load(int requestGeneration) {
        WebResponse<PinListResponseEntry> response = MessageRemoteRepository.getInstance()
                .getPinList(String.valueOf(channelInfo.getServerChannelId()), 0, PAGE_SIZE);
        synchronized (this) {
            // This check runs after the blocking request returns, so a reset or an inactive
            // contract during the wait stops the reply from reaching the contract.
            if (requestGeneration != generation || !contract.isActive()) {
                return;
            }
        }
        PinListResponseEntry entry = response.getResponseBody();
        ArrayList<NoticeBoardItem> items = new ArrayList<>();
        if (response.isNetworkError()) {
            contract.hideLoading();
        } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            // No content counts as a successful empty list with a count of 0, not as a failure.
            contract.onNoticesLoaded(items, 0);
        } else if (response.getHttpResultCode() != HttpResultCode.SUCCESS || entry == null) {
            contract.hideLoading();
        } else {
            addNotices(entry, items);
            // The count passed on is the server's totalCount, not the size of the list that was
            // built.
            contract.onNoticesLoaded(items, entry.totalCount);
        }
    }

    private void addNotices(PinListResponseEntry entry, ArrayList<NoticeBoardItem> items) {
        if (entry.pinlist != null) {
            for (PinMessageEntry pin : entry.pinlist) {
                NoticeBoardItem item = new NoticeBoardItem(pin, channelInfo);
                // View type 411 marks each item as a notice child row in
                // NoticeBoardChannelAdapter.
                item.setViewType(411);
                items.add(item);
            }
        }
    }
}
