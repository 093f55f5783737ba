/*
 * Static event bus that delivers int-keyed events to registered listeners on the main thread.
 * register records each listener's id lists in two maps. The send methods dispatch at once when
 * called on the main thread and otherwise go through mainHandler. Entries hold listeners weakly,
 * but subscriptionsByListener keys them strongly until unregister. The maps are plain HashMaps
 * with no locking, so register, unregister and dispatch should run on the same thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiEventBus {


    /**
     * Thin wrapper over a list of event ids, read by index during register and unregister.
     */
    public static class EventIdList extends ArrayList<Integer> {
        public EventIdList(List<Integer> ids) {
            super(ids);
        }


        public int count() {
            return size();
        }

        public Integer getEventId(int index) {
            return get(index);
        }
    }

    /**
     * One entry is created per register call and shared by every event id in its list.
     */
    public static class ListenerEntry {
        public final EventIdList eventIds;
        public final WeakReference<UiEventListener> listenerRef;

        public ListenerEntry(EventIdList eventIds, UiEventListener listener) {
            this.eventIds      = eventIds;
            this.listenerRef   = new WeakReference<>(listener);
        }
    }

    /**
     * Strong keys: a listener stays reachable from here until unregister, whatever its weak
     * entries say.
     */
    public static final Map<UiEventListener, ArrayList<EventIdList>> subscriptionsByListener =
            new HashMap<>();

    public static final Map<Integer, ArrayList<ListenerEntry>> listenersByEventId =
            new HashMap<>();

    /**
     * Receives the empty messages that sendEvent posts from other threads and dispatches them on
     * the main looper.
     */
    public static final Handler mainHandler =
            new Handler(Looper.getMainLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    dispatchMessage(msg);
                    return true;
                }
            });

    public static void dispatchMessage(Message msg) {
        dispatchToListeners(msg);
    }

    /**
     * Nothing is deduplicated. Example: register(L, [1,2]) and then register(L, [2]) leaves two
     * entries under id 2, so event 2 calls L twice.
     */
    public static void register(UiEventListener listener, EventIdList eventIds) {
        ListenerEntry entry = new ListenerEntry(eventIds, listener);

        ArrayList<EventIdList> subscribedEvents = subscriptionsByListener.get(listener);
        if (subscribedEvents == null) {
            subscribedEvents = new ArrayList<>(1);
            subscriptionsByListener.put(listener, subscribedEvents);
        }
        subscribedEvents.add(eventIds);

        for (int i = 0; i < eventIds.count(); i++) {
            Integer id = eventIds.getEventId(i);

            ArrayList<ListenerEntry> entries = listenersByEventId.get(id);
            if (entries == null) {
                entries = new ArrayList<>(1);
                listenersByEventId.put(id, entries);
            }
            entries.add(entry);
        }
    }

    public static void sendEvent(int eventKey) {
        // On the main thread, listeners run synchronously and get a null Message; from another
        // thread they get the handler's Message, whose what is the key.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            dispatchEvent(eventKey);
        } else {
            mainHandler.sendEmptyMessage(eventKey);
        }
    }

    public static void sendEventWithArg(int eventKey, int arg) {
        Message msg = Message.obtain();
        msg.what    = eventKey;
        // The value arrives in arg1 of the Message passed to handleUiEvent.
        msg.arg1    = arg;
        post(msg);
    }

    public static void sendEventWithObject(int eventKey, Object object) {
        Message msg = Message.obtain();
        msg.what    = eventKey;
        msg.obj     = object;
        post(msg);
    }

    public static void post(Message msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread the message is recycled right after dispatch, so listeners must
            // not keep it. From another thread a Runnable dispatches it later and does not recycle
            // it.
            dispatchAndRecycle(msg);
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    dispatchMessage(msg);
                }
            });
        }
    }

    public static void dispatchEvent(int eventKey) {
        ArrayList<ListenerEntry> entries = listenersByEventId.get(eventKey);
        if (entries == null) {
            return;
        }

        // The loop is index-based, so a listener that registers during dispatch is appended and
        // reached in the same pass.
        for (int i = 0; i < entries.size(); i++) {
            ListenerEntry entry = entries.get(i);
            // Entries whose listener has been collected are skipped but stay in the list until
            // unregister.
            if (entry.eventIds.contains(eventKey) && entry.listenerRef.get() != null) {
                entry.listenerRef.get().handleUiEvent(eventKey, null);
            }
        }
    }

    public static void dispatchToListeners(Message msg) {
        ArrayList<ListenerEntry> entries = listenersByEventId.get(msg.what);
        if (entries == null) {
            return;
        }

        for(int i = 0; i < entries.size(); i++) {
            ListenerEntry entry = entries.get(i);
            if (entry.eventIds.contains(msg.what) && entry.listenerRef.get() != null) {
                entry.listenerRef.get().handleUiEvent(msg.what, msg);
            }
        }
    }

    public static void dispatchAndRecycle(Message msg) {
        ArrayList<ListenerEntry> entries = listenersByEventId.get(msg.what);
        if (entries == null) {
            msg.recycle();
            return;
        }

        for (int i = 0; i < entries.size(); i++) {
            ListenerEntry entry = entries.get(i);
            if (entry.eventIds.contains(msg.what) && entry.listenerRef.get() != null) {
                entry.listenerRef.get().handleUiEvent(msg.what, msg);
            }
        }
        msg.recycle();
    }

    /**
     * Removes every entry under each id the listener ever subscribed to. An entry matches when its
     * referent has the same hashCode as the listener.
     */
    public static void unregister(UiEventListener listener) {
        ArrayList<EventIdList> subscribedEvents = subscriptionsByListener.remove(listener);
        if (subscribedEvents == null) {
            return;
        }

        for (int i = 0; i < subscribedEvents.size(); i++) {
            EventIdList eventIds = subscribedEvents.get(i);
            for (int j = 0; j < eventIds.count(); j++) {
                Integer id = eventIds.getEventId(j);
                ArrayList<ListenerEntry> entries = listenersByEventId.get(id);

                if (entries != null) {
                    for (int k = 0; k < entries.size(); k++) {
                        if (entries.get(k).listenerRef.get().hashCode() == listener.hashCode()) {
                            entries.remove(k);
                            // Steps back so the element shifted into slot k is checked too.
                            k--;
                        }
                    }

                    // Empty lists are dropped, so dispatch for that id takes the early null
                    // return.
                    if (entries.isEmpty()) {
                        listenersByEventId.remove(id);
                    }
                }
            }
        }
    }

    @FunctionalInterface
    public interface UiEventListener {
        /**
         * message is null for sendEvent on the main thread; otherwise it is the Message being
         * dispatched.
         */
        void handleUiEvent(int eventKey, Message message);
    }

}
