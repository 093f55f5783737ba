/*
 * Holds one TcpNetworkQueue for each QueueType, in a single process-wide instance. Lookups run
 * under the read lock. restart takes the write lock, shuts every queue down and builds fresh ones,
 * so no reader sees the map while it is being rebuilt.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class QueueManager {
	public static final String TAG = "bf6";

	public static enum QueueType {
		REQUEST_FROM_CLIENT_QUEUE, REPLY_FROM_CLIENT_QUEUE
	}

	public Map<QueueType, TcpNetworkQueue> queues;

	public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public final Lock readLock = this.lock.readLock();
	public final Lock writeLock = this.lock.writeLock();

	public QueueManager() {
		// create all queue
		this.initQueues();
	}

	public static class SingletonHolder {
		/**
		 * The class is initialized on the first getInstance, and the JVM creates the instance once
		 * and in a thread-safe way.
		 */
		public static final QueueManager INSTANCE = new QueueManager();
	}

	public static QueueManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public TcpNetworkQueue getQueue(QueueType queueType) {
		this.readLock.lock();

		TcpNetworkQueue queue;
		try {
			queue = this.queues.get(queueType);
		} finally {
			this.readLock.unlock();
		}

		return queue;
	}

	public int getRequestQueueCount() {
		this.readLock.lock();
		try {
			// Reads the request queue's pending count while holding the read lock, so a restart
			// cannot swap the map during the call.
			return this.queues.get(QueueType.REQUEST_FROM_CLIENT_QUEUE)
					.getPendingCount();
		} finally {
			this.readLock.unlock();
		}
	}

	private void initQueues() {
		if (Logger.isInfoEnabled()) {
			Logger.info(TAG, "Start initialization all queue.");
		}

		// A new map replaces the old one, so queues looked up before a restart are not the new
		// ones.
		this.queues = new HashMap<>();
		QueueType[] queueTypes = QueueType.values();
		int length = queueTypes.length;

		for (int index = 0; index < length; ++index) {
			QueueType queueType = queueTypes[index];
			this.queues
					.put(queueType, new TcpNetworkQueue(queueType.toString()));
		}

	}

	public void restart() throws InterruptedException {
		// A thread interrupted while waiting for the lock gets InterruptedException, and no
		// restart happens.
		this.writeLock.lockInterruptibly();

		try {
			this.shutdownQueues();
			this.initQueues();
		} finally {
			this.writeLock.unlock();
		}

	}

	private void shutdownQueues() {
		if (Logger.isInfoEnabled()) {
			Logger.info(TAG, "Start shutdown all queue.");
		}

		Iterator<Entry<QueueType, TcpNetworkQueue>> iterator = this.queues
				.entrySet().iterator();

		while (iterator.hasNext()) {

			Entry<QueueType, TcpNetworkQueue> entry = iterator.next();
			QueueType queueType = entry.getKey();
			TcpNetworkQueue queue = entry.getValue();
			// Each queue is shut down in the map's iteration order.
			queue.shutdown();
			if (Logger.isInfoEnabled()) {
				Logger.info(TAG, "queue is shutdown : " + queueType);
			}

		}

		if (Logger.isInfoEnabled()) {
			Logger.info(TAG, "All queue is shutdown.");
		}
	}
}
