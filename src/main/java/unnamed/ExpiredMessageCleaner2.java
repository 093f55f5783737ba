/*
 * Runs message cleanup on a background AsyncTask, normally through the shared instance from
 * getInstance(): clean or executeCleaning starts the task, doInBackground applies a 2.5-second
 * throttle and, unless forced, a check that the version changed or six hours passed, then
 * cleanMessages calls deleteMessageLast60Days and updates unread counts for each channel. The
 * throttle time lives in AppConfig.lastUpdateTime, while the last cleanup version and time are
 * kept in TeamsPolicyProvider and read back by needsCleaning. The boolean outcome reaches the
 * optional callback in onPostExecute.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

public class ExpiredMessageCleaner2 {
    /**
     * The most recently started task; a new request is refused only while this one is RUNNING.
     */
    public CleaningTask cleaningTask = null;

    public ExpiredMessageCleaner2() { }

    public static ExpiredMessageCleaner2 getInstance() {
        // The holder class is initialised on first access, so the JVM creates INSTANCE lazily and
        // exactly once.
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final ExpiredMessageCleaner2 INSTANCE = new ExpiredMessageCleaner2();
    }

    /**
     * 메시지 정리 작업을 시작합니다.
     * 현재 작업 중인 상태인 경우 무시됩니다. (중복 청소 방지)
     *
     * @param caller 작업을 요청한 호출자 (로그 및 디버깅용)
     * @param callback 작업 결과를 받을 콜백
     */
    public void clean(String caller, CleaningCallback callback) {
        // isForce is false here, so the version and six-hour check decides whether deletion
        // happens.
        executeCleaning(caller, false, callback);
    }

    public final void executeCleaning(String caller, boolean isForce, CleaningCallback callback) {
        // 이미 작업이 돌고 있다면 중복 실행 방지
        if (cleaningTask != null && cleaningTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger2.logWarning("ExecuteCleaningExpiredMessageTask still running...", "TeamsCleaningExpiredMessageManager");
            return;
        }

        // A fresh task is built each time because an AsyncTask instance can be executed only once.
        cleaningTask = new CleaningTask(caller, isForce, callback);

        try {
            Logger2.logWarning("ExecuteCleaningExpiredMessageTask() START", "TeamsCleaningExpiredMessageManager");

            // From Honeycomb on, the thread pool executor is used so this task does not wait
            // behind other AsyncTasks on the serial default executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                cleaningTask.execute();
            } else {
                // Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                cleaningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            // If starting fails, only a log entry is written and the callback is never called.
            Logger2.logError("Teams/MDH MF Exception", "TeamsCleaningExpiredMessageManager");
        }
    }

    public static class CleaningTask extends AsyncTask<Void, Void, Boolean> {
        public final CleaningCallback callback;
        public final String caller;
        public final boolean isForce;

        public CleaningTask(String caller, boolean isForce, CleaningCallback callback) {
            this.callback = callback;
            this.caller = caller;
            this.isForce = isForce;
        }

        @Override
        public Boolean doInBackground(Void... rameters) {
            long Now = System.currentTimeMillis();

            Logger2.logDebug("Teams/MDH - SCM Now : " + Now +
                    " Block Time : " + (AppConfig.lastUpdateTime + 2500L) +
                    "  caller:" + caller + " isForce:" + isForce,
                    "TeamsCleaningExpiredMessageManager");

            // 직전 실행 후 2.5초 이내의 요청은 차단
            if (Now < AppConfig.lastUpdateTime + 2500L) {
                // Reached when, for example, the last start was stamped 10000 and Now is 12000,
                // below 12500; the callback then receives false.
                Logger2.logError("Teams/MDH - SCM Block Time : " + Now, "TeamsCleaningExpiredMessageManager");
                return false;
            }
            // The stamp is taken before the six-hour check, so even a run that skips cleaning
            // restarts the 2.5-second window.
            AppConfig.lastUpdateTime = System.currentTimeMillis();

            boolean isCleaned;

            // 6시간 주기 유효성 검사
            if (!isForce && !ExpiredMessageCleaner2.getInstance().needsCleaning()) {
                Logger2.logDebug("Teams/MDH - SCM SKIP CLEANING!! : " + (System.currentTimeMillis() - Now) + "ms", "TeamsCleaningExpiredMessageManager");
                isCleaned = false;
            } else {
                isCleaned = cleanMessages();
                Logger2.logDebug("Teams/MDH - SCM CleaningTotalTime : " + (System.currentTimeMillis() - Now) + "ms", "TeamsCleaningExpiredMessageManager");
            }
            return isCleaned;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, so the callback is invoked there.
            super.onPostExecute(result);
            // 정리 결과(true/false) 전달
            if (callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Clearing the stored version makes the next needsCleaning compare it with
            // AppConfig.versionName, and a mismatch lets cleaning run without waiting six hours.
            TeamsPolicyProvider.getInstance().putValue(PolicyKey.MESSAGE_LAST_DELETE_VERSION, "");
            Logger2.logError("Teams/MDH - SCM Cancelled", "TeamsCleaningExpiredMessageManager");
        }

        public final boolean cleanMessages() {
            // 버전 정보 업데이트
            if (!TextUtils.equals((String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.MESSAGE_LAST_DELETE_VERSION), AppConfig.versionName)) {
                // Version and time are stored before deleting, so needsCleaning treats this run as
                // done even if the deletion below fails.
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.MESSAGE_LAST_DELETE_VERSION, AppConfig.versionName);
            }

            TeamsPolicyProvider.getInstance().putValue(PolicyKey.MESSAGE_LAST_DELETE_TIME, System.currentTimeMillis());

            Logger2.logError("Teams/MDH - SCM Cleaning Start", "TeamsCleaningExpiredMessageManager");

            // With no messaging module nothing is deleted and the result stays false.
            MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
            boolean isCleaned = false;

            if (messagingModule != null) {
                int res = messagingModule.deleteMessageLast60Days();
                // try-with-resources closes the cursor even when a row throws; that exception is
                // only logged and the remaining rows are skipped.
                try (Cursor cursor = messagingModule.getChannelList()) {
                    if (cursor != null && cursor.getCount() > 0) {
                        // Rewinds before the first row so the moveToNext loop visits each channel
                        // from the start.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            long channelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                            int type = cursor.getInt(cursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
                            Logger2.logDebug("Teams/MDH - SCM ID:" + channelId + " TYPE:" + type, "TeamsCleaningExpiredMessageManager");

                            messagingModule.updateUnreadCountOfChannel(CommonApplication.getAppContext().getContentResolver(), channelId);
                            // The result turns true once any channel row is processed, independent
                            // of how many messages were deleted.
                            isCleaned = true;
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError("Teams/MDH - SCM Cleaning Start Exception", "TeamsCleaningExpiredMessageManager");
                }

                // The deletion count is written to the lifecycle file log only when at least one
                // message was removed.
                if (res > 0) {
                    try {
                        Logger2.logError("Teams/MDH - SCM Cleaning Result : " + res + ", s : 0", "TeamsCleaningExpiredMessageManager");
                        FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                        fileLogger.writeInfo("TeamsCleaningExpiredMessageManager", "SCM Cleaning Result : " + res + ", s : 0");
                    } catch (Exception e) {
                        Logger2.logError("Teams/MDH SCM Cleaning End Exception", "TeamsCleaningExpiredMessageManager");
                    }
                }
            }
            return isCleaned;
        }
    }

    // 만료된 메시지 주기 유효성 검사
    public boolean needsCleaning() {
        String lastRunVersion = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.MESSAGE_LAST_DELETE_VERSION);
        boolean needsCleaning;

        // 첫 실행이거나 버전이 다른 경우 즉시 실행 (6시간 제한 무시)
        if (!lastRunVersion.equals(AppConfig.versionName)) {
            // A differing stored version forces cleaning regardless of elapsed time.
            needsCleaning = true;
            Logger2.logWarning("Teams/MDH - SCM LastV : " + lastRunVersion + ", CurrV : " + AppConfig.versionName, "TeamsCleaningExpiredMessageManager");
        } else {
            // 버전이 같다면 시간 체크 (마지막 삭제 후 6시간 경과 여부)
            long lastRunTime = (long) TeamsPolicyProvider.getInstance().getValue(PolicyKey.MESSAGE_LAST_DELETE_TIME);
            long elapsedTime = System.currentTimeMillis() - lastRunTime;
            // Strictly greater than six hours in milliseconds: a last run at 0 and a current time
            // of 21600001 give true, while exactly 21600000 gives false.
            needsCleaning = elapsedTime > 21600000L;

            Logger2.logWarning("Teams/MDH - SCM Spent Time after DeleteT : " + elapsedTime + "ms    SIX_HOUR:21600000ms", "TeamsCleaningExpiredMessageManager");
        }

        Logger2.logError("Teams/MDH - SCM Need : " + needsCleaning, "TeamsCleaningExpiredMessageManager");
        return needsCleaning;
    }

    /**
     * 청소 작업을 마친 후 호출되는 콜백 인터페이스
     */
    public interface CleaningCallback {
        /**
         * 메시지 삭제 작업 후 정리된 내역이 있는지 알려줍니다.
         *
         * @param isCleaned 메시지를 정리했으면 true, 아니면 false.
         */
        void onResult(boolean isCleaned);
    }
}
