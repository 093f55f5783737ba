/*
 * Daemon thread that takes queued Task2 items and runs them one at a time in FIFO order. After a
 * DisconnectTask runs, it sets running to false, releases the leases of all tasks still queued
 * without running them, and exits. From then on, submit releases each new task's lease at once.
 */
package com.sylador.client;

import android.util.Log;

import com.sylador.client.android.service.SylaDorService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class TaskHandler extends Thread {

    public final ClientFacade owner;

    private final BlockingQueue taskQueue = new LinkedBlockingQueue();

    private AtomicBoolean running = new AtomicBoolean(true);

    public TaskHandler(ClientFacade dc) {
        this.owner = dc;
        setName("TaskHandler-" + getId());
        setDaemon(true);
    }

    /**
     * poll does not block, so the loop ends at the first empty read; a failed release is printed
     * and draining continues.
     */
    private void drainQueue() {

        while (true) {

            Task2 task = (Task2) taskQueue.poll();
            if (task != null) {

                try {
                    task.getLease().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                break;
            }
        }
    }

    /**
     * The second check covers a stop between the first check and offer. The late task would
     * otherwise sit in a queue nobody reads, so it is drained here and its lease released.
     */
    public void submit(final Task2 task) {

        if (running.get() == true) {

            taskQueue.offer(task);

            if (running.get() == false) {
                drainQueue();
            }

        } else {
            try {
                task.getLease().release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void run() {
        while (true) {
            Task2 task = null;
            try {
                // take blocks until a task arrives.
                task = (Task2) taskQueue.take();

                task.run();

            } catch (Exception e) {

                Log.i(SylaDorService.LOG_TAG, "exception in taskHandler = " + e.getMessage());

                /* if something went wrong and the task is not complete, release the lease */
                if( task != null ) {
                    task.getLease().release();
                }

            } finally {

                /* stop thread and drain taskQueue */
                if (task instanceof DisconnectTask) {

                    Log.i(SylaDorService.LOG_TAG, "exit " + getName() + " thread, " + "tasks in queue:" + taskQueue.size());

                    running.set(false);

                    drainQueue();

                    return;
                }
            }
        }
    }

}
