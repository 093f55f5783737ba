/*
 * Holds one row of the saved-message list and wires its item view according to a view type fixed
 * at construction. bind turns an ImportantMessageItem into a ChatMessageItem2 and applies the
 * current search filter. It then attaches click handlers that hand the message id to the view's
 * SavedMsgViewClickListener. bindWsMessage turns an ImportantMsgItem into a ChatMessageItem2
 * instead, and hides the channel divider on the concrete view class that matches the type. The
 * progress and refresh methods cast the view to the class expected for types 2, 3 and 21. Type 99
 * rows show or hide a loading indicator.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;

public class ImportantMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Methods cast this view to a concrete class chosen by viewType, so each type must be paired
     * with its matching view class. A mismatch throws ClassCastException, except in the two
     * loading methods, which catch it.
     */
    public BaseMessageItemView view;
    /**
     * Types handled across the methods are 1, 2, 3, 4, 5, 21 and 99. In bind, a type without a
     * case, such as 99, gets no listeners.
     */
    public int viewType = 0;
    /**
     * Read when bind or bindWsMessage runs, so setSearchFilter must be called before binding for
     * the filter to apply.
     */
    public String searchFilter;

    public ImportantMessageViewHolder(BaseMessageItemView itemView, int viewType) {
        super(itemView);
        this.view = itemView;
        this.viewType = viewType;
    }

    public BaseMessageItemView getView() {
        return view;
    }

    public int getViewType() {
        return viewType;
    }

    public void setSearchFilter(String searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setSavedMsgViewClickListener(SavedMsgViewClickListener listener) {
        this.view.setSavedMsgViewClickListener(listener);
    }

    public void bind(final ImportantMessageItem item) {
        ChatMessageItem2 messageItem = ChatMessageItem2.fromSavedItem(item);
        this.view.bind(messageItem);
        this.view.setSearchFilterTeams(searchFilter);
        switch (viewType) {
            case 1:
                // Returning true consumes the long press, so the row does not also deliver a
                // click when it is released.
                this.view.setOnLongClickListener(v -> onMessageLongClick(item,v));
                ((SavedMsgTextView) this.view)
                        .getMessageTextView()
                        .setOnLongClickListener(v -> onMessageTextLongClick(item,v));
                ((SavedMsgTextView) this.view)
                        .getTransMessageTextView()
                        .setOnLongClickListener(v -> onTransMessageLongClick(item,v));
                // For type 1, plain taps on the message text and translated text call performClick
                // on the row. Those taps therefore end in the same onItemClick as a tap on the row
                // itself.
                this.view.setOnClickListener(v -> onItemClick(item, v));
                ((SavedMsgTextView) this.view)
                        .getMessageTextView()
                        .setOnClickListener(this::onMessageTextClick);
                ((SavedMsgTextView) this.view)
                        .getTransMessageTextView()
                        .setOnClickListener(this::onTransMessageTextClick);
                break;
            case 2:
                this.view.setOnClickListener(v-> onTypeTwoItemClick(item, v));
                break;
            case 3:
                this.view.setOnClickListener(v ->onTypeThreeItemClick(item, v));
                break;
            case 4:
                // Types 4, 5 and 21 forward a click exactly as types 2 and 3 do: message id to the
                // listener, only when a listener is set.
                this.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up when the click happens, not when bind runs, so
                        // a listener attached after binding still receives it.
                        if (view.getSavedMsgViewClickListener() != null) {
                            view.getSavedMsgViewClickListener().onItemClick(item.getMessageId());
                        }
                    }
                });
                break;
            case 5:
                this.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (view.getSavedMsgViewClickListener() != null) {
                            view.getSavedMsgViewClickListener().onItemClick(item.getMessageId());
                        }
                    }
                });
                break;
            case 21:
                this.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (view.getSavedMsgViewClickListener() != null) {
                            view.getSavedMsgViewClickListener().onItemClick(item.getMessageId());
                        }
                    }
                });
                break;
        }
    }

    public void bindWsMessage(ImportantMsgItem item) {
        ChatMessageItem2 messageItem = ChatMessageItem2.fromImportantItem(item);
        // Types 1 to 4 apply the filter through setSearchFilter, not the setSearchFilterTeams used
        // in bind. Type 5 and the default branch apply no filter.
        switch (viewType) {
            case 1:
                view.bind(messageItem);
                view.setSearchFilter(searchFilter);
                ((SavedMsgTextView) view).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            case 2:
                view.bind(messageItem);
                view.setSearchFilter(searchFilter);
                ((SavedFileMessageView) view).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            case 3:
                view.bind(messageItem);
                view.setSearchFilter(searchFilter);
                ((SavedImageWsItemView) view).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            case 4:
                view.bind(messageItem);
                view.setSearchFilter(searchFilter);
                ((StickerMessageView2) view).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            case 5:
                view.bind(messageItem);
                ((SavedTextMessageView) view).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
            // Every other type, including 21 and 99, is cast as TableFileItemView.
            default:
                view.bind(messageItem);
                ((TableFileItemView) view).getWSChannelDividerTextView().setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Each of the three long-click targets of a type 1 row opens the options for the same message
     * id.
     */
    private boolean onMessageLongClick(ImportantMessageItem item,View v) {
        this.view.getSavedMsgViewClickListener().showItemOptions(item.getMessageId());
        return true;
    }

    private boolean onMessageTextLongClick(ImportantMessageItem item,View v) {
        this.view.getSavedMsgViewClickListener().showItemOptions(item.getMessageId());
        return true;
    }

    private boolean onTransMessageLongClick(ImportantMessageItem item,View v) {
        this.view.getSavedMsgViewClickListener().showItemOptions(item.getMessageId());
        return true;
    }

    private void onItemClick(ImportantMessageItem item, View v) {
        if (view.getSavedMsgViewClickListener() != null) {
            view.getSavedMsgViewClickListener().onItemClick(item.getMessageId());
        }
    }

    /**
     * performClick fires the row's own click listener set in bind, so a tap on the text acts as a
     * tap on the row.
     */
    private void onMessageTextClick(View v) {
        ((SavedMsgTextView) view).performClick();
    }

    private void onTransMessageTextClick(View v) {
        ((SavedMsgTextView) view).performClick();
    }

    private void onTypeTwoItemClick(ImportantMessageItem item, View v) {
        if (view.getSavedMsgViewClickListener() != null) {
            view.getSavedMsgViewClickListener().onItemClick(item.getMessageId());
        }
    }

    private void onTypeThreeItemClick(ImportantMessageItem item, View v) {
        if (view.getSavedMsgViewClickListener() != null) {
            view.getSavedMsgViewClickListener().onItemClick(item.getMessageId());
        }
    }

    public void hideLoadingView() {
        // Only type 99 rows are loading rows, and other types do nothing. A failed cast is printed
        // rather than thrown.
        if (getViewType() == 99) {
            try {
                ((LoadingItemView) view).hideLoading();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showLoadingView() {
        if (getViewType() == 99) {
            try {
                ((LoadingItemView) view).showLoading();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 21 rebuilds its tile layout and ignores both numbers. Type 2 passes progress and
     * transmitUnit to the file view, and other types are ignored.
     */
    public void updateProgress(int progress, long transmitUnit) {
        switch (viewType) {
            case 21:
                ((SavedImageMultiView) view).refreshTileLayout();
                break;
            case 2:
                ((SavedFileMessageView) view).updateTransferProgress(progress, transmitUnit);
                break;
        }
    }

    /**
     * Type 2 reports a finished download, while type 3 shows its completed state with the same
     * sizes. Type 21 only rebuilds its tiles.
     */
    public void updateTimeRange(final long totalSize, final long remainSize) {
        switch (viewType) {
            case 21:
                ((SavedImageMultiView) view).refreshTileLayout();
                break;

            case 2:
                ((SavedFileMessageView) view).onDownloadComplete(totalSize, remainSize);
                break;
            case 3:
                ((SavedImageWsItemView) view).showCompletedState(totalSize, remainSize);
                break;
        }
    }

    /**
     * Like updateTimeRange, but types 2 and 3 also receive a duration to show ongoing progress
     * instead of completion.
     */
    public void updateTimeRangeWithDuration(final long totalSize, final long remainSize, final
    long duration) {
        switch (viewType) {
            case 21:
                ((SavedImageMultiView) view).refreshTileLayout();
                break;
            case 2:
                ((SavedFileMessageView) view).updateDownloadProgress(totalSize, remainSize, duration);
                break;
            case 3:
                ((SavedImageWsItemView) view).showProgress(totalSize, remainSize, duration);
                break;
        }
    }

    /**
     * Type 21 rebuilds its tiles and type 2 shows its file icon again. Other types do nothing.
     */
    public void refreshState() {
        switch (getViewType()) {
            case 21:
                ((SavedImageMultiView) view).refreshTileLayout();
                break;
            case 2:
                ((SavedFileMessageView) view).showFileIcon();
                break;
        }
    }
}
