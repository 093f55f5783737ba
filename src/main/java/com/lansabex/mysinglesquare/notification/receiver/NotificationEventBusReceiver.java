/*
 * Keeps one process-wide listener registered with the shared MessagingEvents helper so that
 * chatroom deletions refresh the notification quick panel. getInstance creates the singleton
 * lazily, and its constructor registers the EventBusReceiver. releaseInstance unregisters that
 * receiver and drops the singleton, so a later getInstance registers a fresh one.
 */
package com.lansabex.mysinglesquare.notification.receiver;

import unnamed.MethodMarker;
import unnamed.MessagingEvents;
import unnamed.ModuleManager;
import unnamed.NotificationSettingsApi;

public class NotificationEventBusReceiver {

    private final static String TAG = "NotificationEventBusReceiver";

    private static NotificationEventBusReceiver mInstance = null;

    private EventBusReceiver mEventBusReceiver;

    private NotificationEventBusReceiver() {
        mEventBusReceiver = new EventBusReceiver();
        MessagingEvents.getSharedHelper().register(mEventBusReceiver);
    }

    /**
     * Synchronized so that two first calls cannot each create an instance and register a receiver.
     */
    public static synchronized NotificationEventBusReceiver getInstance() {
        if(mInstance != null) {
            return mInstance;
        }

        mInstance = new NotificationEventBusReceiver();

        return mInstance;
    }

    private void release() {
        if(mEventBusReceiver != null) {
            MessagingEvents.getSharedHelper().unregister(mEventBusReceiver);
        }
    }

    /**
     * Clearing mInstance after unregistering lets the next getInstance call create and register a
     * new receiver.
     */
    public synchronized static void releaseInstance() {
        if(mInstance != null) {
            mInstance.release();
        }

        mInstance = null;
    }

    public static class EventBusReceiver {

        @MethodMarker
            public void onChatroomChanged(MessagingEvents.ChatroomEvent chatroomEvent) {
            // All four deletion types lead to the same call, updateQuickPannel(false), and other
            // event types are ignored. The update is skipped when no notification module is
            // available.
            switch (chatroomEvent.getType()) {
                case DELETE_DB:
                case DELETE_DB_BY_EXPELLED:
                case DELETE_DB_BY_DESTRUCTION:
                case DELETE_DB_FROM_OTHER_DEVICE:
                    NotificationSettingsApi notificationSettingsApi = ModuleManager.getInstance().getNotificationModule();
                    if(notificationSettingsApi != null) {
                        notificationSettingsApi.updateQuickPannel(false);
                    }
                    break;
            }
        }
    }
}
