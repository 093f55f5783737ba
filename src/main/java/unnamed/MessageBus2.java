/*
 * Routes android Message objects to receivers registered for integer codes, and delivers them on
 * the main thread when they come through post or postDelayed. subscribe records the receiver in
 * two static tables. subscribers maps each receiver to its code lists and is used by unsubscribe.
 * receiversByCode maps each code to the subscriptions that want it and is used by deliverMessage.
 * The send helpers obtain a pooled Message, fill what, arg1, arg2 or obj, and post it.
 * deliverMessage recycles the Message after every receiver has seen it.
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

public class MessageBus2 {

    /**
     * Bound to the main looper, so every queued dispatch runs on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The receiver is held strongly as a key here until unsubscribe removes it, even though
     * Subscription holds it weakly.
     */
    public static final Map<MessageReceiver, java.util.ArrayList<MessageCodes>> subscribers = new HashMap<>();
    /**
     * Each list holds one Subscription per subscribe call that includes the code.
     */
    public static final androidx.collection.SparseArrayCompat<java.util.ArrayList<Subscription>> receiversByCode = new androidx.collection.SparseArrayCompat<>();

    public static void dispatchMessage(Message message) {
        MessageBus2.deliverMessage(message);
    }

    /**
     * Subscribing the same receiver twice with the same codes adds a second Subscription, so each
     * matching message then reaches it twice.
     */
    public static void subscribe(final MessageReceiver messageReceiver, MessageCodes messageCodes) {
        Subscription subscription = new Subscription(messageCodes, messageReceiver);

        // Add the subscription to the subscribers list
        java.util.ArrayList<MessageCodes> subscriptionCodes = subscribers.get(messageReceiver);
        if (subscriptionCodes == null) {
            subscriptionCodes = new java.util.ArrayList<>(1);
            subscribers.put(messageReceiver, subscriptionCodes);
        }
        // Add the codes we are interested in
        subscriptionCodes.add(messageCodes);

        // Add the subscription to the per-code lookup
        for (int i = 0; i < messageCodes.codeCount(); i++) {
            // The Integer is unboxed for SparseArrayCompat, so the codes in the list must be
            // non-null.
            Integer code = messageCodes.codeAt(i);
            java.util.ArrayList<Subscription> csubscriptions = receiversByCode.get(code);
            if (csubscriptions == null) {
                csubscriptions = new java.util.ArrayList<>(1);
                receiversByCode.put(code, csubscriptions);
            }
            csubscriptions.add(subscription);
        }
    }

    public static void deliverMessage(Message message) {
        java.util.ArrayList<Subscription> messageReceivers = receiversByCode.get(message.what);
        if (messageReceivers != null) {
            // Iterates over a copy, so a receiver that subscribes or unsubscribes inside onMessage
            // does not change the list being walked.
            messageReceivers = new java.util.ArrayList<>(messageReceivers);
            for (int i = 0; i < messageReceivers.size(); i++) {
                Subscription subscription = messageReceivers.get(i);

                if (subscription.codes.contains(message.what)) {
                    // Receivers that the garbage collector has already cleared are skipped.
                    if (subscription.receiverRef.get() != null) {
                        subscription.receiverRef.get().onMessage(message);
                    }
                }
            }
        }

        // Runs after all receivers return, so a receiver must not keep the Message or read it
        // after onMessage.
        message.recycle();
    }

    public static void post(final Message message) {
        // Off the main thread the message is queued to mainHandler. On it, delivery happens
        // synchronously before post returns.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageBus2.dispatchMessage(message);
                }
            });
        } else {
            MessageBus2.deliverMessage(message);
        }
    }

    public static void postDelayed(final Message message, long delayTime) {
        // Always queued, even when called on the main thread, so delivery happens after at least
        // delayTime milliseconds.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageBus2.dispatchMessage(message);
            }
        }, delayTime);
    }

    public static void sendEmpty(int messageWhat) {
        Message msgNew = Message.obtain();
        msgNew.what = messageWhat;
        MessageBus2.post(msgNew);
    }

    public static void sendWithArg1(int messageWhat, int messageArg1) {
        Message msgNew = Message.obtain();
        msgNew.what = messageWhat;
        msgNew.arg1 = messageArg1;
        MessageBus2.post(msgNew);
    }

    public static void sendWithArgs(int messageWhat, int messageArg1, int messageArg2) {
        Message msgNew = Message.obtain();
        msgNew.what = messageWhat;
        msgNew.arg1 = messageArg1;
        msgNew.arg2 = messageArg2;
        MessageBus2.post(msgNew);
    }

    public static void sendWithArgAndObj(int messageWhat, int messageArg1, Object obj) {
        Message msgNew = Message.obtain();
        msgNew.what = messageWhat;
        msgNew.arg1 = messageArg1;
        msgNew.obj = obj;
        MessageBus2.post(msgNew);
    }

    public static void sendWithObj(int messageWhat, Object object) {
        Message msgNew = Message.obtain();
        msgNew.what = messageWhat;
        msgNew.obj = object;
        MessageBus2.post(msgNew);
    }

    public static void sendDelayed(int messageWhat, long delayTime) {
        Message msgNew = Message.obtain();
        msgNew.what = messageWhat;
        MessageBus2.postDelayed(msgNew, delayTime);
    }

    /**
     * Removes every subscription this receiver made, across all of its code lists. A receiver that
     * never subscribed returns at once.
     */
    public static void unsubscribe(MessageReceiver messageReceiver) {
        // remove the cached list of codes
        java.util.ArrayList<MessageCodes> messageCodesList = subscribers.remove(messageReceiver);
        if (messageCodesList == null) {
            return;
        }

        // For each list of codes
        for (int i = 0; i < messageCodesList.size(); i++) {
            MessageCodes messageCodes = messageCodesList.get(i);

            // for each code in the code list
            for (int n = 0; n < messageCodes.codeCount(); n++) {
                Integer code = messageCodes.codeAt(n);
                java.util.ArrayList<Subscription> csubscriptions = receiversByCode.get(code);

                // remove any subscriptions for that code
                if (csubscriptions != null) {
                    for (int s = 0; s < csubscriptions.size(); s++) {
                        Subscription subscription = csubscriptions.get(s);
                        // remove a subscription if it is for the current receiver
                        MessageReceiver receiver = subscription.receiverRef.get();
                        // Matching is by hashCode, so any other live receiver with the same hash
                        // code is also removed from these codes.
                        if (receiver != null && receiver.hashCode() == messageReceiver.hashCode()) {
                            csubscriptions.remove(s);
                            // Steps back because remove(s) shifts the next element into index s.
                            s--;
                        }
                    }

                    // if there are no more subscriptions for the code remove the code
                    if (csubscriptions.size() <= 0) {
                        // Drops empty lists, so receiversByCode only keeps codes that still have
                        // subscriptions.
                        receiversByCode.remove(code);
                    }
                }
            }
        }
    }
    /**
     * Links one subscribe call's codes to its receiver. The weak reference lets deliverMessage
     * skip receivers that have been collected.
     */
    public static class Subscription {
        public final MessageCodes codes;
        public final WeakReference<MessageReceiver> receiverRef;

        public Subscription(MessageCodes codes, MessageReceiver receiver) {
            this.codes = codes;
            this.receiverRef = new WeakReference<>(receiver);
        }
    }

    /**
     * The constructor copies the given list, so later changes to that list do not affect the
     * subscription.
     */
    public static class MessageCodes extends ArrayList<Integer> {
        public MessageCodes(List<Integer> c) {
            super(c);
        }

        public int codeCount() {
            return this.size();
        }

        public Integer codeAt(int i) {
            return this.get(i);
        }
    }

    /**
     * Called from deliverMessage, which runs on the main thread for post, postDelayed and the send
     * helpers.
     */
    public interface MessageReceiver {
        void onMessage(Message message);
    }
}
