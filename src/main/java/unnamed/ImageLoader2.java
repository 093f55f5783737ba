/*
 * Loads values for views in the background and delivers each result only if its view still wants
 * it. Each view maps to at most one KeyedTask in a weak-keyed map. Starting a new load for a view
 * cancels or recycles the old task. Cache hits are delivered at once on the caller's thread, and
 * misses are submitted to the executor. sendLoadMessage posts a finished task to a main-thread
 * Handler, which caches a success and notifies the listener and the task only while that task is
 * still the view's current one; one lock guards the map and cache.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class ImageLoader2 {

	public final static String TAG = "te5";

	public final Object lock = new Object();
	/**
	 * Weak keys let an entry vanish once its view is garbage collected, and a new put for the same
	 * view replaces its entry, so each view has one active request.
	 */
	public final Map<View, KeyedTask<?>> viewRequests = new WeakHashMap<View, KeyedTask<?>>();

	public final KeyValueStore<Object, Object> cache;
	public final ExecutorService executor;

	@SuppressWarnings("rawtypes") 
	public final RequestHandler handler;

	public ImageLoadListener listener;

	public ImageLoader2() {
		// By default it uses a soft-reference memory cache and one minimum-priority worker thread,
		// so loads run one at a time and yield to the UI thread.
		this(new SoftMemoryCache(), Executors.newSingleThreadExecutor(new ThreadFactory() {

			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, TAG);
				thread.setPriority(Thread.MIN_PRIORITY);
				return thread;
			}
		}));
	}

	public ImageLoader2(ExecutorService executor) {
		this(new SoftMemoryCache(), executor);
	}

	public ImageLoader2(KeyValueStore<Object, Object> cache, ExecutorService executor) {
		this.cache = cache;
		this.executor = executor;
		// Bound to the main looper, so all completion handling runs on the UI thread.
		this.handler = new RequestHandler(this, Looper.getMainLooper());
	}

	@SuppressWarnings("rawtypes")
	public static class RequestHandler extends Handler {

		private static final int MESSAGE_LOAD_SUCCEEDED = 0;
		private static final int MESSAGE_LOAD_FAILED = 1;
		private static final int MESSAGE_EXECUTE_CALLABLE = 100;

		public final ImageLoader2 owner;

		public RequestHandler(ImageLoader2 loader, Looper mainLooper) {
			super(mainLooper);
			owner = loader;
		}

		public final void postLoadMessage(KeyedTask<?> task, boolean succeeded) {
			removeMessages(task.hashCode());

			if (succeeded) {
				sendMessage(Message.obtain(this, MESSAGE_LOAD_SUCCEEDED, task));
			} else {
				sendMessage(Message.obtain(this, MESSAGE_LOAD_FAILED, task));
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Taking the owner's lock on the main thread means a delivery waits while any load,
			// cancel or shutdown call holds it.
			synchronized (owner.lock) {
				Callable<?> callable = null;
				KeyedTask task;

				// Execute-callable messages carry an Object array of task and callable; load
				// messages carry the task alone.
				if (msg.what == MESSAGE_EXECUTE_CALLABLE) {
					Object[] objects = (Object[]) msg.obj;
					task = (KeyedTask) objects[0];
					callable = (Callable<?>) objects[1];
				} else {
					task = (KeyedTask) msg.obj;
				}

				View view = task.getView2();

				KeyedTask current = (view != null) ? owner.viewRequests.get(view) : null;

				// A result is delivered only if the view still maps to an equal task. Otherwise
				// the view was rebound or cancelled, and the task goes to recycleIfUncached
				// instead.
				if (current != null && current.equals(task)) {
					final int messageType = msg.what;

					if (messageType == MESSAGE_EXECUTE_CALLABLE) {
						try {
							// A throwing callable is logged with its stack trace when notice
							// logging is on and is otherwise swallowed, so one bad callable does
							// not stop the handler.
							callable.call();
						} catch (Exception e) {
							if (LoggerHolder.logger.noticeEnabled) {
								StringWriter err = new StringWriter();
								e.printStackTrace(new PrintWriter(err));

								LoggerHolder.logger.trace(TAG,
										StringUtils.concat("Callable.call() method throws exception.",
												err.toString()));
							}
						}
					} else {
						if (messageType == MESSAGE_LOAD_SUCCEEDED) {
							// Only successes are cached; a failed task still reaches the listener
							// and onPostExecute below.
							owner.cache.put(task.getKey(), task.getResult());
						}

						if (owner.listener != null) {
							boolean success = task.isSucceeded();

							if (success) {
								owner.listener.onImageLoaded(view, task);
							} else {
								owner.listener.onImageFailed(view, task);
							}
						}

						// Passes false here, where the synchronous cache-hit paths pass true.
						task.onPostExecute(task.getResult(), false);
					}
				} else {
					owner.recycleIfUncached(task);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public KeyedTask loadImageNoReuse(View view, KeyedTask task) {
		synchronized (lock) {
			task.setCallback(this);
			task.setView(view);

			// Unlike loadImage, this never reuses the previous task, even when it is equal: a
			// running one is cancelled and a finished one is recycled.
			KeyedTask previous = viewRequests.remove(view);

			if (previous != null) {
				Future<?> oldFuture = previous.getFuture();

				if (isRunning(oldFuture)) {
					oldFuture.cancel(true);
				} else {
					recycleIfUncached(previous);
				}
			}

			// Only a task that has never been started and has not succeeded is looked up or
			// submitted; a task with a future or a success is registered as it is.
			if (task.getFuture() == null && !task.isSucceeded()) {
				Object value = getCachedValue(task);

				// On a cache hit, setting the result, onPostExecute and the listener call all
				// happen synchronously on the calling thread, with no handler message.
				if (value != null) {
					task.setResult(value);
					task.setSucceeded(true);

					task.onPostExecute(value, true);

					if (listener != null) {
						listener.onImageLoaded(view, task);
					}
				} else {
					task.onCancelled();
					task.setFuture(executor.submit(task));
				}
			}
			viewRequests.put(view, task);

			return task;
		}
	}

	@SuppressWarnings("rawtypes")
	public KeyedTask loadImage(View view, KeyedTask task) {
		synchronized (lock) {
			task.setCallback(this);
			task.setView(view);
			KeyedTask previousTask = viewRequests.remove(view);

			if (previousTask != null) {
				// An equal previous task is kept in place of the new one, so an in-flight or
				// finished load for the same request is not started twice, and the caller gets
				// that earlier task back.
				if (previousTask.equals(task)) {
					task = previousTask;
				} else {
					Future<?> runningTask = previousTask.getFuture();

					if (this.isRunning(runningTask)) {
						runningTask.cancel(true);
					} else {
						recycleIfUncached(previousTask);
					}
				}
			}

			if (task.getFuture() == null && task.isSucceeded() == false) {
				Object value = getCachedValue(task);

				if (value != null) {
					task.setResult(value);
					task.setSucceeded(true);

					task.onPostExecute(value, true);
					if (listener != null) {
						listener.onImageLoaded(view, task);
					}
				} else {
					task.onCancelled();
					Future future = executor.submit(task);
					task.setFuture(future);
				}
			}

			viewRequests.put(view, task);
			return task;
		}
	}

	public final Object getCachedValue(KeyedTask<?> task) {
		synchronized (lock) {
			return cache.get(task.getKey());
		}
	}

	public final boolean isRunning(Future<?> task) {
		// A null future counts as not running, so callers fall through to recycling.
		boolean valid = task != null && !task.isCancelled() && !task.isDone();
		return valid;
	}

	public void sendLoadMessage(KeyedTask<?> task) {
		boolean isSuccess = task.isSucceeded();
		handler.postLoadMessage(task, isSuccess);
	}

	public final void recycleIfUncached(KeyedTask<?> old) {
		if (old != null) {
			// onPreExecute is called only for a task holding a result that the cache does not also
			// hold; results still in the cache are left alone.
			if (old.getResult() != null) {
				Object cachedValue = this.getCachedValue(old);

				if (cachedValue == null) {
					old.onPreExecute();
				}
			}
		}
	}

	public void shutdownAndClear() {
		synchronized (lock) {
			// Holds the lock while waiting up to 60 seconds for the worker to stop, so other
			// loader calls and handler deliveries block for that time.
			try {
				executor.shutdownNow();
				if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
					if (LoggerHolder.logger.noticeEnabled) {
						LoggerHolder.logger.trace(TAG, "Thread pool isn't terminated.");
					}
				}
			} catch (InterruptedException e) {
				// If the wait is interrupted, the pool is told to stop again and the interrupt
				// flag is restored for the caller.
				executor.shutdownNow();
				Thread.currentThread().interrupt();
			} finally {
				// Runs whether or not termination succeeded: every registered task gets
				// onPreExecute, then the map and the cache are both emptied.
				if (viewRequests.size() > 0) {
					for (KeyedTask<?> task : viewRequests.values()) {
						task.onPreExecute();
					}
				}
				viewRequests.clear();
				cache.clear();
			}
		}
	}

	/**
	 * Returns true when the view is served without new work. That happens either because the cache
	 * holds the value, which is delivered now and registered, or because the view's current task
	 * equals this one. False means the caller still has to start a load; nothing is submitted
	 * here.
	 */
	@SuppressWarnings("rawtypes")
	public boolean loadFromCache(View view, KeyedTask task) {
		synchronized (lock) {
			KeyedTask previousTask = viewRequests.get(view);
			Future<?> runningTask = null;

			if (previousTask != null) {
				runningTask = previousTask.getFuture();
			}

			Object value = getCachedValue(task);
			if (value != null) {
				// A running previous task is cancelled; otherwise recycleIfUncached handles it,
				// which does nothing when there was no previous task.
				if (runningTask != null && isRunning(runningTask)) {
					runningTask.cancel(true);
				} else {
					this.recycleIfUncached(previousTask);
				}

				task.setCallback(this);
				task.setView(view);

				task.setResult(value);
				task.setSucceeded(true);

				task.onPostExecute(value, true);

				if (listener != null) {
					listener.onImageLoaded(view, task);
				}

				viewRequests.put(view, task);
				return true;
			} else if (previousTask != null && previousTask.equals(task)) {
				return true;
			}
		}
		return false;
	}

	public void cancel(View view) {
		cancelAndOptionallyEvict(view, false);
	}

	/**
	 * Nothing happens for a view with no registered task. With evictItemIfAny, the task's key is
	 * also removed from the cache, so a later load for that key misses the cache.
	 */
	public void cancelAndOptionallyEvict(View view, boolean evictItemIfAny) {
		synchronized (lock) {
			KeyedTask<?> task = viewRequests.remove(view);
			if (task == null) {
				return;
			}
			Future<?> runningTask = task.getFuture();

			if (isRunning(runningTask)) {
				runningTask.cancel(true);
			} else {
				this.recycleIfUncached(task);
			}

			if (evictItemIfAny) {
				cache.remove(task.key);
			}
		}
	}

	/**
	 * Called on the main thread for background results, but on the caller's thread for cache hits
	 * in loadImage, loadImageNoReuse and loadFromCache.
	 */
	public interface ImageLoadListener {
		public void onImageLoaded(View view, KeyedTask<?> task);
		public void onImageFailed(View view, KeyedTask<?> task);
	}
}
