/*
 * Runs a database vacuum at most once per local day and passes intro-bot message requests straight
 * to ChatRequests. doVacuum reads the stored VACUUM_CHECK_TIME, calls
 * MessageDataManager.loadVacuumPolicy only when that time is not after today's midnight, then
 * stores the current time; failures are caught and logged instead of thrown.
 */
package com.lansabex.mysinglesquare.messaging.module;

import android.os.Handler;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.Calendar;
import java.util.concurrent.Future;

import unnamed.ChatRequests;
import unnamed.ContentChatroomDataSource;
import unnamed.FileLogger;
import unnamed.MessageDataManager;
import unnamed.MessagingModule;
import unnamed.PreferenceKey3;
import unnamed.Logger2;

public class MessagingModuleImpl extends ContentChatroomDataSource {
    @Override
    public void doVacuum() {
        try {
            // The cast needs a stored Long; a missing value fails on unboxing and a differently
            // typed one fails the cast, and the outer catch logs either and skips the vacuum.
            long preferenceLong = (Long) MessagingModule.getInstance().getValue(PreferenceKey3.VACUUM_CHECK_TIME);
            // Start of the current day
            Calendar instance = Calendar.getInstance();
            instance.set(5, instance.get(5));
            // Fields 11 to 14 are hour of day, minute, second and millisecond, so zeroing them
            // gives local midnight: a check stored yesterday at 23:00 runs the vacuum, one stored
            // today at 08:00 does not.
            instance.set(11, 0);
            instance.set(12, 0);
            instance.set(13, 0);
            instance.set(14, 0);
            long timeInMillis = instance.getTimeInMillis();
            Logger2.logError("MDH - DoV l : " + preferenceLong + ", m : " + timeInMillis, "MDH");
            if (preferenceLong <= timeInMillis) {
                MessageDataManager.loadVacuumPolicy(1);
                try {
                    new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("MDH", "DoV Time : " + System.currentTimeMillis());
                } catch (Exception e) {
                    Logger2.logError("MDH Exception", "MDH");
                }
                // Written only after the vacuum returns, so a throw skips this update and the next
                // call tries again.
                MessagingModule.getInstance().setValue(PreferenceKey3.VACUUM_CHECK_TIME, System.currentTimeMillis());
            }
        } catch (Exception e) {
            Logger2.logError("MDH DoV Exception", "MDH");
            try {
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("MDH", "DoV Exception : " + System.currentTimeMillis());
            } catch (Exception e2) {
                Logger2.logError("MDH DoV File Exception", "MDH");
            }
        }
    }

    @Override
    public Future<BlueHttpTextResponseEntry> postSendIntroBotMessage(Handler handler, int what, long firstId, long secondId) {
        return ChatRequests.postSendIntroBotMessage(handler, what, firstId, secondId);
    }
}
