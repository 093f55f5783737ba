/*
 * RecyclerView holder for notice-board rows whose content view is chosen by an integer view type.
 * createContentView maps the type to a view class, and bind, updateProgress, updateTimeline and
 * stopPlayback cast the content view by that same type, so a holder must be built with the view
 * createContentView made for its type. setClickListeners stores a NoticeBoardListener on the
 * content view. Click handlers read that listener at each tap and forward opens and long presses
 * to it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

public class NoticeBoardViewHolder2 extends RecyclerView.ViewHolder {
    public NoticeBoardMsgView contentView;
    public int viewType;

    /**
     * Only the view and view type are kept; the item list, channel data and fragment arguments are
     * not stored.
     */
    public NoticeBoardViewHolder2(@NonNull NoticeBoardMsgView view, int viewType, ArrayList<NoticeBoardItem> data, ChannelInfoModel channelData, NoticeBoardFragment fragment) {
        super(view);
        this.contentView = view;
        this.viewType = viewType;
    }

    /**
     * Types 1 to 5, 21 and 99 each get their own view class; any other value falls back to
     * SavedMessageTextItemView, which bind leaves without listeners.
     */
    public static NoticeBoardMsgView createContentView(Context context, int type) {
        return switch (type) {
            case 1 -> new NoticeBoardMessageView(context);
            case 2 ->
                    new FileMessageView3(context);
            case 3 ->
                    new FileMessageView4(context);
            case 4 -> new StickerMessageView(context);
            case 5 -> new TableItemView(context);
            case 21 ->
                    new NoticeBoardAnnounceView(context);
            case 99 -> new SavedMessageLoaderView2(context);
            default -> new SavedMessageTextItemView(context);
        };
    }

    /**
     * A long press on a type 3 card reports visibility true, whereas the type 1 handlers report
     * false; returning false leaves the long press unconsumed.
     */
    private boolean onAnnounceLongClick(NoticeBoardItem item, View view) {
        if (contentView.getAnnounceMsgViewClickListeners() != null) {
            contentView.getAnnounceMsgViewClickListeners().onItemVisibilityChanged(item, true);
        }
        return false;
    }

    private void onCardClick(NoticeBoardItem item, View view) {
        if (contentView.getAnnounceMsgViewClickListeners() != null) {
            contentView.getAnnounceMsgViewClickListeners().onItemOpened(item);
        }
    }

    private void onSimpleItemClick(NoticeBoardItem item, View view) {
        if (contentView.getAnnounceMsgViewClickListeners() != null) {
            contentView.getAnnounceMsgViewClickListeners().onItemOpened(item);
        }
    }

    /**
     * Taps on the message and translated text views are forwarded to the bubble through
     * performClick, so they end in onBubbleClick and onItemOpened.
     */
    private void onTransTextClick(View view) {
        contentView.performClick();
    }

    private void onMessageTextClick(View view) {
        contentView.performClick();
    }

    private void onBubbleClick(NoticeBoardItem item, View view) {
        if (contentView.getAnnounceMsgViewClickListeners() != null) {
            contentView.getAnnounceMsgViewClickListeners().onItemOpened(item);
        }
    }

    /**
     * Unlike the handlers above, these call the listener without a null check, so
     * setClickListeners must have supplied one before a type 1 long press.
     */
    private boolean onTransTextLongClick(NoticeBoardItem data, View view) {
        contentView.getAnnounceMsgViewClickListeners().onItemVisibilityChanged(data, false);
        return false;
    }

    private boolean onMessageTextLongClick(NoticeBoardItem data, View view) {
        contentView.getAnnounceMsgViewClickListeners().onItemVisibilityChanged(data, false);
        return false;
    }

    private boolean onBubbleLongClick(NoticeBoardItem data, View view) {
        contentView.getAnnounceMsgViewClickListeners().onItemVisibilityChanged(data, false);
        return false;
    }

    /**
     * Converts the item, with the channel info, into a TeamsMessageModel for display, then sets
     * listeners by view type; type 99 and the fallback type get none. Because holders are reused
     * for other items, disabled long clicks are cleared to null rather than left over from an
     * earlier item.
     */
    public void bind(NoticeBoardItem item, ChannelInfoModel chInfo) {
        var teamsData = TeamsMessageModel.fromNoticeBoardItem(item, chInfo);

        contentView.bindData(teamsData);

        switch (getViewType()) {

            case 1 -> {
                if (!item.isLongClickDisabled()) {
                    contentView.setOnLongClickListener(v -> onBubbleLongClick(item, v));
                    ((NoticeBoardMessageView) contentView).getMessageTextView()
                            .setOnLongClickListener(v -> onMessageTextLongClick(item, v));
                    ((NoticeBoardMessageView) contentView).getTransMessageTextView()
                            .setOnLongClickListener(v -> onTransTextLongClick(item, v));
                } else {
                    contentView.setOnLongClickListener(null);
                    ((NoticeBoardMessageView) contentView).getMessageTextView()
                            .setOnLongClickListener(null);
                    ((NoticeBoardMessageView) contentView).getTransMessageTextView()
                            .setOnLongClickListener(null);
                }
                // Type 1 clicks are wired whether or not long clicks are disabled.
                contentView.setOnClickListener(v -> onBubbleClick(item, v));
                ((NoticeBoardMessageView) contentView).getMessageTextView().setOnClickListener(this::onMessageTextClick);
                ((NoticeBoardMessageView) contentView).getTransMessageTextView().setOnClickListener(this::onTransTextClick);
            }

            // These types get only a click that opens the item; no long-click listener is set.
            case 2,
                    4,
                    5,
                    21 -> {
                contentView.setOnClickListener(v -> onSimpleItemClick(item, v));
            }

            case 3 -> {
                contentView.setOnClickListener(v -> onCardClick(item, v));
                if (!item.isLongClickDisabled()) {
                    contentView.setOnLongClickListener(v -> onAnnounceLongClick(item, v));
                } else {
                    contentView.setOnLongClickListener(null);
                }
            }

        }
    }

    public NoticeBoardMsgView getItemView() {
        return this.contentView;
    }

    public int getViewType() {
        return this.viewType;
    }

    /**
     * Only types 2, 3 and 21 react; every other type ignores progress updates. Types 2 and 3 pass
     * the id and progress on to their file views.
     */
    public void updateProgress(long id, long progress) {
        switch (getViewType()) {

            case 2 ->
                    ((FileMessageView3) contentView).updateDownloadComplete(id, progress);

            case 3 ->
                    ((FileMessageView4) contentView).onDownloadComplete(id, progress);

            // Type 21 refreshes its children's download progress; the id and progress values are ignored.
            case 21 ->
                    ((NoticeBoardAnnounceView) contentView).updateDownloadProgress();
        }
    }

    /**
     * Types 2 and 3 receive duration, id and position; type 21 again just refreshes its download
     * progress.
     */
    public void updateTimeline(long duration, long id, long pos) {
        switch (getViewType()) {

            case 2 ->
                    ((FileMessageView3) contentView).updateProgress(duration, id, pos);

            case 3 ->
                    ((FileMessageView4) contentView).onDownloadProgress(duration, id, pos);

            case 21 ->
                    ((NoticeBoardAnnounceView) contentView).updateDownloadProgress();
        }
    }

    /**
     * Type 2 hides its progress and type 21 refreshes; type 3 and all other types do nothing.
     */
    public void stopPlayback() {
        switch (getViewType()) {
            case 2 ->
                    ((FileMessageView3) contentView).hideProgress();

            case 21 ->
                    ((NoticeBoardAnnounceView) contentView).updateDownloadProgress();
        }
    }

    /**
     * The listener lives on the content view and the handlers read it at tap time, so it can be
     * set after bind.
     */
    public void setClickListeners(NoticeBoardListener listener) {
        contentView.setAnnounceMsgViewClickListeners(listener);
    }

    /**
     * Only the type 99 loader view has work here; any exception from hiding its image is printed
     * and swallowed.
     */
    public void releaseResources() {
        if (getViewType() == 99){
            try {
                ((SavedMessageLoaderView2) contentView).hideLoadingImage();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
