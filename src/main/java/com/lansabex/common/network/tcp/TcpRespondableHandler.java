/*
 * Blocks a caller until a response for a registered id arrives from another thread, or until a
 * timeout or shutdown ends the wait. Each id maps to a WaitingPair holding a one-slot queue. Wait
 * polls that queue and Notify offers into it. A null response is swapped for the subclass's
 * end-of-stream value, which the waiting side turns back into null. An id must be registered with
 * addWaitingPair before Wait or Notify can act on it, and removeWaitingPair drops it afterwards.
 * shutdown makes new waits return at once as cancelled and releases every pending one with
 * end-of-stream.
 */
package com.lansabex.common.network.tcp;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.LoggerHolder;

public abstract class TcpRespondableHandler<ResType extends TcpResponseContext, ServerResType> implements ITcpResponseHandler, ITcpRespondable<ResType, ServerResType> {

    public final String TAG = this.getClass().getSimpleName();

    /**
     * Shared by waiting and notifying threads and keyed by waiting id; an entry stays until
     * removeWaitingPair removes it or a rejected second wakeup drops it.
     */
    private final ConcurrentHashMap<String, WaitingPair> waitingDictionary = new ConcurrentHashMap<>();
    private final AtomicBoolean mIsShutdown = new AtomicBoolean(false);

    public TcpRespondableHandler() {
        // Clears the shutdown flag so a new handler accepts waits; calling start later reopens a
        // handler that was shut down.
        start();
    }

    @Override
    abstract public void Handle(final ITcpConnectionManager mgr);

    public abstract long getWaitingTimeout();

    /**
     * Sentinel meaning "no response"; wakeup compares against it by reference, so it may be
     * delivered to a pair more than once.
     */
    public abstract ServerResType getEndOfStreamContext();

    public abstract boolean isEndOfStreamContext(ServerResType resp);

    private boolean isShutdown() {
        return mIsShutdown.get();
    }

    @Override
    public void Notify(String waitingId, ServerResType response) {
        WaitingPair pair =  waitingDictionary.get(waitingId);
        if(pair != null) {
            Notify(pair, response);
        }
    }

    @Override
    public ResType Wait(String waitingId, ResType response) {
        // Checked before the lookup so calls after shutdown never block; the returned context then
        // carries no server response.
        if(this.isShutdown() == true) {
            LoggerHolder.logger.debug(TAG, "ignore wait (already shutdown):"+waitingId);
            response.setTcpRequestResult(TcpRequestResult.REQUEST_CANCELLED_BY_DISCONNECT);
            return response;
        }

        LoggerHolder.logger.debug(TAG, "waitingId:" + waitingId + ", Waiting");
        try {
            // Expects the id to have been added with addWaitingPair. It blocks up to
            // getWaitingTimeout milliseconds, and an end-of-stream value arrives here as null.
            // Success is set for any value waiting returns, null included.
            response.setServerResponseContext(this.waitingDictionary.get(waitingId).waiting());
            response.setTcpRequestResult(TcpRequestResult.REQUEST_SUCESS);
        }catch(InterruptedException ie) {
            LoggerHolder.logger.error(TAG, ie.getMessage(), ie);
            response.setTcpRequestResult(TcpRequestResult.REQUEST_INTERRUPTED);
        }
        return response;
    }

    @Override
    public void addWaitingPair(String waitingId) {
        // An existing pair is kept, so registering the same id twice leaves the first pair and its
        // queue in place.
        WaitingPair pair = waitingDictionary.get(waitingId);
        if(pair == null) {
            pair = new WaitingPair(waitingId);
            waitingDictionary.put(waitingId, pair);
            LoggerHolder.logger.debug(TAG, "waitingId :" + waitingId + ", addWaitingPair:" + pair);
        }
    }

    public void cancelAll() {
        LoggerHolder.logger.info(TAG, "cancelAll()");
        // Each pair gets null, which Notify turns into end-of-stream, so blocked waiters return
        // null.
        for (Map.Entry<String, WaitingPair> entry : waitingDictionary.entrySet()) {
            Notify(entry.getValue(), null);
        }
    }

    @Override
    public void removeWaitingPair(String waitingId) {
        WaitingPair pair = waitingDictionary.remove(waitingId);
        LoggerHolder.logger.debug(TAG, "waitingId :" + waitingId + ", removeWaitingPair:"+pair);
    }

    public class WaitingPair {

        public final String waitingId;
        /**
         * Capacity one, so a pair carries a single response.
         */
        public ArrayBlockingQueue<ServerResType> eventQueue;
        /**
         * Each flag is set once its side has run; isDone is true only after both have.
         */
        public boolean wait, wakeup;

        public WaitingPair(String id) {
            this.waitingId = id;
            this.wait = false;
            this.wakeup = false;
            this.eventQueue = new ArrayBlockingQueue<>(1);
        }

        public boolean isDone() {
            return this.wait && this.wakeup;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("waitingId:").append(waitingId).append(", wait:").append(wait).append(", wakeup:").append(wakeup);
            return sb.toString();
        }

        public ServerResType waiting() throws InterruptedException {
            // A pair serves a single wait; a second call throws, and Wait does not catch it.
            if (this.wait == true) {
                throw new IllegalStateException("already wait status:" + this);
            }
            this.wait = true;
            long timeout = getWaitingTimeout();
            ServerResType response = this.eventQueue.poll(timeout, TimeUnit.MILLISECONDS);
            // poll returns null on timeout, so isEndOfStreamContext is also asked about null.
            if(isEndOfStreamContext(response)) {
                return null;
            }else {
                return response;
            }
        }

        public void wakeup(final ServerResType response) throws InterruptedException {
            // Only the end-of-stream sentinel, matched by reference, may follow an earlier wakeup,
            // which lets cancelAll release a pair that was already notified.
            if (this.wakeup == true && response != getEndOfStreamContext()) {
                throw new IllegalStateException("already wakeup status:" + this);
            }
            long timeout = getWaitingTimeout();
            // Waits up to the same timeout for the single slot to be free.
            this.eventQueue.offer(response, timeout, TimeUnit.MILLISECONDS);
            this.wakeup = true;
        }
    }

    public void Notify(final WaitingPair pair, final ServerResType responseType) {
        LoggerHolder.logger.debug(TAG, "Notify:" + pair);
        try {
            final ServerResType resp = (responseType == null) ? getEndOfStreamContext() : responseType;
            pair.wakeup(resp);
        }catch(IllegalStateException ise) {
            // A repeated real response lands here, and the pair is removed from the map.
            LoggerHolder.logger.error(TAG, ise.getMessage(), ise);
            waitingDictionary.remove(pair.waitingId);
        }catch(InterruptedException ie) {
            LoggerHolder.logger.error(TAG, ie.getMessage(), ie);
            // Restores the interrupt flag that the throwing offer cleared.
            Thread.currentThread().interrupt();
        }catch (Exception e) {
            LoggerHolder.logger.error(TAG, e.getMessage(), e);
        }
    }

    public void setShutdown(boolean value) {
        mIsShutdown.set(value);
    }

    @Override
    public void shutdown() {
        LoggerHolder.logger.info(TAG, "shutdown()");
        // The flag is set before cancelling, so Wait calls from here on return cancelled instead
        // of polling.
        setShutdown(true);
        cancelAll();
    }

    @Override
    public void start() {
        setShutdown(false);
    }
}
