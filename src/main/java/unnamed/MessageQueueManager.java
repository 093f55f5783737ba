/*
 * Holds one TcpRequestQueue per QueueType in a map guarded by a read-write lock. Lookups from any
 * thread share the read lock, while restartQueues takes the write lock to shut down every queue
 * and replace the whole map, so readers never see it halfway swapped. A single instance is created
 * lazily through a holder class.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class for controlling MessageQueue.
 * Public method can be called from another thread.
 */
public final class MessageQueueManager {
	public static final String TAG = "cf6";
	
	public enum QueueType {
		REQUEST_FROM_CLIENT_QUEUE,
		REPLY_FROM_CLIENT_QUEUE,
	}
	
	/**
	 * To create message worker manager.
	 */
	public MessageQueueManager() {
		// Field initializers, including the locks declared below, run before this body even though
		// they appear later in the source, so the locks already exist here.
		initQueues();
	}
	
	public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	public final Lock readLock = rwLock.readLock();
	public final Lock writeLock = rwLock.writeLock();
	
	/**
	 * The JVM initializes this holder on the first getInstance call, and class initialization runs
	 * once and is thread-safe.
	 */
	public static class InstanceHolder {
		public static final MessageQueueManager INSTANCE = new MessageQueueManager();
	}
	
	public static MessageQueueManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Message queue map
	 */
	public Map<QueueType, TcpRequestQueue> queues;
	
	public TcpRequestQueue getQueue(QueueType queueType) {
		readLock.lock();
		try {
			return queues.get(queueType);
		} finally {
			readLock.unlock();
		}
	}
	
	public int getRequestQueueSize() {
		readLock.lock();
		try {
			// Number of pending requests in the client request queue, read under the read lock.
			return queues.get(QueueType.REQUEST_FROM_CLIENT_QUEUE).getPendingCount();
		} finally {
			readLock.unlock();
		}
	}
	
	/**
	 * Initialize queues
	 */
	public final void initQueues() {		
		if (LoggerHolder.logger.infoEnabled) LoggerHolder.logger.info(TAG, "Start initialization all queue.");
		// Builds a fresh map holding one queue per enum constant, each named by the constant's
		// toString value.
		queues = new HashMap<QueueType, TcpRequestQueue>();
		
		for (QueueType queue : QueueType.values()) {
			queues.put(queue, new TcpRequestQueue(queue.toString()));
		}
    }
	
	/**
	 * Restart queues
	 */
	public void restartQueues() throws InterruptedException {
		
		// If the thread is interrupted while waiting, InterruptedException is thrown and neither
		// shutdown nor re-initialization happens.
		writeLock.lockInterruptibly();
		try {
			shutdownQueues();
			initQueues();
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Shutdown queue
	 */
	public final void shutdownQueues()
	{
		// Takes no lock itself; restartQueues calls it while holding the write lock.
		if (LoggerHolder.logger.infoEnabled) LoggerHolder.logger.info(TAG, "Start shutdown all queue.");
		for (Map.Entry<QueueType, TcpRequestQueue> e : queues.entrySet()){
			QueueType queueType = e.getKey();
			TcpRequestQueue queue = e.getValue();
			queue.shutdown();
			
			if (LoggerHolder.logger.infoEnabled) LoggerHolder.logger.info(TAG, "queue is shutdown : " + queueType);
		}
		if (LoggerHolder.logger.infoEnabled) LoggerHolder.logger.info(TAG, "All queue is shutdown.");
	}
}
