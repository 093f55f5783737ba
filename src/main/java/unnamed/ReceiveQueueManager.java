package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the queues that run the messenger's received TCP tasks (messages and notices pushed by the
 * server), one queue per QueueType. Public methods can be called from any thread.
 */
public final class ReceiveQueueManager {
	public static final String TAG = ReceiveQueueManager.class.getSimpleName();

	public enum QueueType {
		PROCESS_RECEIVE_MESSAGE_TASK,
	}

	public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	public final Lock readLock = rwLock.readLock();
	public final Lock writeLock = rwLock.writeLock();

	public Map<QueueType, TcpReceiveTaskQueue> queues;

	public ReceiveQueueManager() {
		initQueues();
	}

	public static class InstanceHolder {
		public static final ReceiveQueueManager INSTANCE = new ReceiveQueueManager();
	}

	public static ReceiveQueueManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public TcpReceiveTaskQueue getQueue(QueueType queueType) {
		readLock.lock();
		try {
			return queues.get(queueType);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Tasks waiting in all receive queues.
	 */
	public int getQueueSize() {
		readLock.lock();
		try {
			int size = 0;
			for (TcpReceiveTaskQueue queue : queues.values()) {
				size += queue.size();
			}
			return size;
		} finally {
			readLock.unlock();
		}
	}

	public final void initQueues() {
		queues = new HashMap<QueueType, TcpReceiveTaskQueue>();
		for (QueueType queue : QueueType.values()) {
			queues.put(queue, new TcpReceiveTaskQueue(queue.toString()));
		}
	}

	/**
	 * Shuts every queue down (waiting tasks are dropped) and puts new ones in place.
	 */
	public void restartQueues() throws InterruptedException {
		writeLock.lockInterruptibly();
		try {
			for (Map.Entry<QueueType, TcpReceiveTaskQueue> e : queues.entrySet()) {
				e.getValue().shutdown();
				Logger2.logInfo("receive queue is shutdown : " + e.getKey(), TAG);
			}
			initQueues();
		} finally {
			writeLock.unlock();
		}
	}
}
