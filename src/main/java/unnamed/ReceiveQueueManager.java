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

	/**
	 * The same queues for the teams stack (its received tasks run on TcpReceiveTaskQueue2).
	 */
	public enum ReceiveQueueType {
		PROCESS_RECEIVE_MESSAGE_TASK,
	}

	public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	public final Lock readLock = rwLock.readLock();
	public final Lock writeLock = rwLock.writeLock();

	public Map<QueueType, TcpReceiveTaskQueue> queues;
	public Map<ReceiveQueueType, TcpReceiveTaskQueue2> teamsQueues;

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
		teamsQueues = new HashMap<ReceiveQueueType, TcpReceiveTaskQueue2>();
		for (ReceiveQueueType queue : ReceiveQueueType.values()) {
			teamsQueues.put(queue, new TcpReceiveTaskQueue2("teams_" + queue));
		}
	}

	public TcpReceiveTaskQueue2 getQueue(ReceiveQueueType queueType) {
		readLock.lock();
		try {
			return teamsQueues.get(queueType);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Tasks waiting in the teams receive queues.
	 */
	public int getRequestQueueCount() {
		readLock.lock();
		try {
			int size = 0;
			for (TcpReceiveTaskQueue2 queue : teamsQueues.values()) {
				size += queue.getQueueSize();
			}
			return size;
		} finally {
			readLock.unlock();
		}
	}

	public void restart() throws InterruptedException {
		restartQueues();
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
			for (TcpReceiveTaskQueue2 queue : teamsQueues.values()) {
				queue.shutdown();
			}
			initQueues();
		} finally {
			writeLock.unlock();
		}
	}
}
