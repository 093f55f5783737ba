package unnamed;

/**
 * Receives taps on the child items of a multi-image message (TileImageListLayout); every id is a
 * child message id.
 */
public interface MultiChildItemClickListener {
    void onMultiChildItemClick(long messageId);

    void onMultiChildItemLongClick(long messageId);

    void onCancelDownloadClick(long messageId);

    void onCancelUploadClick(long messageId);
}
