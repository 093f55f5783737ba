/*
 * Daemon thread that writes queued buffers to a socket's output stream one at a time, in queue
 * order. Any thread can hand buffers in through enqueue. run takes each buffer, writes and flushes
 * it, then releases its context whether the write succeeded or failed. shutdown or a write error
 * ends the loop, and any buffers still queued go to MessageUtils.drainQueue.
 */
package com.sylador.client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketWriter extends Thread {

    /**
     * The queue is unbounded, so offer in enqueue never rejects a buffer for lack of capacity.
     */
    private final BlockingQueue messageQueue = new LinkedBlockingQueue();
    private final OutputStream out;
    private AtomicBoolean running = new AtomicBoolean(true);

    public SocketWriter(Socket socket) throws IOException {
        setName("Writer-" + getId());
        setDaemon(true);
        this.out = socket.getOutputStream();
    }

    public void shutdown() {
        running.set(false);
        interrupt();
    }

    public void enqueue(final ContextualBuffer buffer) {
        if (running.get()) {
            messageQueue.offer(buffer);
        } else {
            // After shutdown the buffer is not queued; its context is released here at once
            // instead of by run.
            MessageUtils.releaseResource(buffer.getContext());
        }
    }

    @Override
    public void run() {
        // shutdown() is seen here at the top of the loop, and it also interrupts the thread. A
        // thread blocked in take() keeps waiting until an element arrives or the thread is interrupted.
        while (running.get() && !Thread.interrupted()) {
            ContextualBuffer buffer = null;
            try {
                buffer = (ContextualBuffer) messageQueue.take();
            } catch (InterruptedException e) {
                break;
            }

            if (buffer != null) {
                try {
                    GrowableBuffer payload = buffer.getBuffer();
                    // Writes only the bytes from position up to limit.
                    out.write(payload.array(), payload.position(), payload.limit() - payload.position());
                    out.flush();
                } catch (IOException e) {
                    running.set(false);
                    break;
                } finally {
                    // Runs after a successful write and after an IOException, so each taken
                    // buffer's context is released here.
                    MessageUtils.releaseResource(buffer.getContext());
                }
            }
        }

        MessageUtils.drainQueue(messageQueue);
    }
}
