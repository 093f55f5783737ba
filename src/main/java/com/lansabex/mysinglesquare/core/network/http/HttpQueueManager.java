/*
 * Keeps one HttpNetworkQueue per HttpQueueType, each built when the singleton is first requested,
 * named after its type and running a single worker thread. resetAllQueue shuts every queue down
 * and then replaces each map entry with a fresh queue.
 */
package com.lansabex.mysinglesquare.core.network.http;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import unnamed.LoggerHolder;
import unnamed.ChainedLogger;

public final class HttpQueueManager
{
	private static final String TAG = HttpQueueManager.class.getSimpleName();
	
	/**
	 * HttpQueue 용도 정의.
	 */
	public static enum HttpQueueType
	{
		/** 서버와의 핵심 서비스 task queue */
		CORE_QUEUE,
		/** 그외 service task queue */
		SERVICE_QUEUE,
		/** 메신저 task queue */
		MESSAGE_QUEUE,
		/** 보안 task queue */
		SECURITY_QUEUE
		;
	}
	
	/**
	 * getQueue reads this map without a lock while resetAllQueue replaces its entries.
	 */
	private final ConcurrentHashMap<HttpQueueType, HttpNetworkQueue> mQueueMap = new ConcurrentHashMap<HttpQueueType, HttpNetworkQueue>();
	
	public static HttpQueueManager getInstance()
	{
	    return HttpQueueManagerHolder.INSTANCE;
	}
	
	/**
	 * The holder class is initialized, and INSTANCE built, on the first getInstance call; JVM
	 * class initialization runs it once even across threads.
	 */
	public static class HttpQueueManagerHolder
	{
		/** 싱글톤 HttpQueueManager 객체 */
	    public static final HttpQueueManager INSTANCE = new HttpQueueManager();
	    
	    private HttpQueueManagerHolder()
	    {
	    }
	}
	
	/**
	 * 기본 생성자
	 */
	private HttpQueueManager()
	{
		initializeQueue();
	}
	
	/**
	 * initializeQueue
	 */
	private void initializeQueue()
	{
		ChainedLogger logger = LoggerHolder.logger;
		if (logger.infoEnabled)
		{
			logger.info(TAG, "Start initialization all queue.");
		}
		
		for(HttpQueueType type : HttpQueueType.values())
		{
			mQueueMap.put(type, new HttpNetworkQueue(type.toString()));
		}
	}
	
	/**
	 * shutdownAllQueue
	 */
	private void shutdownAllQueue()
	{
		ChainedLogger logger = LoggerHolder.logger;
		if (logger.infoEnabled)
		{
			logger.info(TAG, "Start shutdown all queue.");
		}
		
		// Queues are shut down one after another, each waiting up to 60000 ms, so with four types
		// this can block for up to 240000 ms.
		for (Map.Entry<HttpQueueType, HttpNetworkQueue> queue : mQueueMap.entrySet())
		{
			HttpQueueType type = queue.getKey();
			queue.getValue().shutdown();
			
			ChainedLogger queueLogger = LoggerHolder.logger;
			if (queueLogger.infoEnabled)
			{
				queueLogger.info(TAG, "queue is shutdown : " + type);
			}
		}
		
		ChainedLogger doneLogger = LoggerHolder.logger;
		if (doneLogger.infoEnabled)
		{
			doneLogger.info(TAG, "All queue is shutdown.");
		}
	}
	
	/**
	 * getQueue
	 */
	public HttpNetworkQueue getQueue(HttpQueueType type)
	{
 		return mQueueMap.get(type);
	}
	
	/**
	 * RestartAllQueue
	 */
	public void resetAllQueue()
	{
		// Until initializeQueue puts the new queues, getQueue returns the shut-down ones, whose
		// new tasks are rejected and cancelled. Callers that kept an old reference keep that
		// shut-down queue.
		shutdownAllQueue();
		initializeQueue();
	}
}
