/*
 * Runs a background cleanup of expired chat messages and old chat files through a process-wide
 * singleton, one task at a time. clean or executeCleaning builds a CleanupTask unless the previous
 * task is still RUNNING. The task's doInBackground throttles repeated starts and checks
 * isCleaningNeeded unless forced; cleanMessages then deletes messages through the messaging module
 * and walks every chat room. Each room's files and cache directories are pruned by deleteOldFiles
 * against a midnight cutoff from cleanChatRoom. The last cleaning version and time are stored
 * through PolicyManager, and the result reaches the CleanupCallback on the main thread.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import java.io.File;
import java.util.Calendar;

public class ExpiredMessageCleaner {

    /**
     * Most recently started task. It is read to refuse a new start while it is RUNNING and is
     * replaced otherwise.
     */
    public CleanupTask cleanupTask = null;

    /**
     * Lazy holder: INSTANCE is created when getInstance first touches this class, under the JVM's
     * class-initialization guarantee.
     */
    public static class InstanceHolder {
        public static final ExpiredMessageCleaner INSTANCE = new ExpiredMessageCleaner();
    }

    public ExpiredMessageCleaner() {
    }

    public static ExpiredMessageCleaner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Non-forced run: the task still consults isCleaningNeeded before deleting anything.
     */
    public void clean(String caller, CleanupCallback callback) {
        this.executeCleaning(caller, false, callback);
    }

    public final void executeCleaning(String caller, boolean force, CleanupCallback callback) {
        if (this.cleanupTask == null) {
            Logger2.logWarning("ExecuteCleaningExpiredMessageTask() Call " + this.cleanupTask + ", caller: " + caller, "CleaningExpiredMessageManager");
        } else {
            Logger2.logWarning("ExecuteCleaningExpiredMessageTask() Call " + this.cleanupTask.getStatus() + ", caller: " + caller, "CleaningExpiredMessageManager");
        }
        // A PENDING or FINISHED task is replaced. Only a RUNNING one blocks, and in that case
        // callback is never called for this request.
        if (this.cleanupTask != null && this.cleanupTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger2.logWarning("ExecuteCleaningExpiredMessageTask still running...", "CleaningExpiredMessageManager");
            return;
        }
        this.cleanupTask = new CleanupTask(caller, force, callback);
        try {
            Logger2.logWarning("ExecuteCleaningExpiredMessageTask() START ", "CleaningExpiredMessageManager");
            // Below API 11, execute already runs tasks in parallel on a pool. From 11 on, execute
            // is serial, so the thread-pool executor is named to keep this task from queuing
            // behind other AsyncTasks.
            if (Build.VERSION.SDK_INT < 11) {
                this.cleanupTask.execute(new Void[0]);
            } else {
                this.cleanupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } catch (Exception e) {
            // A failure to start is logged and not rethrown, and the caller gets no callback.
            Logger2.logError("MDH MF Exception :" + e, "CleaningExpiredMessageManager");
        }
    }

    // Cleaning is needed after an app version change or when six hours have passed since the last run.
    public boolean isCleaningNeeded() {
        String value = (String) PolicyManager.getInstance().getValue(PreferenceKey.MESSAGE_LAST_DELETE_VERSION);
        long elapsed = 0;
        boolean needed = true;
        // The time check applies only when the stored version matches versionName; any other
        // stored version makes needed true without reading the time. Example: a last run 5 hours
        // ago (18000000 ms) gives false, and one 7 hours ago gives true.
        if (value.equals(AppConfig.versionName)) {
            // The stored value is a Long holding the epoch-millisecond time that cleanMessages
            // writes.
            elapsed = System.currentTimeMillis() - ((Long) PolicyManager.getInstance().getValue(PreferenceKey.MESSAGE_LAST_DELETE_TIME)).longValue();
            long sixHours = 0 + 21600000;
            if (elapsed <= sixHours) {
                needed = false;
            }
            Logger2.logWarning("MDH - SCM Spent Time after DeleteT : " + elapsed + "ms    SIX_HOUR:21600000ms", "CleaningExpiredMessageManager");
        } else {
            needed = true;
            Logger2.logWarning("MDH - SCM LastV : " + value + ", CurrV : " + AppConfig.versionName, "CleaningExpiredMessageManager");
        }
        Logger2.logError("MDH - SCM Need : " + needed, "CleaningExpiredMessageManager");
        return needed;
    }

    public interface CleanupCallback {
        void onFinished(boolean success);
    }

    /**
     * Fields are fixed at construction. An AsyncTask instance runs only once, so executeCleaning
     * creates a new task for every start.
     */
    public static class CleanupTask extends AsyncTask<Void, Void, Boolean> {
        public final CleanupCallback callback;
        public final String caller;
        public final boolean force;

        public CleanupTask(String caller, boolean force, CleanupCallback cleanupCallback) {
            this.callback = cleanupCallback;
            this.caller = caller;
            this.force = force;
        }

        // Deletes files older than beforeTime, judged by modification time or by the timestamp in the file name.
        public void deleteOldFiles(String dirPath, long beforeTime) {
            File file = new File(dirPath);
            if (!file.exists()) {
                return;
            }
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File child : listFiles) {
                    // Subdirectories are handled by their own recursive call, which also removes
                    // them if they end up empty before this level is listed again.
                    if (child.isDirectory()) {
                        deleteOldFiles(child.getAbsolutePath(), beforeTime);
                    } else if (child.lastModified() <= beforeTime) {
                        Logger2.logWarning("MDH - SCM DeleteDir case 1: " + child.lastModified() + ", bt : " + beforeTime, "CleaningExpiredMessageManager");
                        MessengerStorage.overwriteAndDelete(child);
                    } else {
                        try {
                            String name = child.getName();
                            if (name.contains(".")) {
                                name = MediaMessageHelper.getFileNameWithoutExtension(name);
                            }
                            if (name != null) {
                                // Fallback for newer files: every non-digit is stripped from the
                                // base name and the rest is read as a time, so "a12b34" gives
                                // 1234. Only files under the messenger files directory are removed
                                // this way. A name with no digits makes Long.valueOf throw, which
                                // is logged and leaves the file in place.
                                long longValue = Long.valueOf(name.replaceAll("[^0-9]", "")).longValue();
                                if (dirPath.contains(MessengerStorage.getMessengerFilesDir()) && longValue <= beforeTime) {
                                    Logger2.logWarning("MDH - SCM DeleteDir case 2: " + longValue + ", bt : " + beforeTime, "CleaningExpiredMessageManager");
                                    MessengerStorage.overwriteAndDelete(child);
                                }
                            }
                        } catch (Exception e) {
                            Logger2.logError("DeleteDir Exception : " + e, "CleaningExpiredMessageManager");
                        }
                    }
                }
            }
            // The directory is listed again after the deletions. If it is left empty, including
            // dirPath itself, it is deleted; a null listing keeps it.
            File[] remainingFiles = file.listFiles();
            if (remainingFiles != null && remainingFiles.length < 1) {
                file.delete();
            }
        }

        public final void cleanChatRoom(long chatRoomId, int roomType) {
            String filesDir = MessengerStorage.getMessengerFilesDir() + File.separator + chatRoomId;
            String dir = MessengerStorage.getCacheDir() + File.separator + "og" + File.separator + chatRoomId;
            File file = new File(filesDir);
            File ogFile = new File(dir);
            // The cutoff is midnight one day back for secure rooms and three days back otherwise.
            // Calendar is lenient, so a day of month below 1 rolls into the previous month.
            // Example: at 15:00 on the 2nd, a secure room gets 00:00 on the 1st and other rooms
            // get 00:00 on the last-but-one day of the prior month.
            Calendar cal = Calendar.getInstance();
            int dayDuration = 3;
            if (roomType == ChatroomType.SECURE.getCode()) {
                int days = cal.get(Calendar.DAY_OF_MONTH);
                dayDuration = 1;
                cal.set(Calendar.DAY_OF_MONTH, days - dayDuration);
            } else {
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - dayDuration);
            }
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long timeInMillis = cal.getTimeInMillis();
            Logger2.logWarning("MDH - SCM File Duration " + dayDuration, "CleaningExpiredMessageManager");
            // The room's files folder and its og cache folder are pruned with the same cutoff.
            deleteOldFiles(file.getAbsolutePath(), timeInMillis);
            deleteOldFiles(ogFile.getAbsolutePath(), timeInMillis);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            long now = System.currentTimeMillis();
            Logger2.logDebug("MDH - SCM Now : " + now + " Block Time : " + (AppConfig.lastSyncTime + 2500) + "  caller:" + caller + " isForce:" + force, "CleaningExpiredMessageManager");
            // Skip runs started within 2.5 seconds of the previous one.
            if (now < AppConfig.lastSyncTime + 2500) {
                Logger2.logError("MDH - SCM Block Time : " + now, "CleaningExpiredMessageManager");
                return Boolean.valueOf(false);
            }
            // The time is stamped before the need check, so even a skipped run starts a new
            // 2.5-second window.
            AppConfig.lastSyncTime = System.currentTimeMillis();
            Boolean cleaned = false;
            // force bypasses only the version and six-hour check, not the 2.5-second block above.
            if (force || ExpiredMessageCleaner.getInstance().isCleaningNeeded()) {
                cleaned = cleanMessages();
                Logger2.logDebug("MDH - SCM CleaningTotalTime : " + (System.currentTimeMillis() - now) + "ms", "CleaningExpiredMessageManager");
                // Clipboard data is cleared only after a cleaning pass, not when cleaning is
                // skipped.
                CopyPasteEditText.removeClipboardData2();
            } else {
                Logger2.logDebug("MDH - SCM SKIP CLEANING!! : " + (System.currentTimeMillis() - now) + "ms", "CleaningExpiredMessageManager");
            }
            // False when the run was blocked or skipped, or when the room cursor held no rows.
            return cleaned;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            CleanupCallback cleanupCallback = callback;
            if (cleanupCallback != null) {
                cleanupCallback.onFinished(result);
            }
        }

        public final boolean cleanMessages() {
            // The version and time are recorded before any deletion, so a run that fails later
            // still postpones the next non-forced run by six hours.
            if (!TextUtils.equals((String) PolicyManager.getInstance().getValue(PreferenceKey.MESSAGE_LAST_DELETE_VERSION), AppConfig.versionName)) {
                PolicyManager.getInstance().putValue(PreferenceKey.MESSAGE_LAST_DELETE_VERSION, AppConfig.versionName);
            }
            PolicyManager.getInstance().putValue(PreferenceKey.MESSAGE_LAST_DELETE_TIME, Long.valueOf(System.currentTimeMillis()));
            Logger2.logError("MDH - SCM Cleaning Start", "CleaningExpiredMessageManager");
            int deleteMessageLast60Days = 0;
            int expiredCount = 0;
            ChatroomService4 chatroomService4 = ModuleManager.getInstance().getMessagingModule();
            if (chatroomService4 != null) {
                // Both module-wide deletes run before the per-room loop. With no messaging module,
                // nothing is deleted, the cursor is null and the method returns false.
                deleteMessageLast60Days = chatroomService4.deleteMessageLast60Days();
                chatroomService4.deleteImportantMessageByLimitDay();
            }
            Cursor cursor = chatroomService4 != null ? chatroomService4.getChatRoomList() : null;
            boolean changed = false;
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Rewinds before the loop so that moveToNext starts at the first row even
                        // if the cursor had been moved.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            changed = true;
                            long chatRoomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                            int typeCode = cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue()));
                            Logger2.logDebug("MDH - SCM ID:" + chatRoomId + " TYPE:" + typeCode, "CleaningExpiredMessageManager");
                            // Expired-message deletion applies only to secure rooms, but every
                            // room gets its unread count refreshed and its files pruned.
                            if (ChatroomType.SECURE.getCode() == typeCode) {
                                expiredCount += chatroomService4.deleteExpiredMessageOfChatRoom(chatRoomId, ChatroomType.fromCode(typeCode));
                            }
                            chatroomService4.updateUnreadCountOfChatRoom(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
                            cleanChatRoom(chatRoomId, typeCode);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The counts are written to the lifecycle file log only when something was
                // deleted, and a logging failure does not change the return value.
                if (deleteMessageLast60Days > 0 || expiredCount > 0) {
                    try {
                        Logger2.logError("MDH - SCM Cleaning Result : " + deleteMessageLast60Days + ", s : " + expiredCount, "CleaningExpiredMessageManager");
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CleaningExpiredMessageManager", "SCM Cleaning Result : " + deleteMessageLast60Days + ", s : " + expiredCount);
                    } catch (Exception e) {
                        Logger2.logError("MDH SCM Cleaning End Exception", "CleaningExpiredMessageManager");
                    }
                }
                return changed;
            } catch (Throwable error) {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }

        @Override
        public void onCancelled() {
            // Runs instead of onPostExecute, so callback is not called. An empty version marker is
            // stored in place of the recorded one.
            super.onCancelled();
            PolicyManager.getInstance().putValue(PreferenceKey.MESSAGE_LAST_DELETE_VERSION, "");
            Logger2.logError("MDH - SCM Cancelled", "CleaningExpiredMessageManager");
        }
    }
}
