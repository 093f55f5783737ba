/*
 * Runs a daemon thread that takes client commands from a blocking deque and hands them one at a
 * time to a StatusListener. Connection callbacks fill the deque: onConnected appends to the back,
 * and onDisconnected pushes to the front so disconnects are handled before pending commands. On
 * each pass the loop checks the shared connection state: while a session is needed only a
 * subscribe server message at the head is processed, and otherwise the next command is taken with
 * a timeout. onReset or an InterruptedException clears the running flag; the loop then passes a
 * dispose command to the listener and drains the deque, releasing each remaining context.
 */
package com.sylador.client;

import com.sylador.client.logger.Logger;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

public class EventLoop extends Thread implements ChannelListener2 {
    /**
     * Every path that takes a command out of this deque releases that command's context: the two
     * task methods, the removal in the callbacks and the final drain.
     */
    private final BlockingDeque taskQueue;
    /**
     * Starts true and is only ever set to false, by onReset or by an interrupt; once it is cleared
     * the thread exits and new commands are released instead of queued.
     */
    private final AtomicBoolean running;
    private final StatusListener messageProcessor;
    private final Logger logger;
    private final ConnectionStateHolder connectionContext;

    public EventLoop(final StatusListener messageProcessor, final Logger logger, final ConnectionStateHolder connectionContext) {
        this.taskQueue = new LinkedBlockingDeque();
        this.running = new AtomicBoolean(true);

        this.setName("Loop - " + this.getId());
        this.setDaemon(true);
        this.messageProcessor = messageProcessor;
        this.logger = logger;
        this.connectionContext = connectionContext;
    }

    private void logError(final Exception e, final ClientCommand message) {

        if (e instanceof InterruptedException) {
            logger.info("Exception: InterruptedException, message:  " + e.getMessage() + ", " + "event loop thread interrupted.");
            // An interrupt ends the loop at its next check of the running flag.
            this.running.set(false);
        } else {
            logger.info("Exception: " + e.getMessage() + ", " + message);
        }

        e.printStackTrace();
    }

    // Without a session only a subscribe server message is handled; anything else waits in the queue.
    private void runSessionTask() {

        // peek does not remove anything, so the handled message is removed afterwards, and the
        // release at the end runs only when that removal succeeds.
        ClientCommand message = (ClientCommand) this.taskQueue.peek();
        ClientCommand polled;
        try {
            if (message != null && message.getType() == CommandType.SERVER_MESSAGE
                    && message.getServerMessage().getOperation() == Operation.SUBSCRIBE) {
                messageProcessor.handle(message);
                polled = this.taskQueue.removeFirstOccurrence(message) ? message : null;
            } else {
                // 50,000,000 ns is 50 ms, so while it waits the loop rechecks the running flag and
                // the connection state about twenty times a second.
                LockSupport.parkNanos(50_000_000);
                polled = null;
            }
            if (polled == null) {
                return;
            }
        } catch (final Exception e) {
            logError(e, message);
            return;
        }
        MessageUtils.releaseResource(polled.getContext());
    }

    private void runTask() {

        ClientCommand message = null;
        try {
            // The 100 ms timeout lets the loop notice onReset or a state change even when no
            // commands arrive.
            message = (ClientCommand) this.taskQueue.poll(100, TimeUnit.MILLISECONDS);
            if(message != null) {
                messageProcessor.handle(message);
            }

        } catch (final Exception e) {
            logError(e, message);
        } finally {
            if (message != null) {
                MessageUtils.releaseResource(message.getContext());
            }
        }
    }

    @Override
    public void onConnected(ClientCommand command) {
        if (this.running.get()) {
            taskQueue.offer(command);
            // Covers a reset that lands between the first check and the offer: remove returns true
            // only if the final drain has not already taken the command, so only one of the two
            // paths releases its context.
            if (!this.running.get() && taskQueue.remove(command)) {
                MessageUtils.releaseResource(command.getContext());
            }
        } else {
            MessageUtils.releaseResource(command.getContext());
        }
    }

    @Override
    public void onDisconnected(ClientCommand command) {
        if (this.running.get()) {
            // addFirst puts the disconnect ahead of queued commands, so it is handled next.
            taskQueue.addFirst(command);
            if (!this.running.get() && taskQueue.remove(command)) {
                MessageUtils.releaseResource(command.getContext());
            }
        } else {
            MessageUtils.releaseResource(command.getContext());
        }
    }

    @Override
    public void run() {

        while (this.running.get()) {

            if (connectionContext.getState() == ConnectionState.NEED_SESSION) {
                runSessionTask();
            } else {
                runTask();
            }
        }

        // Runs after the loop ends, so the listener gets a dispose command before the leftover
        // commands are drained without being handled.
        messageProcessor.handle(CommandFactory.dispose(null));

        logger.info("exit " + this.getName() + " thread, tasks in queue:" + this.taskQueue.size());

        MessageUtils.drainQueue(taskQueue);
    }

    @Override
    public void onReset() {
        this.running.set(false);
    }
}
