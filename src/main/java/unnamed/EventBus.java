/*
 * Dispatches event objects to annotated methods by reflection. register scans a subscriber's
 * public methods for either annotation and files each one under its single parameter type, in a
 * concurrent map of queues. post looks up the queue for the event's exact runtime class and
 * invokes every entry on the posting thread. register, unregister and post all synchronize on the
 * bus, so a slow handler holds up other posts and registrations until it returns. postToMainThread
 * moves delivery onto the Android main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * EventBus Class
 *
 */
public class EventBus {
    public static final String TAG = "og4";
    /**
     * Bound to the main looper when the class loads, so postToMainThread can tell whether it is
     * already running on that thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by handler parameter type. A queue is removed once it becomes empty, so a missing key
     * means that type has no handlers.
     */
    public ConcurrentHashMap<Class<?>, Queue<Subscription>> subscribers;

    public EventBus() {
        this.subscribers = new ConcurrentHashMap<>();
    }


    /**
     * Subscription Class
     *
     */
    public static final class Subscription {
        /**
         * Holds the receiver object and the handler method that post invokes on it.
         */
        public Object target;
        public Method method;

        public Subscription(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }

    /**
     * Register subscriber
     *
     */
    public void register(Object subscriber) {
        // Registering the same object twice adds every handler again, so each matching post then
        // calls it twice; nothing removes duplicates.
        List<Method> allSubscriberMethods = findSubscriberMethods(subscriber);

        for (Method method : allSubscriberMethods) {
            Class<?> parameterType = method.getParameterTypes()[0];

            synchronized (this) {
                Queue<Subscription> subscriptionQueue = subscribers.get(parameterType);

                if (subscriptionQueue == null) {
                    subscriptionQueue = new ConcurrentLinkedQueue<>();
                    subscribers.put(parameterType, subscriptionQueue);
                }

                subscriptionQueue.add(new Subscription(subscriber, method));
            }
        }
    }

    /**
     * Unregister subscriber
     *
     */
    public void unregister(Object subscriber) {
        // Removal compares targets by identity, so every handler of this exact object is dropped,
        // including duplicates left by repeated registration.
        List<Method> allSubscriberMethods = findSubscriberMethods(subscriber);

        for (Method method : allSubscriberMethods) {
            Class<?> parameterType = method.getParameterTypes()[0];

            synchronized (this) {
                Queue<Subscription> removeQueue = new ConcurrentLinkedQueue<>();
                Queue<Subscription> newQueue = subscribers.get(parameterType);

                if (newQueue != null) {
                    for (Subscription subscription : newQueue) {
                        if (subscription.target == subscriber) {
                            removeQueue.add(subscription);
                        }
                    }

                    newQueue.removeAll(removeQueue);

                    // Removing the emptied queue lets post return early for this type.
                    if (newQueue.isEmpty()) {
                        subscribers.remove(parameterType);
                    }
                }
            }
        }
    }

    /**
     * Method to get Subscriber methods
     *
     */
    public final List<Method> findSubscriberMethods(Object subscriber) {
        List<Method> allSubscriberMethods = new ArrayList<>();
        // getMethods lists public methods only, including inherited ones, so annotated methods
        // that are not public are never found.
        Method[] methods = subscriber.getClass().getMethods();

        for (Method method : methods) {
            Class<?>[] parameterTypes = method.getParameterTypes();

            if (method.isAnnotationPresent(Subscribe.class) || method.isAnnotationPresent(MethodMarker.class)) {

                // A handler with the wrong number of parameters makes the whole register or
                // unregister call fail before any subscription is added or removed.
                if (parameterTypes.length != 1) {
                    throw new IllegalArgumentException("Subscriber should has one argment.");
                }

                allSubscriberMethods.add(method);
            }
        }

        return allSubscriberMethods;
    }

    /**
     * Method to Post the Event
     *
     */
    public void post(final Object event) {
        // Matching uses the exact runtime class: an event whose class is a subtype of a handler's
        // parameter type is not delivered to that handler.
        Class<?> eventType = event.getClass();

        synchronized (this) {

            Queue<Subscription> subscribers = this.subscribers.get(eventType);
            if (subscribers == null) {
                return;
            }

            for (Subscription subscription : subscribers) {
                Method method = subscription.method;

                try {
                    // An exception thrown inside a handler arrives wrapped in
                    // InvocationTargetException and is logged only when error logging is on. The
                    // remaining handlers still run.
                    method.invoke(subscription.target, event);
                } catch (IllegalAccessException e) {
                    if (LoggerHolder.logger.errorLogging) {
                        LoggerHolder.logger.error(TAG, e.getMessage(), e);
                    }
                } catch (InvocationTargetException e) {
                    if (LoggerHolder.logger.errorLogging) {
                        LoggerHolder.logger.error(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Post to MainThread
     *
     * @param event
     */
    public void postToMainThread(final Object event) {
        // On the main thread the event is delivered synchronously. Elsewhere it is queued, so the
        // caller returns before any handler runs.
        if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
            post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
        }
    }
}
