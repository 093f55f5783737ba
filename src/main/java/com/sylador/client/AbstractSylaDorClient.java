/*
 * Client-side facade that checks each call under one shared lock and turns it into a command for
 * sender, handed over through onConnected. The initialized flag splits the lifecycle in two. While
 * it is false, only the configuration setters work, and they write into config. While it is true,
 * publishing, unsubscribing, pause and resume are accepted and the setters throw. dispose clears
 * the flag, sends a dispose command, resets and drops the sender, and interrupts the notifier and
 * connection threads. Each method holds the lock for its whole body, so commands reach the sender
 * in the order their calls took the lock.
 */
package com.sylador.client;

import com.sylador.client.logger.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractSylaDorClient implements ServerMessageListener {

    /**
     * Public and reentrant, so code outside this class can hold it across several calls, and a
     * method already holding it can call another locked method here.
     */
    public final Lock lock = new ReentrantLock();
    public String[] servers;
    public ClientConfig config;
    public ClusterConnection connection;
    public Logger logger;
    public MessageCallback notifier;
    public ChannelListener2 sender;
    /**
     * Read by every method below except getServers; in the shown code only dispose writes it, and
     * it writes false.
     */
    public boolean initialized = false;
    public EventLoopThread connectionThread = null;
    public Map subscriptionMap = new HashMap();
    /**
     * Raw set of subjects; unsubscribe removes the given ones before the command is sent, so the
     * set has already changed if sending fails.
     */
    public Set subjects = new HashSet();

    public AbstractSylaDorClient() {
    }

    /**
     * Publishes msg only when the subject is non-empty and matches
     * MessageUtils.matchesSubjectPattern and the content is non-null. Every failure, checked or
     * not, passes through the outer catch unchanged, after the inner finally has released the
     * lock.
     */
    @Override
    public void onMessage(SylaDorMessage msg, Object context) {
        try {
            lock.lock();
            try {
                if (!initialized) {
                    throw new UnsupportedOperationException("use setServers(String[] servers) first");
                }

                String subject = msg.getSubject();
                String content = msg.getContent();

                // Null is tested first, so length() and the pattern check never see it; the error
                // text then shows the word null.
                if (subject == null || subject.length() == 0 || !MessageUtils.matchesSubjectPattern(subject)) {
                    throw new Exception("message with invalid subject: " + ((subject == null) ? "null" : subject));
                }

                if (content == null) {
                    throw new Exception("message with null content");
                }

                // The context returned by acquireAndLog replaces the caller's and is the one
                // carried by the publish command.
                context = MessageUtils.acquireAndLog(context, "PUBLISH_EVENT", msg);
                sender.onConnected(CommandFactory.publish(msg, context));
            } finally {
                lock.unlock();
            }
        } catch (Throwable thrown) {
            // rethrow never returns; putting throw in front of it ends the method here without
            // declaring checked exceptions.
            throw rethrow(thrown);
        }
    }

    /**
     * subjs must not be null, since its toArray is called; an empty list still logs and still
     * sends one unsubscribe command.
     */
    public void unsubscribe(List subjs, Object context) {
        lock.lock();
        try {
            if (!initialized) {
                throw new UnsupportedOperationException("use setServers(String[] servers) first");
            }

            logger.info("SylaDor client API unsubscribing from: " + Arrays.toString(subjs.toArray()));

            subjects.removeAll(subjs);

            context = MessageUtils.acquireAndLog(context, "UNSUBSCRIBE_EVENT", subjs.toArray());
            sender.onConnected(CommandFactory.unsubscribe(subjs, context));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Logs before checking state, so a second dispose only logs and returns. Clearing the flag
     * first makes any later publish, pause or resume throw instead of reaching a sender that is
     * about to be dropped.
     */
    public void dispose(Object context) {
        lock.lock();
        try {
            logger.info("SylaDor client API disposing.");

            if (!initialized) return;

            initialized = false;

            // The dispose command goes out before onReset, while the sender is still live;
            // afterwards the field is null until something assigns a new one.
            if (sender != null) {
                context = MessageUtils.acquireAndLog(context, "DISPOSE_EVENT", "");
                sender.onConnected(CommandFactory.dispose(context));
                sender.onReset();
                sender = null;
            }

            if (notifier != null) {
                // Interrupting it ends the run loop of ListenerNotifier; if the cast or interrupt
                // throws, the exception is swallowed and the field keeps its value.
                try {
                    ((Thread) notifier).interrupt();
                    notifier = null;
                } catch (Exception ignored) {
                }
            }

            if (connectionThread != null) {
                try {
                    connectionThread.interrupt();
                    connectionThread = null;
                } catch (Exception ignored) {
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Like pause below, it only sends a command carrying a freshly logged context; the flag is not
     * changed.
     */
    public void resume(Object context) {
        lock.lock();
        try {
            if (!initialized) {
                throw new UnsupportedOperationException("use setServers(String[] servers) first");
            }

            logger.info("SylaDor client API resume");

            context = MessageUtils.acquireAndLog(context, "RESUME_EVENT", "");
            sender.onConnected(CommandFactory.resume(context));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the array held in servers, not a copy, so changing its elements changes the client's
     * own array; null until the field is assigned.
     */
    @Override
    public String[] getServers() {
        String[] arr;
        lock.lock();
        try {
            arr = servers;
        } finally {
            lock.unlock();
        }
        return arr;
    }

    public void pause(Object context) {
        lock.lock();
        try {
            if (!initialized) {
                throw new UnsupportedOperationException("use setServers(String[] servers) first");
            }

            logger.info("SylaDor client API pause");

            context = MessageUtils.acquireAndLog(context, "PAUSE_EVENT", "");
            sender.onConnected(CommandFactory.pause(context));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Every setter below is allowed only while the flag is false, and each writes straight into
     * config, which must already be set.
     */
    public void setEncryption(boolean encryption) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }

            logger.info("SylaDor client API configuring encryption to: " + encryption);

            config.setEncryption(encryption);
        } finally {
            lock.unlock();
        }
    }

    public void setEntitlementToken(String token) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }

            config.setEntitlementToken(token);

            logger.info("SylaDor client API configuring entitlement token");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes seconds and stores milliseconds: 3 becomes 3000. Only values below 1 are rejected, so
     * 1 is accepted; above 2147483 the int product overflows and wraps.
     */
    public void setQuickReconnectInitialDelay(int quickReconnectInitialDelay) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }

            if (quickReconnectInitialDelay < 1) {
                throw new IllegalArgumentException("Error: setQuickReconnectInitialDelay() - the argument must be higher than 1!");
            }

            config.setQuickReconnectInitialDelay(quickReconnectInitialDelay * 1000);

            logger.info("SylaDor client API configuring quickReconnectInitial delay to: " + quickReconnectInitialDelay);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stored unchanged; only values below 2 are rejected, so 2 is the smallest accepted.
     */
    public void setQuickReconnectMaxRetries(int quickReconnectMaxRetries) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }

            if (quickReconnectMaxRetries < 2) {
                throw new IllegalArgumentException("Error: setQuickReconnectMaxRetries() - the argument must be higher than 2!");
            }

            config.setQuickReconnectMaxRetries(quickReconnectMaxRetries);

            logger.info("SylaDor client API configuring quickReconnect max retries to: " + quickReconnectMaxRetries);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Seconds to milliseconds again: 30 becomes 30000, with the same lower bound of 1 and the same
     * overflow above 2147483.
     */
    public void setReconnectMaxDelay(int reconnectMax) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }

            if (reconnectMax < 1) {
                throw new IllegalArgumentException("Error: setReconnectMaxDelay() - the argument must be higher than 1!");
            }

            config.setReconnectMaxDelay(reconnectMax * 1000);

            logger.info("SylaDor client API configuring setReconnectMax delay  to: " + reconnectMax);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only the exact, case-sensitive strings CONSTANT_WINDOW_BACKOFF and
     * TRUNCATED_EXPONENTIAL_BACKOFF pass, and the string itself is stored.
     */
    public void setReconnectPolicy(String reconnectPolicy) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }
            if (reconnectPolicy == null || (!reconnectPolicy.equals("CONSTANT_WINDOW_BACKOFF") && !reconnectPolicy.equals("TRUNCATED_EXPONENTIAL_BACKOFF"))) {
                throw new IllegalArgumentException("Error: setReconnectPolicy() - the argument must be either SylaDorListener.CONSTANT_WINDOW_BACKOFF or SylaDorListener.TRUNCATED_EXPONENTIAL_BACKOFF!");
            }

            config.setReconnectPolicy(reconnectPolicy);

            logger.info("SylaDor client API configuring reconnect policy to: " + reconnectPolicy);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Seconds to milliseconds: 10 becomes 10000, bounded below by 1 like the other delays.
     */
    public void setReconnectTimeInterval(int reconnectTime) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }

            if (reconnectTime < 1) {
                throw new IllegalArgumentException("Error: setReconnectTimeInterval() - the argument must be higher than 1!");
            }

            config.setReconnectTimeInterval(reconnectTime * 1000);

            logger.info("SylaDor client API configuring setReconnectTime interval  to: " + reconnectTime);
        } finally {
            lock.unlock();
        }
    }

    /**
     * After the check, any value that is not the websocket string must be TRANSPORT_HTTP, so the
     * else branch maps exactly that case to TransportType.HTTP.
     */
    public void setTransport(String transport) {
        lock.lock();
        try {
            if (initialized) {
                throw new UnsupportedOperationException("use dispose() first");
            }

            if (transport == null || (!transport.equals("TRANSPORT_WEBSOCKET") && !transport.equals("TRANSPORT_HTTP"))) {
                throw new IllegalArgumentException("Error: setTransport() - invalid argument; expected SylaDorListener.TRANSPORT_WEBSOCKET or SylaDorListener.TRANSPORT_HTTP");
            }

            if ("TRANSPORT_WEBSOCKET".equals(transport)) {
                config.setTransport(TransportType.WEBSOCKET);
            } else {
                config.setTransport(TransportType.HTTP);
            }

            logger.info("SylaDor client API configuring transport type to: " + transport);
        } finally {
            lock.unlock();
        }
    }

    // throws checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it cannot fail; at the call site T is inferred as
        // RuntimeException, so no throws clause is needed there.
        throw (T) thrown;
    }
}
