/*
 * Keeps one TeamsHttpNetworkQueue per HttpQueueType inside a single process-wide instance, so work
 * sent to different types runs on separate single-thread executors and does not wait on other
 * types. The instance is built lazily on the first getInstance call through the holder class,
 * whose construction fills the map with a queue for every type. resetAllQueue stops all of the
 * queues and puts fresh ones in their place.
 */
package com.lansabex.teams.core.network.http;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import unnamed.LoggerHolder;

/**
 * HTTP 통신 Task들간의 우선 순위 Queue를 관리하는 Manager
 * <p>
 * HTTP 통신 Task들의 우선 순위 Queue를 Singleton으로 보장한다.
 *
 */
public final class TeamsHttpQueueManager {

    private static final String TAG = TeamsHttpQueueManager.class.getSimpleName();

    public enum HttpQueueType {

        CORE_QUEUE,
        SERVICE_QUEUE,
        MESSAGE_QUEUE,
        SECURITY_QUEUE,
        CHANNEL_MESSAGE_QUEUE;
    }

    /**
     * A concurrent map lets getQueue be called from any thread while resetAllQueue replaces
     * entries. A caller that fetched a queue before a reset keeps the old, stopped one.
     */
    private final ConcurrentHashMap<HttpQueueType, TeamsHttpNetworkQueue> mQueueMap = new ConcurrentHashMap<HttpQueueType, TeamsHttpNetworkQueue>();

    public static class HttpQueueManagerHolder {
        public static final TeamsHttpQueueManager INSTANCE = new TeamsHttpQueueManager();

        private HttpQueueManagerHolder() {
        }
    }

    private TeamsHttpQueueManager() {
        initializeQueue();
    }

    public static TeamsHttpQueueManager getInstance() {
        return HttpQueueManagerHolder.INSTANCE;
    }

    /**
     * HTTP Queue들을 초기화한다.
     */
    private void initializeQueue() {

        if (LoggerHolder.logger.infoEnabled) {
            LoggerHolder.logger.info(TAG, "Start initialization all queue.");
        }

        HttpQueueType[] types = HttpQueueType.values();

        for (HttpQueueType type : types) {

            mQueueMap.put(
                    type,
                    new TeamsHttpNetworkQueue(type.toString()));
        }
    }

    /**
     * HTTP Queue들을 중단한다.
     */
    private void shutdownAllQueue() {

        if (LoggerHolder.logger.infoEnabled) {
            LoggerHolder.logger.info(TAG, "Start shutdown all queue.");
        }

        // The queues are stopped one after another, each waiting up to 60 s for its worker, so
        // with five types a reset can block the caller for up to five minutes.
        for (Map.Entry<HttpQueueType, TeamsHttpNetworkQueue> entry : mQueueMap
                .entrySet()) {
            HttpQueueType key = entry.getKey();
            TeamsHttpNetworkQueue queue = entry.getValue();
            queue.shutdown();

            if (LoggerHolder.logger.infoEnabled) {
                LoggerHolder.logger.info(TAG, "queue is shutdown : " + key);
            }
        }
        if (LoggerHolder.logger.infoEnabled) {
            LoggerHolder.logger.info(TAG, "All queue is shutdown.");
        }
    }

    public TeamsHttpNetworkQueue getQueue(HttpQueueType type) {
        return mQueueMap.get(type);
    }

    /**
     * HTTP Queue를 리셋 시킨다.
     */
    public void resetAllQueue() {
        shutdownAllQueue();
        initializeQueue();
    }
}
