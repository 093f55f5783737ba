/*
 * Holds the channel screen's observable state in lazily created ObservableLiveData holders: a
 * channel list, the current channel and its id, members, channel events, page state, the
 * workspace, and flags for progress, loading and paging. Each getter creates its holder on first
 * use and returns it as read-only LiveData. Each setter creates the same field if needed and then
 * writes to it, so observers and writers share one instance whichever side runs first. onCleared
 * drops the holders that nobody is observing and then hands off to the base class.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public class ChannelViewModel2 extends BaseViewModel {

    public final String TAG = ChannelViewModel2.class.getSimpleName();

    /**
     * No accessor in this class creates or writes this holder; onCleared only clears it.
     */
    public ObservableLiveData<Boolean> loadingFlag;
    /**
     * Exposed read-only through getHasMoreFlag; nothing in this class sets its value.
     */
    public ObservableLiveData<Boolean> hasMore;

    public void onError(String message) {

    }

    public void onHint(String message) {

    }

    public void onWarning(String message) {

    }

    /**
     * Every holder starts as null and stays null until a getter or setter touches it; the fields
     * are public, so code reading them directly can see null.
     */
    public ObservableLiveData<List<ChannelInfoModel>> channelList;
    public ObservableLiveData<Long> channelId;
    public ObservableLiveData<List<MemberItem>> memberList;
    public ObservableLiveData<MemberItem> member;
    public ObservableLiveData<ChannelEvent> channelState;
    public ObservableLiveData<ChannelInfoModel> channel;
    /**
     * No accessor here creates this holder; onCleared is the only method that touches it.
     */
    public ObservableLiveData<List<MemberItem>> pendingMembers;
    public ObservableLiveData<Boolean> showProgress;
    public ObservableLiveData<WorkspaceTeamInfo> pageState;
    public ObservableLiveData<WorkspaceItem> workspace;



    /**
     * An observer stays tied to this exact instance; if onCleared later nulls the field, the next
     * call builds a fresh holder that the old observer never sees.
     */
    public LiveData<List<ChannelInfoModel>> getChannelList() {

        if (channelList == null) {
            channelList = new ObservableLiveData<>();
        }

        return channelList;
    }


    public LiveData<ChannelInfoModel> getChannel() {

        if (channel == null) {
            channel = new ObservableLiveData<>();
        }

        return channel;
    }



    public LiveData<ChannelEvent> getChannelState() {

        if (channelState == null) {
            channelState = new ObservableLiveData<>();
        }

        return channelState;
    }

    public LiveData<MemberItem> getMember() {

        if (member == null) {
            member = new ObservableLiveData<>();
        }

        return member;
    }

    public LiveData<List<MemberItem>> getMemberList() {

        if (memberList == null) {
            memberList = new ObservableLiveData<>();
        }

        return memberList;
    }


    public LiveData<WorkspaceTeamInfo> getPageState() {

        if (pageState == null) {
            pageState = new ObservableLiveData<>();
        }

        return pageState;
    }


    public LiveData<Long> getChannelId() {

        if (channelId == null) {
            channelId = new ObservableLiveData<>();
        }

        return channelId;
    }

    public LiveData<WorkspaceItem> getWorkspace() {

        if (workspace == null) {
            workspace = new ObservableLiveData<>();
        }

        return workspace;
    }


    /**
     * Built with the no-argument constructor here, whereas setShowProgress seeds a new holder with
     * false before writing, so whichever call runs first decides how the holder was constructed.
     */
    public LiveData<Boolean> getShowProgress() {

        if (showProgress == null) {
            showProgress = new ObservableLiveData<>();
        }

        return showProgress;
    }

    public void setShowProgress(boolean visibility) {

        if (showProgress == null) {
            showProgress = new ObservableLiveData<>(false);
        }

        showProgress.setValue(visibility);
    }


    /**
     * Creating the holder before setting it keeps a value written before any observer subscribes,
     * because the later getter returns this same instance.
     */
    public void setChannelList(List<ChannelInfoModel> channelList) {

        if (this.channelList == null) {
            this.channelList = new ObservableLiveData<>();
        }

        this.channelList.setValue(channelList);
    }

    public void setChannelState(ChannelEvent channelState) {

        if (this.channelState == null) {
            this.channelState = new ObservableLiveData<>();
        }

        this.channelState.setValue(channelState);
    }


    public void setMember(MemberItem member) {

        if (this.member == null) {
            this.member = new ObservableLiveData<>();
        }

        this.member.setValue(member);
    }

    public void setMemberList(List<MemberItem> memberList) {

        if (this.memberList == null) {
            this.memberList = new ObservableLiveData<>();
        }

        this.memberList.setValue(memberList);
    }


    /**
     * A holder that still has active observers is kept so those observers keep their instance;
     * every other non-null holder becomes null and is rebuilt by the next getter or setter.
     * showProgress is not in this list and is kept.
     */
    public void onCleared() {

        Logger2.logWarning(TAG, "onDestroy -- onCleared Enter");


        if (loadingFlag != null && !loadingFlag.hasActiveObservers()) {
            loadingFlag = null;
        }

        if (hasMore != null && !hasMore.hasActiveObservers()) {
            hasMore = null;
        }

        if (channelList != null && !channelList.hasActiveObservers()) {
            channelList = null;
        }


        if (channelId != null && !channelId.hasActiveObservers()) {
            channelId = null;
        }


        if (memberList != null && !memberList.hasActiveObservers()) {
            memberList = null;
        }

        if (member != null && !member.hasActiveObservers()) {
            member = null;
        }

        if (channelState != null && !channelState.hasActiveObservers()) {
            channelState = null;
        }

        if (channel != null && !channel.hasActiveObservers()) {
            channel = null;
        }

        if (pendingMembers != null && !pendingMembers.hasActiveObservers()) {
            pendingMembers = null;
        }


        if (pageState != null && !pageState.hasActiveObservers()) {
            pageState = null;
        }


        if (workspace != null && !workspace.hasActiveObservers()) {
            workspace = null;
        }


        super.onCleared();
    }


    public void setChannelId(Long channelId) {

        if (this.channelId == null) {
            this.channelId = new ObservableLiveData<>();
        }

        this.channelId.setValue(channelId);
    }


    public void setChannel(ChannelInfoModel channel) {

        if (this.channel == null) {
            this.channel = new ObservableLiveData<>();
        }

        this.channel.setValue(channel);
    }

    /**
     * Named differently from the field, but returns the hasMore holder.
     */
    public LiveData<Boolean> getHasMoreFlag() {

        if (hasMore == null) {
            hasMore = new ObservableLiveData<>();
        }

        return hasMore;
    }

    public void setWorkspace(WorkspaceItem item) {

        if (this.workspace == null) {
            this.workspace = new ObservableLiveData<>();
        }

        this.workspace.setValue(item);
    }



    public void setPageState(WorkspaceTeamInfo info) {

        if (this.pageState == null) {
            this.pageState = new ObservableLiveData<>();
        }

        this.pageState.setValue(info);
    }

    public void onStatusChanged(String event) {

    }
}
