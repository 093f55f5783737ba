package unnamed;

/**
 * Marks an object that waits on a file download (the app-update download of SecureStore, the
 * transfer registry of TransferNotifier); the listener sets hold it by identity.
 */
public interface DownloadListener {
}
