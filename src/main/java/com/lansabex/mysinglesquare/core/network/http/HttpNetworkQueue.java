/*
 * Runs HTTP text tasks on a ThreadPoolExecutor whose work queue is a PriorityBlockingQueue, so
 * waiting tasks are taken in TaskPriority order rather than submission order. offer wraps each
 * task in an InternalFutureTask and hands it to the executor. When asked, offer first refuses a
 * task if an equal one is already waiting or running. The executor's beforeExecute and
 * afterExecute hooks keep mRunningTask in step with what the worker threads are doing, and the
 * running-duplicate check reads that set. When a task finishes, its InternalFutureTask posts the
 * response to the caller's Handler as a Message whose what is the caller's response code.
 */
package com.lansabex.mysinglesquare.core.network.http;

import android.os.Handler;
import android.os.Message;

import com.lansabex.common.network.http.text.AbstractHttpTextTask;
import com.lansabex.common.network.http.text.HttpTextRequestEntry;
import com.lansabex.common.network.http.text.HttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.LoggerHolder;
import unnamed.ChainedLogger;
import unnamed.Logger2;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.StringUtils;

public class HttpNetworkQueue
{
	private static final String TAG = HttpNetworkQueue.class.getSimpleName();

	/**
	 * Default wait used by shutdown(): 60 * 1000 = 60000 ms, one minute.
	 */
	private static final int SHUTDOWN_AWAIT_TIME_MILLISECCONDS = 60 * 1000;
	/**
	 * The single-argument constructor uses one core and one maximum thread, so its tasks run one
	 * at a time.
	 */
	private static final int CORE_THREAD_COUNT = 1;
	private static final int MAXIMUM_THREAD_COUNT = 1;
	
	/**
	 * Queue name, used only in log text.
	 */
	private String mName = null;
	private ThreadPoolExecutor mExecutor = null;

	/** pending중인 태스크의 큐, 작업 완료가 될 수도 있고 안 될 수도 있다. */
	private BlockingQueue<Runnable> mQueue = null; // mExecutor의 내부 데이터를 얻기 위해

	/** running중인 태스크를 다룬다. */
	private Set<Runnable> mRunningTask = null;
	/**
	 * Guards every read and write of mRunningTask. Worker threads add and remove entries while
	 * callers of offer may be scanning the set.
	 */
	private final Object mLockRunningTask = new Object();
	
	public HttpNetworkQueue(String name)
	{
		this(name, CORE_THREAD_COUNT, MAXIMUM_THREAD_COUNT);
	}
	
