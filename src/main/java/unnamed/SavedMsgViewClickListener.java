package unnamed;

/**
 * What a saved/important message row reports to its screen. Every call names the row by its
 * message id (the id the screen looks the item up by); the multi-file calls also name the file
 * inside that message.
 */
public interface SavedMsgViewClickListener {

    /** The row was tapped: open the message where it was sent. */
    void onItemClick(long messageId);

    /** The row was long-pressed: show the options for the message (reminder, remove, ...). */
    void showItemOptions(long messageId);

    /** The media (image, video, audio, file) of the row was tapped. */
    void onMediaClicked(long messageId);

    /** The download button of the row's media was tapped. */
    void downloadMedia(long messageId);

    /** One file of a multi-file message was tapped. */
    void onMultiFileClick(long messageId, long fileMsgId);

    /** The download button of one file of a multi-file message was tapped. */
    void downloadMultiFileItem(long messageId, long fileMsgId);
}
