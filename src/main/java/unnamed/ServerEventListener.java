/*
 * Callback contract for a server transfer run: start, stop, batches, retries, progress, completion
 * with totals and stored data, errors and log messages. Every call except start and stop carries a
 * local id.
 */
package unnamed;

import java.util.ArrayList;

public interface ServerEventListener {
	void onStart();
	void onStop();
	void onTransferBatch(long localId, long itemsTotal, long batchId, ArrayList<String> batchNames, long byteCount);
	void onRetry(long localId, long itemsTotal, int reason);
	void onUpdate(long localId, long itemsTotal, long byteCount);
	void onComplete(
		long localId,
		long itemsTotal,
		long elapsedTime,
		long fileCount,
		long byteCount,
		String storeData);
	void onError(long localId, String errorCode);
	void onLogMessage(long localId, String logMessage, int logLevel);
}
