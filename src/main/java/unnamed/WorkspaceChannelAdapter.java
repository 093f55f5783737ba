/*
 * Adapts a list of expandable groups for the workspace list by mapping numeric view types to view
 * holders and binding each row. Group rows cover the feed header, workspaces, section headers and
 * search result headers, and child rows cover several channel layouts and a feed carousel. Binding
 * passes the current search keyword and purpose type to the holders. When a channel selection
 * listener is set, any bound channel whose server id equals the listener's channel id triggers
 * onChannelMatched. No separate group or child header rows are created.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.workspace.model.MyFeedMessagesRecyclerModel;

import java.util.List;

public class WorkspaceChannelAdapter extends RecyclerAdapter<SelectableViewHolder2, SimpleViewHolder> {

    /**
     * These fields hold what the holders need when they are created and bound: the context and
     * inflater for layouts, the listeners passed on to holders, the owner object for feed and
     * header holders, and the purpose type passed to several holders.
     */
    public Context context;
    public LayoutInflater layoutInflater;
    public ResultListener itemListener;
    public WorkspaceListView itemClickListener;
    public Object fragmentOwner;
    public ChannelLoader channelSelectListener;

    public String searchKeyword = "";
    public int purposeType = 0;

    /**
     * A null keyword is stored as the empty string, so holders never get null from the
     * constructor; selectAllBtnClickListener is kept as itemListener, which only workspace title
     * holders receive.
     */
    public WorkspaceChannelAdapter(Context context, List<? extends ExpandableItem3> groups, Object fragmentOwner, ResultListener selectAllBtnClickListener, String keyword, WorkspaceListView itemClickListener, int purposeType) {
        super(groups);
        this.layoutInflater = LayoutInflater.from(context);
        this.fragmentOwner = fragmentOwner;
        this.itemListener = selectAllBtnClickListener;
        this.searchKeyword = keyword == null ? "" : keyword;
        this.itemClickListener = itemClickListener;
        this.purposeType = purposeType;
        this.context = context;
    }

    @Override
    public SimpleViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        SimpleViewHolder holder = null;

        // Types 202 to 205 share one channel layout and holder; an unknown type leaves the holder
        // null.
        switch (viewType) {
            case 202:
            case 203:
            case 204:
            case 205: {
                final View itemView = layoutInflater.inflate(R.layout.layout_channel_view_item, parent, false);
                holder = new ChannelViewHolder(itemView, context);
                ((ChannelViewHolder) holder).setListener(itemClickListener);
                break;
            }
            // Type 307 gives the checkable channel row and 306 the newer channel row, and both
            // also take the purpose type.
            case 307: {
                final View itemView = layoutInflater.inflate(R.layout.layout_workspace_checkable_channel_view_item, parent, false);
                holder = new ChannelItemViewHolder(itemView, context, purposeType);
                ((ChannelItemViewHolder) holder).setListener(itemClickListener);
                break;
            }
            case 306: {
                final View itemView = layoutInflater.inflate(R.layout.layout_workspace_channel_view_item_v2, parent, false);
                holder = new WorkspaceChannelViewHolder(itemView, context, purposeType);
                ((WorkspaceChannelViewHolder) holder).setListener(itemClickListener);
                break;
            }
            // The feed carousel holder gets the owner object instead of the item click listener.
            case 102: {
                final View itemView = layoutInflater.inflate(R.layout.layout_mention_me_list_item_recyler_view, parent, false);
                holder = new MyFeedCarouselViewHolder(itemView, fragmentOwner);
                break;
            }
            default: {
                break;
            }
        }

        return holder;
    }

    @Override
    public SelectableViewHolder2 onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        SelectableViewHolder2 holder = null;

        // Type 101 is the feed header, 201 a workspace title, 301 a section header and 701 a
        // search result header; any other type returns null.
        switch (viewType) {
            case 101: {
                final View groupView = layoutInflater.inflate(R.layout.layout_my_feed_header, parent, false);
                holder = new FeedCardViewHolder(groupView, itemClickListener);
                break;
            }
            case 201: {
                final View groupView = layoutInflater.inflate(R.layout.layout_workspace_title_view_item_v2, parent, false);
                holder = new WorkspaceViewHolder(context, groupView, fragmentOwner, itemListener, purposeType);
                ((WorkspaceViewHolder) holder).setListener(itemClickListener);
                break;
            }
            case 301: {
                final View groupView = layoutInflater.inflate(R.layout.layout_workspace_list_section_header_v2, parent, false);
                holder = new WorkspaceSectionHeaderHolder(groupView, fragmentOwner);
                break;
            }
            case 701: {
                final View groupView = layoutInflater.inflate(R.layout.workspace_item_search_result_header, parent, false);
                holder = new SearchResultViewHolder(groupView, fragmentOwner);
                break;
            }
            default: {
                break;
            }
        }

        return holder;
    }

    @Override
    public void bindChildViewHolder(SimpleViewHolder holder, int flatPosition, Object childItem) {
        // The holder's class decides how childItem is cast, so each child must be the model its
        // view type implies, or the cast throws ClassCastException.
        if (holder instanceof ChannelViewHolder) {
            ChannelInfoModel item = (ChannelInfoModel) childItem;
            ((ChannelViewHolder) holder).bind(item, searchKeyword);
            // The selected channel id is parsed on every bind, so a null or non-numeric id throws
            // NumberFormatException, and since rows are bound again when they scroll back into
            // view, onChannelMatched can fire more than once for the same channel.
            if (channelSelectListener != null) {
                long selectedId = item.getServerChannelId();
                String selChannelId = channelSelectListener.getChannelId();
                if (selectedId == Long.parseLong(selChannelId)) {
                    channelSelectListener.onChannelMatched();
                }
            }
        } else if (holder instanceof MyFeedCarouselViewHolder) {
            MyFeedMessagesRecyclerModel item = (MyFeedMessagesRecyclerModel) childItem;

            ((MyFeedCarouselViewHolder) holder).bind(item, purposeType);
            // The carousel's expanded state follows only the show-feed setting, not the purpose
            // type.
            if (CommonUtils.isShowMyFeedEnabled()) {
                ((MyFeedCarouselViewHolder) holder).setExpanded(true);
            } else {
                ((MyFeedCarouselViewHolder) holder).setExpanded(false);
            }
        } else if (holder instanceof WorkspaceChannelViewHolder) {
            ChannelInfoModel item = (ChannelInfoModel) childItem;
            ((WorkspaceChannelViewHolder) holder).bindChannel(item, searchKeyword);
            // Same id matching as for the plain channel holder.
            if (channelSelectListener != null) {
                long selectedId = item.getServerChannelId();
                String selChannelId = channelSelectListener.getChannelId();
                if (selectedId == Long.parseLong(selChannelId)) {
                    channelSelectListener.onChannelMatched();
                }
            }
        } else if (holder instanceof ChannelItemViewHolder) {
            ChannelInfoModel item = (ChannelInfoModel) childItem;
            ((ChannelItemViewHolder) holder).bind(item, searchKeyword);
            // Same id matching again, for checkable rows.
            if (channelSelectListener != null) {
                long selectedId = item.getServerChannelId();
                String selChannelId = channelSelectListener.getChannelId();
                if (selectedId == Long.parseLong(selChannelId)) {
                    channelSelectListener.onChannelMatched();
                }
            }
        }
    }

    @Override
    public void bindGroupViewHolder(SelectableViewHolder2 holder, int flatPosition, ExpandableItem3 group) {

        // Only the workspace title holder is given the flat position.
        if (holder instanceof WorkspaceViewHolder) {
            ((WorkspaceViewHolder) holder).bindItem((WorkspaceItem) group, searchKeyword, flatPosition);
        } else if (holder instanceof FeedCardViewHolder) {
            MyFeedMessagesExpandableGroup feedGroup = (MyFeedMessagesExpandableGroup) group;

            ((FeedCardViewHolder) holder).bind(feedGroup, purposeType);
            // The feed card is shown only when the setting is on and the purpose is
            // PURPOSE_NORMAL; with the setting on and any other purpose it is hidden.
            if (CommonUtils.isShowMyFeedEnabled()) {
                ((FeedCardViewHolder) holder).setItemShown(purposeType == ComposePurpose.PURPOSE_NORMAL.getCode());
            } else {
                ((FeedCardViewHolder) holder).setItemShown(false);
            }
        } else if (holder instanceof WorkspaceSectionHeaderHolder) {
            WorkspaceItem item = (WorkspaceItem) group;

            // A section header that came from a search starts collapsed, and every other section
            // header starts expanded.
            if (!item.isFromSearch()) {
                ((WorkspaceSectionHeaderHolder) holder).setSectionExpanded(true);
            } else {
                ((WorkspaceSectionHeaderHolder) holder).setSectionExpanded(false);
            }
            ((WorkspaceSectionHeaderHolder) holder).bindItem(item);
        } else if (holder instanceof SearchResultViewHolder) {
            TotalSearchItem item = (TotalSearchItem) group;
            ((SearchResultViewHolder) holder).bindResult(item);
        }
    }

    /**
     * Returning null from both header factories means no extra header rows are built.
     */
    @Override
    public SelectableViewHolder2 onCreateGroupHeader(ViewGroup parent) {
        return null;
    }

    @Override
    public SimpleViewHolder onCreateChildHeader(ViewGroup parent) {
        return null;
    }

    public void setChannelSelectListener(ChannelLoader channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    /**
     * Unlike the constructor, this stores null as given, and only rows bound after this call
     * receive the new keyword.
     */
    public void setSearchKeyword(String searchText) {
        searchKeyword = searchText;
    }
}
