/*
 * Provides a process-wide event bus keyed by integer event codes, delivering events to registered
 * Callback objects on the main thread. registerReceiver indexes a callback under every code of its
 * EventFilter in ACTIONS_MAP and keeps the filter under the callback in RECEIVERS_MAP;
 * unregisterReceiver undoes both. Sends made on the main thread are dispatched at once. Sends from
 * other threads, and every delayed send, go through UI_MAIN_HANDLER and are dispatched when the
 * main looper runs them. All state is static and shared by every caller.
 */
package com.lansabex.docviewer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocEventHandler
{
    /**
     * Event codes travel as Message.what, which is also what the cancel methods match on.
     */
    public static final int UI_EVENT_ENTER_DRAWING_MODE = 70014;
    public static final int UI_EVENT_EXIT_DRAWING_MODE = 70015;
    public static final int UI_EVENT_DOC_PAGE_PREV = 70084;
    public static final int UI_EVENT_DOC_PAGE_NEXT = 70085;

    public static final int UI_EVENT_DOC_ZOOM_IN = 70086;
    public static final int UI_EVENT_DOC_ZOOM_OUT = 70087;
    public static final int UI_EVENT_DOC_ZOOM_SCALE_CHANGED = 70088;
    public static final int UI_EVENT_INTERRUPT_DRAWING = 70089;
    public static final int UI_EVENT_START_SCROLL_PAGE = 70090;
    public static final int UI_EVENT_ERROR_LOAD_DOCUMENT = 70091;

    public static final int UI_EVENT_NEW_DOC_OPEN = 70027;
    public static final int UI_EVENT_SHOW_TOOLBAR = 70026;
    public static final int UI_NOTIFY_FLIP_CONNECTION_STATE_CHANGED = 0x07ff;

    private static final String TAG = "DocEventHandler";

    /**
     * Handler bound to the main looper; its callback dispatches every queued message to the
     * receivers.
     */
    public static final Handler UI_MAIN_HANDLER;
    /**
     * Maps each registered callback to every filter it registered with. Because it holds the
     * callback strongly, the weak references in HandlerRecord cannot clear while the callback
     * stays registered.
     */
    private static final Map<Callback,ArrayList<EventFilter>> RECEIVERS_MAP;
    /**
     * Event code to the records of every receiver whose filter includes that code, in registration
     * order.
     */
    private static final SparseArray<ArrayList<HandlerRecord>> ACTIONS_MAP;

    public interface Callback
    {
        public void handleUiEvent(int uiEvent, Message msg);
    }

    /**
     * A list of event codes; when it lists several, its HandlerRecord is stored under each of
     * them.
     */
    public static class EventFilter extends ArrayList<Integer>
    {
        public EventFilter(List<Integer> actions)
        {
            super(actions);
        }

        public int countActions()
        {
            return size();
        }

        public Integer getAction(int idx)
        {
            return get(idx);
        }
    }

    /**
     * Pairs a filter with a weakly held callback; one record instance is shared by every code of
     * its filter.
     */
    public static class HandlerRecord
    {
        public final EventFilter filter;
        public final WeakReference<Callback> callback;

        public HandlerRecord(EventFilter filter, Callback callback)
        {
            this.filter = filter;
            this.callback = new WeakReference<Callback>(callback);
        }
    }

    public static void cancelUiEvent(int uiEvent)
    {
        // Removes only queued messages with this what; runnables posted by sendBroadcastUiEvent
        // from background threads are not matched and still deliver.
        DocEventHandler.UI_MAIN_HANDLER.removeMessages(uiEvent);
    }

    public static int getCallbackCount()
    {
        Log.d(TAG, "RECEIVERS_MAP::" + RECEIVERS_MAP.size() + "   " + "ACTIONS_MAP::" + ACTIONS_MAP.size());
        for (Callback aKey : RECEIVERS_MAP.keySet())
        {
            Log.d(TAG, "RECEIVERS_MAP::" + aKey);
        }
        // The result adds two kinds of count: one callback registered with a filter of two codes
        // gives 1 + 2 = 3.
        return RECEIVERS_MAP.size() + ACTIONS_MAP.size();
    }

    public static void sendBroadcastUiEvent(final int action, final int arg1, final int arg2,
        final Object extra)
    {
        final Message msg = Message.obtain();

        msg.what = action;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = extra;

        // On the main thread the message is delivered synchronously and then recycled, so a
        // callback must not keep the Message after handleUiEvent returns. From other threads it is
        // posted and delivered later through sendMessageAsync.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            sendMessageSync(msg);
        }
        else
        {
            DocEventHandler.UI_MAIN_HANDLER.post(new Runnable()
            {
                public void run()
                {
                    sendMessageAsync(msg);
                }
            });
        }
    }

    /**
     * Builds the message and routes it through the Message overload, which does the thread check.
     */
    public static void sendBroadcastUiEvent(int event, int arg1)
    {
        final Message msg = Message.obtain();
        msg.what = event;
        msg.arg1 = arg1;
        sendBroadcastUiEvent(msg);
    }

    public static void sendBroadcastUiEvent(int action)
    {
        // On the main thread callbacks receive a null Message for this form. From other threads
        // the code goes through the handler, so callbacks get a real Message with only what set,
        // and they must allow for both cases.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            sendMessage(action);
        }
        else
        {
            DocEventHandler.UI_MAIN_HANDLER.sendEmptyMessage(action);
        }
    }

    /**
     * The caller's message is delivered as given; on the main thread it is recycled afterwards, so
     * the caller must not reuse or resend it.
     */
    public static void sendBroadcastUiEvent(Message msg)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            sendMessageSync(msg);
        }
        else
        {
            // Copied to a final local so the anonymous Runnable can capture it.
            final Message msgReq = msg;

            DocEventHandler.UI_MAIN_HANDLER.post(new Runnable()
            {
                public void run()
                {
                    sendMessageAsync(msgReq);
                }
            });
        }
    }

    public static void sendBroadcastUiEvent(final int event, final Object extra, final int arg1)
    {
        final Message msg = Message.obtain();
        msg.what = event;
        msg.obj = extra;
        msg.arg1 = arg1;
        sendBroadcastUiEvent(msg);
    }

    public static void sendBroadcastUiEvent(final int event, final Object extra)
    {
        final Message msg = Message.obtain();
        msg.what = event;
        msg.obj = extra;
        sendBroadcastUiEvent(msg);
    }

    public static void sendBroadcastUiEventDelayed(int event, long delay)
    {
        // Delayed events always pass through the handler queue, so cancelUiEvent(event) can remove
        // them before they fire.
        DocEventHandler.UI_MAIN_HANDLER.sendEmptyMessageDelayed(event, delay);
    }

    public static void cancelUiEvent(final int event, Object token)
    {
        // Matches messages whose what is event and whose obj is token, as queued by
        // sendBroadcastUiEventDelayed(int, Object, long).
        DocEventHandler.UI_MAIN_HANDLER.removeMessages(event, token);
    }

    public static void sendBroadcastUiEventDelayed(final int event, Object token, long delay)
    {
        final Message msg = Message.obtain();
        msg.what = event;
        // The token doubles as msg.obj, so receivers get it as the event's extra and
        // cancelUiEvent(event, token) can find it.
        msg.obj = token;
        DocEventHandler.UI_MAIN_HANDLER.sendMessageDelayed(msg, delay);
    }

    public static void registerReceiver(Callback uiHandler, EventFilter filter)
    {
        // One record is built per registration and shared by all its codes.
        final HandlerRecord handlerRecord = new HandlerRecord(filter, uiHandler);

        // Registering the same callback again adds a second filter and second records, so it then
        // receives each shared code once per registration.
        ArrayList<EventFilter> recordedFilters = RECEIVERS_MAP.get(uiHandler);

        if (recordedFilters == null)
        {
            recordedFilters = new ArrayList<EventFilter>(1);
            RECEIVERS_MAP.put(uiHandler, recordedFilters);
        }
        recordedFilters.add(filter);

        // Example: filter [70084, 70085] stores the one record under both 70084 and 70085 in
        // ACTIONS_MAP.
        for (int i = 0; i < filter.countActions(); i++)
        {
            final Integer action = filter.getAction(i);

            ArrayList<HandlerRecord> rs = ACTIONS_MAP.get(action);

            if (rs == null)
            {
                rs = new ArrayList<HandlerRecord>(1);
                ACTIONS_MAP.put(action, rs);
            }
            rs.add(handlerRecord);
        }
    }

    public static void unregisterReceiver(Callback uiHandler)
    {
        // Removing from RECEIVERS_MAP first yields every code to clean up; a callback that was
        // never registered returns at once.
        final ArrayList<EventFilter> registeredFilters = RECEIVERS_MAP.remove(uiHandler);

        if (registeredFilters == null)
            return;

        for (int i = 0; i < registeredFilters.size(); i++)
        {
            final EventFilter ef = registeredFilters.get(i);

            for (int actionIndex = 0; actionIndex < ef.countActions(); actionIndex++)
            {
                final Integer action = ef.getAction(actionIndex);
                final ArrayList<HandlerRecord> recs = ACTIONS_MAP.get(action);

                if (recs == null)
                    continue;
                // recordIndex is stepped back after a removal so the element shifted into that index is
                // still checked.
                for (int recordIndex = 0; recordIndex < recs.size(); recordIndex++)
                {
                    final HandlerRecord hr = recs.get(recordIndex);

                    // Records are matched by the hashCode of the referenced callback, not by
                    // reference identity.
                    if (hr.callback.get().hashCode() == uiHandler.hashCode())
                    {
                        recs.remove(recordIndex);
                        recordIndex--;
                    }
                }

                // Codes left with no records are dropped, so getCallbackCount and dispatch never
                // see empty lists.
                if (recs.size() <= 0)
                {
                    ACTIONS_MAP.remove(action);
                }
            }
        }
    }

    private static void sendMessage(int event)
    {
        // Dispatch for the code-only form: each receiver gets null in place of a Message.
        final ArrayList<HandlerRecord> records = ACTIONS_MAP.get(event);

        if (records != null)
        {
            for (int i = 0; i < records.size(); i++)
            {
                final HandlerRecord receiver = records.get(i);

                // registerReceiver stores each record only under codes of its own filter, so this
                // check passes for records it added.
                if (!receiver.filter.contains(event))
                {
                    continue;
                }

                // Callbacks whose weak reference has been cleared are skipped, and their record
                // stays in place.
                if (receiver.callback.get() != null)
                {
                    receiver.callback.get().handleUiEvent(event, null);
                }
            }
        }
    }

    /**
     * Same dispatch as sendMessageAsync, followed by recycling the message back into the Message
     * pool.
     */
    private static void sendMessageSync(Message msg)
    {
        final ArrayList<HandlerRecord> records = ACTIONS_MAP.get(msg.what);

        if (records != null)
        {
            for (int i = 0; i < records.size(); i++)
            {
                final HandlerRecord receiver = records.get(i);

                if (!receiver.filter.contains(msg.what))
                {
                    continue;
                }

                if (receiver.callback.get() != null)
                {
                    receiver.callback.get().handleUiEvent(msg.what, msg);
                }
            }
        }
        msg.recycle();
    }

    /**
     * Serves messages arriving through the handler and through posted runnables; it does not
     * recycle them, and for handler messages the Looper recycles them after handleMessage returns.
     */
    private static void sendMessageAsync(Message msg)
    {
        final ArrayList<HandlerRecord> records = ACTIONS_MAP.get(msg.what);

        if (records != null)
        {
            for (int i = 0; i < records.size(); i++)
            {
                final HandlerRecord receiver = records.get(i);

                if (!receiver.filter.contains(msg.what))
                {
                    continue;
                }

                if (receiver.callback.get() != null)
                {
                    receiver.callback.get().handleUiEvent(msg.what, msg);
                }
            }
        }
    }

    /**
     * UI event Handler
     */
    static
    {
        // Returning true marks each message handled, so the Handler's own handleMessage is not
        // called.
        UI_MAIN_HANDLER = new Handler(Looper.getMainLooper(), new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                sendMessageAsync(msg);
                return true;
            }
        });

        RECEIVERS_MAP = new HashMap<Callback,ArrayList<EventFilter>>();
        ACTIONS_MAP = new SparseArray<ArrayList<HandlerRecord>>();
    }

}
