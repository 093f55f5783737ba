/*
 * A RecyclerView adapter for the notice-board section of a channel's info drawer. Group rows with
 * view types 4011, 4013, 4014 or 4015 share one header layout and are bound by their group class
 * (notice board, file, poll, announcement). Each of these rows opens its own screen or message on
 * click. Notices come from a NoticeLoaderImpl that calls back onNoticesLoaded: the adapter keeps
 * the whole page in noticeItems but puts only its first notice under group 0 as a 411 child row.
 * The ChannelDrawerContract view calls are passed on to presenter, and selectedIndex and
 * currentPage feed the header's count display.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NoticeBoardChannelAdapter extends RecyclerAdapter<SelectableViewHolder2, SimpleViewHolder> implements ChannelDrawerContract {
    /**
     * Built with this adapter, so the loader's results come back through onNoticesLoaded.
     */
    public final NoticeLoader loader;

    // 개별 알림 아이템 리스트
    public final ArrayList<NoticeBoardItem> noticeItems = new ArrayList<>();

    /**
     * Passed to the header's updateCount. initialize sets it to -1, onRetry sets -2 when offline
     * with nothing to show, and otherwise it follows currentPage.
     */
    public int selectedIndex = -1;

    /**
     * Page number from the last load; reloadCurrent selects it and showPrevious decrements it
     * before selecting.
     */
    public int currentPage;

    public final ChannelInfoModel channelInfo;

    // 상위 화면 레퍼런스
    public final ChannelInfoFragment fragment;

    // 프레젠터 레퍼런스
    public final ChannelDrawerView presenter;

    /**
     * Holds holders from bind until they are recycled; as a set, rebinding the same holder adds it
     * only once.
     */
    public final Set<RecyclerView.ViewHolder> boundHolders = new HashSet<>();

    public NoticeBoardChannelAdapter(ChannelInfoFragment fragment,
                                     List<? extends ExpandableItem3> groups, ChannelInfoModel channelInfo, ChannelDrawerView presenter) {
        super(groups);
        this.fragment = fragment;
        this.channelInfo = channelInfo;
        this.presenter = presenter;
        this.loader = new NoticeLoaderImpl(this, channelInfo);
    }

    @Override
    public SelectableViewHolder2 onCreateGroupHeader(ViewGroup parent) {
        return null;
    }

    @Override
    public SimpleViewHolder onCreateChildHeader(ViewGroup parent) {
        return null;
    }

    @Override
    public SelectableViewHolder2 onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        SelectableViewHolder2 vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only these four group view types get the shared header layout; any other type returns a
        // null holder.
        switch(viewType) {
            case 4011:
            case 4013:
            case 4014:
            case 4015:
                View v = inflater.inflate(R.layout.layout_nav_notice_file_link_header_item_v2, parent, false);
                vh = new HeaderViewHolder3(v);
                break;

            default:
                break;
        }

        return vh;
    }

    @Override
    public SimpleViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        SimpleViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only view type 411 builds a notice row; any other child type returns null.
        switch (viewType) {
            case 411:
                View v = inflater.inflate(R.layout.layout_nav_notice_board_chat_item_v2, parent, false);
                vh = new NoticeBoardViewHolder(fragment, v, parent.getContext());
                break;
            default:
                break;
        }

        return vh;
    }

    @Override
    public void bindChildViewHolder(SimpleViewHolder holder, int flatPosition,
                                      Object childObject) {

        boundHolders.add(holder);

        if (holder instanceof NoticeBoardViewHolder) {

            // The cast assumes that every child bound to a NoticeBoardViewHolder is a
            // NoticeBoardItem.
            NoticeBoardItem noticeBoardItem = (NoticeBoardItem) childObject;
            ((NoticeBoardViewHolder) holder).bind(noticeBoardItem);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        boundHolders.remove(holder);
        super.onViewRecycled(holder);
    }

    /**
     * Returns true as soon as any member from fragment.getChannelMembers(true) has its
     * email-fallback flag set; an empty list gives false. Feeds the poll list screen.
     */
    public final boolean hasSelectedMember() {

        List<MemberItem> selectedList = fragment.getChannelMembers(true);

        for (MemberItem item : selectedList) {
            if (item.getEmailFallback()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindGroupViewHolder(SelectableViewHolder2 holder, int flatPosition,
                                 ExpandableItem3 groupObject) {
        // Only HeaderViewHolder3 holders are dispatched, because each bind method below casts to
        // that class.
        if (holder instanceof HeaderViewHolder3) {
            dispatchBind(holder, groupObject);
        }
    }

    public final void dispatchBind(SelectableViewHolder2 holder, ExpandableItem3 groupObject) {
        // Each group class gets its own bind method and click target; a group of none of these
        // classes is not bound.
        if (groupObject instanceof NoticeBoardGroup) {
            bindHeader(holder, ((NoticeBoardGroup) groupObject));

        } else if (groupObject instanceof ExpandableGroupItem2) {
            bindFile(holder, ((ExpandableGroupItem2) groupObject));

        } else if (groupObject instanceof ExpandableTitleItem) {
            bindPoll(holder, ((ExpandableTitleItem) groupObject));

        } else if (groupObject instanceof ExpandableMenuItem) {
            bindAnnouncement(holder, ((ExpandableMenuItem) groupObject));
        }

    }

    public final void bindHeader(SelectableViewHolder2 holder, NoticeBoardGroup group) {

        HeaderViewHolder3 headerViewHolder = (HeaderViewHolder3) holder;

        headerViewHolder.bind(group);
        // The count display depends on selectedIndex, so a change of selection needs a rebind,
        // which setSelectedIndex triggers through notifyDataSetChanged.
        headerViewHolder.updateCount(group, selectedIndex);

        // The notice screen receives the whole noticeItems list, not only the single notice shown
        // under the header.
        holder.itemView.setOnClickListener(this::onCreateClick);
    }

    // select시 해당 화면으로 이동하는 코드
    private void onCreateClick(View v) {

        try {
            // When ClickGuard.tryPost returns true the click is dropped, which filters rapid
            // repeated taps.
            if (ClickGuard.tryPost()) return;

            NoticeBoardFragment noticeBoardFragment = NoticeBoardFragment.newInstance(channelInfo, noticeItems);
            FragmentTransitions.applySlideAnimation(fragment, noticeBoardFragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void bindFile(SelectableViewHolder2 holder, ExpandableGroupItem2 item) {

        HeaderViewHolder3 fileViewHolder = (HeaderViewHolder3) holder;

        fileViewHolder.bind(item);
        holder.itemView.setOnClickListener(this::onNoticeClick);
    }


    private void onNoticeClick(View v) {

        try {
            if (ClickGuard.tryPost()) return;

            ChannelSharedContentsFragment sharedContentsFragment = ChannelSharedContentsFragment.newInstance(channelInfo);
            FragmentTransitions.applySlideAnimation(fragment, sharedContentsFragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindAnnouncement(SelectableViewHolder2 holder, ExpandableMenuItem item) {

        HeaderViewHolder3 postViewHolder = (HeaderViewHolder3) holder;
        postViewHolder.bind(item);
        // A static reference, since this click needs only the view's context to show the
        // coming-soon toast.
        holder.itemView.setOnClickListener(NoticeBoardChannelAdapter::onComingSoonClick);
    }

    public static void onComingSoonClick(View v) {
        try {
            if (ClickGuard.tryPost()) return;

            ToastUtil.showStringResToast(v.getContext(), R.string.comming_soon);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void bindPoll(SelectableViewHolder2 holder, ExpandableTitleItem item) {

        HeaderViewHolder3 pollViewHolder = (HeaderViewHolder3) holder;
        pollViewHolder.bind(item);
        holder.itemView.setOnClickListener(this::onPollClick);
    }

    private void onPollClick(View v) {
        try {
            if (ClickGuard.tryPost()) return;

            // The external-member flag is derived from the channel's workspace tenant id.
            boolean isExternalMember = FeatureGate.isExternalMember(channelInfo.getWorkspaceTenantId());

            // hasSelectedMember is evaluated at click time, so it reflects the fragment's member
            // list when the poll screen opens.
            PollListFragment2 pollListFragment = PollListFragment2.newInstanceWithExternalMember(PollPurpose.PURPOSE_POLL_TO_CHANNEL,
                    channelInfo.getServerChannelId(),
                    channelInfo.getClientChannelId(),
                    channelInfo.getChannelTypeCode().getValue(),
                    channelInfo.getChannelStatus(),
                    channelInfo.getChannelActiveMemberCount(),
                    channelInfo.getChannelOwnerId(),
                    true,
                    hasSelectedMember(),
                    isExternalMember
            );

            FragmentTransitions.applySlideAnimation(fragment, pollListFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * From here to applySelection, the ChannelDrawerContract calls are handed to presenter
     * unchanged.
     */
    @Override
    public boolean isActive() {
        return presenter.isActive();
    }

    @Override
    public void showMembers(List<MemberItem> allMembers) {
        presenter.showMembers(allMembers);
    }

    @Override
    public void finishWithResultOk() {
        presenter.finishWithResultOk();
    }

    @Override
    public void showSelectedMembers(List<MemberItem> selectedMembers) {
        presenter.showSelectedMembers(selectedMembers);
    }

    @Override
    public void updateMemberLists(List<MemberItem> members,
                                  List<MemberItem> selectedMembers) {
        presenter.updateMemberLists(members, selectedMembers);
    }

    @Override
    public void hideLoading() {
        presenter.hideLoading();
    }

    @Override
    public void showNetworkError() {
        presenter.showNetworkError();
    }

    @Override
    public void applySelection(List<MemberItem> list, List<MemberItem> sublist, List<Long> list2, List<String> list3) {
        presenter.applySelection(list, sublist, list2, list3);
    }

    @Override
    public List<NoticeBoardItem> getNoticeItems() {
        // Returns the live list, so callers see later clears and refills.
        return noticeItems;
    }

    @Override
    public void onNoticesLoaded(List<NoticeBoardItem> newList, int page) {
        // The list change and the notifyDataSetChanged that follows are posted to the UI thread.
        RunOnUiThread.runOnUiThread(() -> applyNotices(page, newList));
    }

    private void applyNotices(int page, List<NoticeBoardItem> newList) {
        // The new page replaces the old one: clearing first keeps notices from piling up across
        // loads.
        noticeItems.clear();
        currentPage = page;
        noticeItems.addAll(newList);

        // Assumes group 0 is a NoticeBoardGroup; the cast throws otherwise.
        NoticeBoardGroup groups = (NoticeBoardGroup) getItems().get(0);

        // The group is collapsed before the full refresh; reloadCurrent then refills its child and
        // calls setSelectedIndex, which refreshes again.
        groups.setExpanded(false);
        notifyDataSetChanged();

        reloadCurrent();
    }

    @Override
    public void onRetry() {
        // When online, the first page is requested again; when offline, the error is shown and a
        // selection is chosen from what is already loaded.
        if (DeviceUtils.isNetworkAvailable()) {
            loader.loadFirstPage();
        } else {
            presenter.showNetworkError();

            boolean isNoSelect = ((ArrayList<?>) getItems().get(0).getChildItemList()).isEmpty();

            // For example, with one child under group 0 and three loaded notices, selectedIndex
            // becomes currentPage; with no child or no notices it becomes -2.
            if (!isNoSelect && !noticeItems.isEmpty()) {
                setSelectedIndex(currentPage);
            } else {
                setSelectedIndex(-2);
            }
        }
    }

    public void initialize() {
        setSelectedIndex(-1);
    }

    public void loadData() {
        loader.loadFirstPage();
    }

    /**
     * reload clears the loader's state and then fetches page one, while refresh below only clears
     * that state.
     */
    public void reload() {
        loader.reset();
        loader.loadFirstPage();
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    public void refresh() {
        loader.reset();
    }

    /**
     * Every selection change redraws the whole list.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        refreshList();
    }


    // 상한 갯수만큼 자연스럽게 갖고와서 리스트에 채움.
    @Override
    public void reloadCurrent() {

        List<?> currentItem = getItems();
        ExpandableItem3 group = (ExpandableItem3) currentItem.get(0);

        ArrayList children = (ArrayList) group.getChildItemList();
        // The group's child list is changed in place, which relies on it being an ArrayList.
        children.clear();

        // At most one notice is shown: with 5 notices only the first is added, and with 0 or 1 the
        // list is added as it is.
        children.addAll(noticeItems.size() > 1 ? noticeItems.subList(0, 1) : noticeItems);
        setSelectedIndex(currentPage);
    }

    @Override
    public void showPrevious() {

        List<?> currentItem = getItems();
        ExpandableItem3 group = (ExpandableItem3) currentItem.get(0);

        ArrayList children = (ArrayList) group.getChildItemList();
        children.clear();

        children.addAll(noticeItems.size() > 1 ? noticeItems.subList(0, 1) : noticeItems);
        // Same refill as reloadCurrent, but with a pre-decrement: currentPage 3 becomes 2, and 2
        // is selected.
        setSelectedIndex(--currentPage);
    }
}
