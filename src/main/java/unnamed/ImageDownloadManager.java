package unnamed;

/**
 * The channel file transfer manager (downloads, uploads, image loading) under the name the file
 * screens use; getInstance() hands out the one ChannelSubscriptionManager.
 */
public class ImageDownloadManager extends ChannelSubscriptionManager {
}
