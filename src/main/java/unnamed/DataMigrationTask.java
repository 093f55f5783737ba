/*
 * Runs version-gated preference migration steps on a background thread and reports the outcome on
 * the main thread through a Callback. The constructor reads the saved migration version from
 * PolicyManager, and doInBackground applies every step whose threshold is at or above it.
 * onPostExecute removes the saved version key after success and then notifies the callback.
 * needsMigration lets a caller decide from the same saved version whether to start the task at
 * all.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

public  class DataMigrationTask extends AsyncTask<Void, Void, Boolean> {

    public final String TAG = DataMigrationTask.class.getSimpleName();

    /**
     * Invoked from onPostExecute, which AsyncTask runs on the main thread.
     */
    public interface Callback {
        public void onMigrationFinished(boolean isSuccess);
    }

    /**
     * Snapshot read once at construction; every threshold check in doInBackground compares against
     * it.
     */
    public int savedVersion;
    public Callback callback;

    public DataMigrationTask(Context context, String savedAccount, Callback callback) {
        this.callback = callback;
        // The cast and unboxing need the stored value to be an Integer; if getValue returned null,
        // unboxing would throw NullPointerException in the constructing thread.
        savedVersion = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.DATA_MIGRATION_VER);
    }

    @Override
    public Boolean doInBackground(Void... voids) {

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("start migration task", TAG);

        try {
            // The steps run in order from the saved version up to 3. Version 1 or lower runs
            // prefMigration first. Version 2 or lower resets policy preferences. Version 3 or
            // lower clears the reprovision time and the server expire time. For example, a saved 2
            // also runs the version-3 step. Versions above 3 do nothing.
            if (savedVersion <= 1) {
                // When the life-cycle module is absent this step is skipped silently and still
                // counts toward success.
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                if (lifeCycleModule != null) {
                    lifeCycleModule.prefMigration(savedVersion);
                }
            }
            if (savedVersion <= 2) {
                if (Logger2.isVerboseEnabled())
                    Logger2.logWarning("preference files related to policy encrypt", TAG);

                resetPolicyPreferences();
            }
            if (savedVersion <= 3) {
                if (Logger2.isVerboseEnabled())
                    Logger2.logWarning("re-provision for getting new server", TAG);

                PolicyManager.getInstance().remove(PreferenceKey.CHECK_REPROVISION_LAST_TIME);

                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                if (lifeCycleModule != null) {
                    lifeCycleModule.removeServerExpireTime();
                }
            }

            return true;
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logException(e, TAG);
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * True for any saved version above 0, so a saved 0 or a negative value means no migration; a
     * saved 5 returns true even though doInBackground then runs no step.
     */
    public boolean needsMigration() {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("needMigration, latest ver : 3 saved ver : " + savedVersion, TAG);

        return savedVersion > 0;
    }

    @Override
    public void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("onPostExecute : " + isSuccess, TAG);

        // Without a callback the method returns before removing DATA_MIGRATION_VER, so the saved
        // version stays even after a successful run.
        if (callback == null)
            return;

        if (isSuccess) {
            // The key is removed before the callback runs and only on success; after a failure it
            // is left as it was.
            PolicyManager.getInstance().remove(PreferenceKey.DATA_MIGRATION_VER);
            callback.onMigrationFinished(true);
        } else {
            callback.onMigrationFinished(false);
        }
    }

    /**
     * Removes each listed policy key from PolicyManager with one call per key and writes no new
     * values. The version-2 step calls it, and being public it can also be called on its own.
     */
    public final void resetPolicyPreferences() {
        PolicyManager.getInstance().remove(PreferenceKey.FEATURE_POLICY_LAST_TIME);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_USER_LIMITATION);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_USER_DEVICE_LIMITATION);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_SQUARE_SERVICE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_MOBILE_LOCAL_BACKUP_DURATION);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_COPY_FORWARD);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_MAX_CHAT_MEMBER);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_MAX_NOTICE_MEMBER);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_MAXIMUM_MESSAGE_LENGTH);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_MAX_ATTACH_SIZE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_DOWNLOAD);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_PRESENCE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ATTACHMENT_ENCRYPTION);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_MAINTANANCE_ALERT_START_TIME);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_MAINTANANCE_ALERT_END_TIME);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_DOWNLOAD_ATTACHMENT);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_SHOW_DETAIL_SCHEDULE_PERMISSION);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_SCREEN_CAPTURE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_MOBILE_SSO);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ONLY_DOWNLOAD_TYPES_FOR_MOBILE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_VCHAT_FOR_MOBILE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_MAXIMUM_VCHAT_MEMBER_COUNT);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_VCHAT_AC_VC);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_ANALYTICS_LOG_UPLOAD);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_VCHAT_LOGGING);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_RESERVATION_SENDING);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_VACUUM_TYPE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_MIGRATORY_SERVICE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_FCM_PUSH);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_LOGGING_CLIENT_TYPE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_REPLY_MESSAGE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_FORCE_VC_JOIN);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_DOWNLOAD_IMAGE_TYPE_FOR_MOBILE);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_TEAMS);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_VCHAT_AR_DRAWING);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_ENABLE_VCHAT_STT);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_VIP_ALARM_LIMITATION);
        PolicyManager.getInstance().remove(PreferenceKey.POLICY_KEYWORD_ALARM_LIMITATION);

    }

}
