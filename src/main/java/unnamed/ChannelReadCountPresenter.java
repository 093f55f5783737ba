package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Read state of one channel message for the read-count screen. The channel's active members carry
 * the time up to which each one has read; a member has read the message when that time is not
 * before the message's receive time. The work runs on the background executor and the results go
 * to the MemberListView in this order: the members, the read count with the message time, then the
 * three steps that sort the list, set up the toolbar and build the tabs.
 */
public class ChannelReadCountPresenter extends BackgroundExecutorBase {
    public static final String TAG = ChannelReadCountPresenter.class.getSimpleName();

    public final WeakReference<MemberListView> viewRef;
    public long messageId;
    public long clientChannelId;

    public ChannelReadCountPresenter(MemberListView view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * Stores the channel and loads the read state of the message set before.
     */
    public void setClientChannelId(long clientChannelId) {
        this.clientChannelId = clientChannelId;
        getExecutor().execute(this::loadReadState);
    }

    public MemberListView getView() {
        MemberListView view = viewRef.get();
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }

    private void loadReadState() {
        long messageTime = getMessageTime();
        List<ChannelMember2> entries = ChatroomMemberDao.getInstance().getActiveMembers(clientChannelId);
        ArrayList<MemberItem> members = new ArrayList<>(MemberItemMapper2.getInstance().createMembers(entries));
        int readCount = 0;
        for (MemberItem member : members) {
            if (member.getTimestamp() >= messageTime) {
                readCount++;
            }
        }
        Logger2.logWarning("loadReadState() message:" + messageId + " members:" + members.size() + " read:" + readCount, TAG);

        MemberListView view = getView();
        if (view == null) {
            return;
        }
        view.showMemberList(members);
        view.onMemberChanged(readCount, messageTime);
        view.onLoadMore();
        view.onLoadFailed();
        view.onListEmpty();
    }

    /**
     * The receive time of the message, or 0 when the message is not stored.
     */
    public final long getMessageTime() {
        try (Cursor cursor = MessageQueries.queryMessageById(CommonApplication.getAppContext().getContentResolver(), messageId)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return 0L;
    }
}
