/*
 * Feeds notice board items to a RecyclerView and routes file transfer events to the rows now
 * bound. Each holder is added to a set when bound, removed when recycled, and the set is cleared
 * on detach. The transfer callbacks search only that set for the holder whose message id equals
 * the transfer id, and act on the first match. The view type comes from the item's message type
 * and, for file and media messages, from the media type of its content. Lists passed in are copied
 * into the adapter's own list, and each change notifies the whole data set.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NoticeBoardAdapter extends RecyclerView.Adapter<NoticeBoardViewHolder2> implements FileTransferCallback {
    public final NoticeBoardFragment host;
  /**
   * The adapter's own list; callers' lists are copied into it, and each new holder gets a
   * reference to this same list.
   */
  public ArrayList<NoticeBoardItem> items = new ArrayList<>();
  /**
   * A hash set, so binding the same holder again keeps one entry.
   */
  public final Set<NoticeBoardViewHolder2> boundHolders = new HashSet<>();
  public ChannelInfoModel channelInfo;
  /**
   * Set through setListener; binding and long clicks both call into it.
   */
  public NoticeBoardListener listener;

    public NoticeBoardAdapter(NoticeBoardFragment noticeBoardFrag, List<NoticeBoardItem> items, ChannelInfoModel channelInfo) {
        this.items.clear();
    this.items.addAll(items);
    this.channelInfo = channelInfo;
        this.host = noticeBoardFrag;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions rather than items, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position one past the last item gets view type 99.
        if (position == this.items.size()) {
            return 99;
        }
        // A throwaway model built only to compute the view type.
        TeamsMessageModel item = new TeamsMessageModel();
        // The view type follows the message type. For FILE and MEDIA, the media type taken from
        // the message body also counts.
        MessageType msgtype = MessageType.fromProtoNumber(this.items.get(position).getMsgType());
        item.setMessageType(msgtype);
        if (msgtype == MessageType.FILE || msgtype == MessageType.MEDIA) {
            item.setFileType(MediaMessageUtils.getMediaType(this.items.get(position).getContent()));
        }
        return item.getViewType();
    }

    public void replaceItems(ArrayList<NoticeBoardItem> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.boundHolders.clear();
    }

    public void updateItem(final NoticeBoardItem item, List<NoticeBoardItem> items) {
        // Whatever set writes here, the list then ends up as a copy of the items argument.
        int index = this.items.indexOf(item);
        if (index >= 0) {
            this.items.set(index, item);
        }
    ArrayList<NoticeBoardItem> models = new ArrayList<>();
        models.clear();
        models.addAll(items);

        this.items.clear();
        this.items.addAll(models);
      notifyDataSetChanged();
    }

    private boolean  onItemLongClick(NoticeBoardItem item, View view) {
    // Reports the item with false, and returning false leaves the long click unconsumed.
    listener.onItemVisibilityChanged(item, false);
        return false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
  public void onBindViewHolder(NoticeBoardViewHolder2 holder, final int position) {
        this.boundHolders.add(holder);
        // Resources are released before the empty check, so a holder is freed even when nothing is
        // bound to it.
        holder.releaseResources();
        if (this.items.isEmpty()) {
            return;
        }
        final NoticeBoardItem model = this.items.get(position);
        holder.bind(model, this.channelInfo);
    holder.setClickListeners(this.listener);
        // Deleted items get no long-click handler. Clearing the handler stops a recycled
        // holder from keeping the previous item's one.
        if (!model.isDeleted()) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override // android.view.View.OnLongClickListener
                public final boolean onLongClick(View view) {
                    return NoticeBoardAdapter.this.onItemLongClick(model, view);
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public NoticeBoardViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        NoticeBoardMsgView itemView = NoticeBoardViewHolder2.createContentView(parent.getContext(), viewType);
        // The holder gets the adapter's list, channel info and host fragment along with its type.
        return new NoticeBoardViewHolder2(itemView, viewType, this.items, this.channelInfo, this.host);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(NoticeBoardViewHolder2 holder) {
        // A recycled holder leaves the set, so later transfer events no longer reach it.
        this.boundHolders.remove(holder);
        super.onViewRecycled(holder);
    }

    public void setListener(NoticeBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart4(long transferId, long extra) {
        // Stops playback on the first bound holder showing this message, then returns.
        Iterator<NoticeBoardViewHolder2> it = this.boundHolders.iterator();
        while (true) {
            if (it.hasNext()) {
                NoticeBoardViewHolder2 holder = it.next();
                if (holder != null && holder.getItemView() != null && holder.getItemView().getNoticeBoardMsgViewData() != null && holder.getItemView().getNoticeBoardMsgViewData().getMessageId() == transferId) {
                    holder.stopPlayback();
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Resume, cancel, error and download-started events change nothing in the rows.
     */
    @Override
    public void onResume3(long transferId, long extra) {
    }

    @Override
    public void onProgress(long transferId, long totalSize, long progress, long extra) {
        // Passes the id, progress and extra to the matching holder; totalSize is not used.
        Iterator<NoticeBoardViewHolder2> it = this.boundHolders.iterator();
        while (true) {
            if (it.hasNext()) {
                NoticeBoardViewHolder2 holder = it.next();
                if (holder != null && holder.getItemView() != null && holder.getItemView().getNoticeBoardMsgViewData() != null && holder.getItemView().getNoticeBoardMsgViewData().getMessageId() == transferId) {
                    holder.updateTimeline(transferId, progress, extra);
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onRemove(long transferId) {
        // A removed transfer updates the matching row the same way a completed one does.
        Iterator<NoticeBoardViewHolder2> it = this.boundHolders.iterator();
        while (true) {
            if (it.hasNext()) {
                NoticeBoardViewHolder2 holder = it.next();
                if (holder != null && holder.getItemView() != null && holder.getItemView().getNoticeBoardMsgViewData() != null && holder.getItemView().getNoticeBoardMsgViewData().getMessageId() == transferId) {
                    // Remove and complete both pass the holder's own file size along with the id.
                    holder.updateProgress(transferId, holder.getItemView().getNoticeBoardMsgViewData().getMediaSize());
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onCancel(long transferId) {
    }

    @Override
    public void onComplete(long transferId, long totalSize, File originalFile, boolean isSecrecy) {
        // The file, total size and secrecy flag are not used here.
        Iterator<NoticeBoardViewHolder2> it = this.boundHolders.iterator();
        while (true) {
            if (it.hasNext()) {
                NoticeBoardViewHolder2 holder = it.next();
                if (holder != null && holder.getItemView() != null && holder.getItemView().getNoticeBoardMsgViewData() != null && holder.getItemView().getNoticeBoardMsgViewData().getMessageId() == transferId) {
                    holder.updateProgress(transferId, holder.getItemView().getNoticeBoardMsgViewData().getMediaSize());
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onError(long transferId, long errorCode, File cacheKey) {
    }

    @Override
    public void onDownloadStarted(long transferId, long extra) {
    }
}
