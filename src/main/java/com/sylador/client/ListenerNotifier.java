/*
 * Moves status and message callbacks off the calling thread. onStatus and onReceive wrap each one
 * in a ClientEvent on an unbounded queue. run, on this thread, takes the events one by one and
 * passes them to the current SylaDorListener in arrival order. Each event's context is released
 * after handling, including events dropped because no listener is set. An interrupt ends the loop,
 * and then the remaining queue is drained.
 */
package com.sylador.client;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ListenerNotifier extends Thread implements MessageCallback {
    /**
     * volatile, so a listener set from another thread is seen by run without locking.
     */
    private volatile SylaDorListener listener;
    private BlockingQueue queue;
    private Context context;

    public void setListener(SylaDorListener listener) {
        this.listener = listener;
    }

    public ListenerNotifier(Context context) {
        this.queue = new LinkedBlockingQueue();
        setName("Push-ListenerNotifier-" + getId());
        // A daemon thread, so a running notifier does not keep the process alive.
        setDaemon(true);
        this.context = context;
    }

    @Override
    public void onStatus(String status, String info, Object context) {
        queue.offer(new ClientEvent(
                EventType.STATUS,
                status,
                info,
                context
        ));
    }

    @Override
    public void onReceive(SylaDorMessage message, Object context) {
        queue.offer(new ClientEvent(
                EventType.MESSAGE,
                message,
                context
        ));
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            ClientEvent up = null;
            try {
                up = (ClientEvent) queue.take();
            } catch (InterruptedException e) {
                break;
            }
            try {
                if (listener != null) {
                    if (up.type == EventType.STATUS) {
                        listener.onStatus(up.subject, up.info);
                    } else if (up.type == EventType.MESSAGE) {
                        listener.onMessage(up.message);
                    }
                }
            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    break;
                }
                e.printStackTrace();
            } finally {
                MessageUtils.releaseResource(up.context);
            }
        }
        MessageUtils.drainQueue(queue);
    }
}