	/**
	 * mQueue is handed to the executor, so mQueue and mExecutor.getQueue() are the same object.
	 * Every element offer puts there is an InternalFutureTask, which the priority queue orders
	 * through compareTo.
	 */
	public HttpNetworkQueue(String name, int coreThreadCount, int maximumThreadCount)
	{
		mName = name;
		
		mQueue = new PriorityBlockingQueue<Runnable>();
		mRunningTask = new LinkedHashSet<Runnable>();
		mExecutor = new ThreadPoolExecutor(
				coreThreadCount, maximumThreadCount, 0, TimeUnit.MILLISECONDS,
				mQueue)
		{
			// Runs on the worker thread just before the task. The executor passes the same
			// Runnable to both hooks, so the removal in afterExecute matches this entry.
			public void beforeExecute(Thread t, Runnable r)
			{
				HttpNetworkQueue.this.addRunningTask(r);
				super.beforeExecute(t, r);
			}
			
			// Runs after the whole FutureTask.run, including the done() that posts the Message, so
			// a task still counts as running while its response is delivered.
			public void afterExecute(Runnable r, Throwable t)
			{
				HttpNetworkQueue.this.removeRunningTask(r);
				super.afterExecute(r, t);
			}
		};
		
		// Thread의 초기화를 바로 한다.
		mExecutor.prestartAllCoreThreads();
		
		// Reached when execute is called after shutdown. The task is cancelled with interruption,
		// so its done() sees a CancellationException and posts nothing. offer still returns the
		// cancelled Future.
		mExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler()
		{

			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
			{
				if (r instanceof InternalFutureTask<?>)
				{
					Logger2.logError("Rejected Exception >>>>>>>>>>>>>>> " + r
							+ ",  threadPoolExecutor " + executor, TAG);
					
					InternalFutureTask<?> task = (InternalFutureTask<?>)r;
					boolean cancelResult = task.cancel(true);
					Logger2.logError("Rejected Task is canceled, Task: "
							+ task + ", Running: "
							+ task.mTask + ", Queue(name: " + HttpNetworkQueue.this.mName + ", size: "
							+ HttpNetworkQueue.this.mQueue.size()
							+ ", cancelResult:" + cancelResult
							+ ")", TAG);
				}
			} 
		});
	}
	
	/**
	 * Called from beforeExecute. Returns false if the same Runnable is already in the set.
	 */
	public boolean addRunningTask(Runnable runnable)
	{
		synchronized(mLockRunningTask)
		{
			Logger2.logWarning("H, addRunningTask(), " + runnable, TAG);
			return mRunningTask.add(runnable);
		}
	}
	
	public boolean removeRunningTask(Runnable runnable)
	{
		synchronized(mLockRunningTask)
		{
			Logger2.logWarning("H, removeRunningTask(), " + runnable, TAG);
			return mRunningTask.remove(runnable);
		}
	}
	
	/**
	 * Empties only the waiting tasks; running tasks continue. Removed tasks are not cancelled, so
	 * their Futures never complete and no Message is posted for them.
	 */
	public void clear()
	{
		mExecutor.getQueue().clear();
	}
	
	/**
	 * 중복된 Task 가 있는지 확인 후, 있을 경우 반환한다.
	 *    1. 만약 이미 동일한 pending task가 등록되어 있으면 해당 Future를 반환한다.
	 */
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> InternalFutureTask<ResType> containPendingTask(AbstractHttpTextTask<ReqType, ResType> task)
	{
		// Scans only waiting tasks, in the queue's internal order, and returns the first whose
		// wrapped task reports isDuplicated against the given one. A task already taken by a
		// worker is not seen here.
		BlockingQueue<Runnable> taskQueue = mExecutor.getQueue();
		if (null == taskQueue)
		{
			return null;
		}
		
		// 1. If it is Duplicate Task, then responseFuture for supplied task will be returned.
		Iterator<Runnable> iter = taskQueue.iterator();
		while(iter.hasNext())
		{
			Runnable element = iter.next();
			if(element instanceof InternalFutureTask<?>)
			{
				InternalFutureTask<?> pendingTask = (InternalFutureTask<?>)element;
				if (pendingTask.mTask.isDuplicated(task))
				{
					return (InternalFutureTask<ResType>)pendingTask;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 중복된 Task 가 있는지 확인 후, 있을 경우 반환한다.
	 *    2. 만약 이미 동일한 running task가 등록되어 있으면 해당 Future를 반환한다.
	 */
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> InternalFutureTask<ResType> containRunningTask(AbstractHttpTextTask<ReqType, ResType> task)
	{
		// 2. 만약 이미 동일한 running task가 등록되어 있으면 해당 Future를 반환한다.
		synchronized(mLockRunningTask)
		{
			// An empty set ends the check at once. The lock is held for the whole scan, so the
			// worker hooks cannot change the set mid-iteration.
			if (null == mRunningTask || mRunningTask.size() <= 0)
			{
				return null;
			}
			Iterator<Runnable> iter = mRunningTask.iterator();
			while(iter.hasNext())
			{
				Runnable element = iter.next();
				if(element instanceof InternalFutureTask<?>)
				{
					InternalFutureTask<?> pendingTask = (InternalFutureTask<?>)element;
					if (pendingTask.mTask.isDuplicated(task))
					{
						return (InternalFutureTask<ResType>)pendingTask;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks the waiting queue before the running set, so a task found in the queue reports
	 * PENDING without the running set being read.
	 */
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry>DuplicatedTaskStatus isDuplicatedTask(AbstractHttpTextTask<ReqType, ResType> task)
	{
		InternalFutureTask<ResType> prevTask = containPendingTask(task);
		
		DuplicatedTaskStatus prevTaskStatus = DuplicatedTaskStatus.NOT_EXIST;
		
		if(null != prevTask)
		{
			prevTaskStatus = DuplicatedTaskStatus.PENDING;
		}
		else
		{
			prevTask = containRunningTask(task);
			if (null != prevTask)
			{
				prevTaskStatus = DuplicatedTaskStatus.RUNNING;
			}
		}
		
		return prevTaskStatus;
	}
	
	public enum DuplicatedTaskStatus
	{
		NOT_EXIST,
		PENDING,
		RUNNING
	}
	
	/**
	 * These overloads default to BACKGROUND priority, response code -1, a null handler and no
	 * duplicate check. With a null handler, done() posts nothing.
	 */
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(AbstractHttpTextTask<ReqType, ResType> task)
	{
		return offer(task, TaskPriority.BACKGROUND);
	}
	
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(AbstractHttpTextTask<ReqType, ResType> task, TaskPriority priority)
	{
		return offer(task, priority, -1, null, false);
	}
	
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(AbstractHttpTextTask<ReqType, ResType> task, int responseCode, Handler responseHandler)
	{
		return offer(task, TaskPriority.BACKGROUND, responseCode, responseHandler, false);
	}
	
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(AbstractHttpTextTask<ReqType, ResType> task, int responseCode, Handler responseHandler, boolean addDuplicatedTask)
	{
		return offer(task, TaskPriority.BACKGROUND, responseCode, responseHandler, addDuplicatedTask);
	}
	
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(AbstractHttpTextTask<ReqType, ResType> task, TaskPriority priority, int responseCode, Handler responseHandler) 
	{
		return offer(task, priority, responseCode, responseHandler, false);
	}
	
	/**
	 * addDuplicatedTask가 true이고 동일한 pending 또는 running task가 있으면 task를 무시하고 null을 반환한다.
	 * 그 외에는 task를 큐에 넣고 해당 Future를 반환한다.
	 * 
	 * @param task
	 * @param priority
	 * @param responseCode
	 * @param responseHandler
	 * @param addDuplicatedTask
	 * @return
	 */
	public <ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> Future<ResType> offer(AbstractHttpTextTask<ReqType, ResType> task, TaskPriority priority, int responseCode, Handler responseHandler, boolean addDuplicatedTask) 
	{
		ChainedLogger logger = LoggerHolder.logger;
		if (logger.infoEnabled)
		{
			logger.info(TAG, StringUtils.concat("Task is reserved. Task: ", task, ", Queue(name: ", HttpNetworkQueue.this.mName, ", size: ", HttpNetworkQueue.this.mQueue.size(), ")"));
		}
		
		if(addDuplicatedTask)
		{
			DuplicatedTaskStatus prevTaskStatus = isDuplicatedTask(task);
			
			if(prevTaskStatus != DuplicatedTaskStatus.NOT_EXIST)
			{
				Logger2.logWarning("H, Task is IGNORED, prevTaskStatus:" + prevTaskStatus + ", requested task:" + task, TAG);
				return null;
			}
			
		}
		// 4. 큐에 task 삽입
		InternalFutureTask<ResType> itask =
				new InternalFutureTask<ResType>(
						task, priority, responseCode, responseHandler);

		try
		{
			// Core threads are already started, so execute places the task in the priority queue.
			// After shutdown, rejection goes through the handler set in the constructor instead of
			// throwing. Any other exception is logged, and itask is returned either way.
			mExecutor.execute(itask);
		}
		catch (Exception e)
		{
			Logger2.logException(e, TAG);
		}
		
		return itask;
	}
	
	public void shutdown()
	{
		shutdown(SHUTDOWN_AWAIT_TIME_MILLISECCONDS);
	}
	
	/**
	 * shutdown stops new tasks, then shutdownNow interrupts running tasks and drains the waiting
	 * ones into a list. After waiting up to shutdownAwaitTime ms for the workers to end, each
	 * drained task is cancelled. If that wait is interrupted, the exception is logged and the
	 * drained tasks are left uncancelled.
	 */
	public void shutdown(int shutdownAwaitTime)
	{
		try
		{
			mExecutor.shutdown();
			List<Runnable> listNeverCommencedTask = mExecutor.shutdownNow();
			mExecutor.awaitTermination(shutdownAwaitTime, TimeUnit.MILLISECONDS);
			
			if (null != listNeverCommencedTask)
			{
				Iterator<Runnable> iter = listNeverCommencedTask.iterator();
				while(iter.hasNext())
				{
					Runnable element = iter.next();
					if (element instanceof InternalFutureTask<?>)
					{
						InternalFutureTask<?> task = (InternalFutureTask<?>)element;
						// Cancelling a drained task makes its done() run with a
						// CancellationException, so it completes without posting a Message.
						boolean cancelResult = task.cancel(true);
						if (Logger2.isDebugEnabled2())
						{
							Logger2.logDebug("Never Commenced Task is canceled, Task: "
									+ task + ", Queue(name: " + HttpNetworkQueue.this.mName + ", size: "
									+ HttpNetworkQueue.this.mQueue.size()
									+ ", cancelResult:" + cancelResult
									+ ")", TAG);
						}
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			Logger2.logException(e, TAG);
		}
	}
	
	/**
	 * 우선 순위
	 */
	public enum TaskPriority
	{
		/**
		 * Lower values are taken first, because compareTo orders ascending: SYSTEM(-1) precedes
		 * UI(0), BACKGROUND(1) and API(2).
		 */
		SYSTEM(-1),
		UI(0),
		BACKGROUND(1),
		API(2)
		;
		
		/** 우선 순위에 따른 실제 값 */
		private int mValue;
		
		private TaskPriority(int value)
		{
			mValue = value;
		}
		
		public int getValue()
		{
			return mValue;
		}
	}
	
	/**
	 * Wraps one AbstractHttpTextTask as the Runnable the executor sees. It holds the priority used
	 * for queue order, plus the response code and Handler used to report the result.
	 */
	public static class InternalFutureTask<T extends HttpTextResponseEntry> extends FutureTask<T> implements Comparable<InternalFutureTask<T>>
	{
		private AbstractHttpTextTask<?, T> mTask;
		private TaskPriority mPriority;
		/**
		 * Weak reference, so a queued task does not keep the caller's Handler reachable; if the
		 * Handler has been collected, no Message is posted.
		 */
		private WeakReference<Handler> mResponseHandlerRef;
		private int mResponseCode;
		
		public InternalFutureTask(AbstractHttpTextTask<?, T> task,
			TaskPriority priority, int responseCode, Handler responseHandler)
		{
			super(task);
			mTask = task;
			mPriority = priority;
			mResponseCode = responseCode;
			mResponseHandlerRef = new WeakReference<Handler>(responseHandler);
		}
		
		/**
		 * FutureTask calls done() once the task completes normally, fails or is cancelled, so
		 * get() here returns or throws without blocking. On cancellation or interruption it
		 * returns without posting anything.
		 */
		@Override
		public void done()
		{
			T reponseEntry = null;
			Handler handler = mResponseHandlerRef.get();
			try
			{
				reponseEntry = get();
			}
			catch (InterruptedException e)
			{
				ChainedLogger logger = LoggerHolder.logger;
				if (logger.errorLogging)
				{
					logger.warning(TAG, "HNQ - Task is interrupted.");
					LoggerHolder.logger.error(TAG, "", e);
				}
				return;
			}
			catch (ExecutionException e)
			{
				ChainedLogger logger = LoggerHolder.logger;
				if (logger.errorLogging)
				{
					String messageForDebug = StringUtils.concat(
							"HNQ - Task is crashed. Message: ", e.getMessage()
							, "\nEntry: ", reponseEntry);
					logger.warning(TAG, messageForDebug);
					LoggerHolder.logger.error(TAG, "", e.getCause());
					
					try
					{
						if(e.toString().contains("SocketTimeoutException"))
						{
							LoggerHolder.logger.warning(TAG, "HNQ - SocketTimeoutException");
						}
					}
					catch(Exception exceptionDebug)
					{
						LoggerHolder.logger.warning(TAG, "HNQ - SocketTimeoutException Event Exception");
					}
				}
				
				// After a crash the caller still gets a Message, built from whatever response
				// entry the task holds, as long as that entry is not null.
				reponseEntry = mTask.getHttpResponseEntry();
			}
			catch (CancellationException e)
			{
				ChainedLogger logger = LoggerHolder.logger;
				if (logger.errorLogging)
				{
					logger.warning(TAG, "HNQ - Task is cancelled.");
					LoggerHolder.logger.error(TAG, "", e);
				}
				return ;
			}
			
			// The Message's what is mResponseCode (-1 from the offer overloads that take none) and
			// its obj is the response entry.
			if (null != reponseEntry && null != handler)
			{
				Message msg = handler.obtainMessage(mResponseCode, reponseEntry);
				msg.sendToTarget();
			}
		}
		
		/**
		 * A request carrying an Authorization header is skipped when the lifecycle module's
		 * current authorization is null or differs, e.g. header "A" with current "B". Requests
		 * without that header reach super.run. A "skip_check_token" header equal to "true"
		 * bypasses the check and is removed from the header map before the run.
		 */
		@Override
		public void run()
		{
			boolean runnable = true;
			
			ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
			boolean isContainToken = ((HttpTextRequestEntry)mTask.getHttpRequestEntry()).getHeaderMap().containsKey("Authorization");
			String curToken = lifeCycleModule.getAuthorization();
			String createToken = ((HttpTextRequestEntry)mTask.getHttpRequestEntry()).getHeaderMap().get("Authorization");
			
			if("true".equals(((HttpTextRequestEntry)mTask.getHttpRequestEntry()).getHeaderMap().get("skip_check_token")))
			{
				((HttpTextRequestEntry)mTask.getHttpRequestEntry()).getHeaderMap().remove("skip_check_token");
			}
			else if(isContainToken && (curToken == null || !curToken.equals(createToken)))
			{
				// With super.run() skipped, this Future is cancelled and done() posts nothing. The
				// Message sent below is the only notice to the caller.
				runnable = false;
				ChainedLogger logger = LoggerHolder.logger;
				if (logger.debugEnabled)
				{
					logger.debug(TAG, "HNQ - Task does NOT run due to token.");
				}
				
				Handler handler = mResponseHandlerRef.get();
				// 전송되지 않고 fail 된 http의 응답을 핸들러를 사용하여 보냅니다.
				if (null != handler)
				{
					// In place of a server reply, the caller receives a response that
					// MigratoryUtils builds from the request, under the same response code.
					Message msg = handler.obtainMessage(mResponseCode, MigratoryUtils.createHttpResponse(mTask.getHttpRequestEntry()));
					msg.sendToTarget();
				}
				cancel(false);
			}
			if(runnable)
			{
				super.run();
			}
		}
		
		/**
		 * Compares only priority, and equal priorities return 0. PriorityBlockingQueue gives no
		 * order among equal elements, so same-priority tasks need not run in submission order.
		 * Example: UI against API gives 0 - 2 = -2, returned as -1, so the UI task is taken first.
		 */
		public int compareTo(InternalFutureTask<T> another)
		{
			long result = mPriority.getValue() - another.mPriority.getValue();
			if(result < 0)
			{
				return -1;
			}
			else if(result == 0)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
	}

}
