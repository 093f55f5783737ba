/*
 * HTTP task for the feature policy request. afterRequest writes each feature code and policy pair
 * from the response into ConfigManager. It compares two logging policies read from PolicyManager
 * before and after that update. A YES-to-NO change of the VChat logging policy makes
 * applyLoggingPolicy delete log files. "Android" joining or leaving the client-type policy
 * switches the file logger on or off.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyEntry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyInner;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.io.File;

public class FeaturePolicyTask extends AbstractBlueHttpTextTask
{
    public final String tag = FeaturePolicyTask.class.getSimpleName();

    public FeaturePolicyTask(BlueHttpTextRequestEntry requestEntry)
    {
        super(requestEntry);
    }

    @Override
    public String beforeRequest()
    {
        Logger2.logVerbose("API = /featurepolicy [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry)
    {
        Logger2.logVerbose("API = /featurepolicy [Response Time = ", "ApiTimeTest");
        // A response without an object does nothing: no policy is saved, and logging state is
        // untouched.
        if (responseEntry.getHttpResponseObject() != null)
        {
            GLDFeaturePolicyEntry featurePolicyEntry = (GLDFeaturePolicyEntry) responseEntry.getHttpResponseObject();

            if (Logger2.isDebugEnabled2())
                if (featurePolicyEntry != null)
                    Logger2.logDebug("result : " + featurePolicyEntry.toString(), tag);

            // save configuration.
            ConfigManager configs = ConfigManager.getInstance();
            // Both policies are read before the update so they can be compared afterwards. The
            // values are used directly with equalsIgnoreCase and contains, so a null stored value
            // throws NullPointerException.
            String vcmstEnableBefore = (String) PolicyManager.getInstance().get(PreferenceKey.POLICY_ENABLE_VCHAT_LOGGING);
            String loggingClientTypeBefore = (String) PolicyManager.getInstance().get(PreferenceKey.POLICY_ENABLE_LOGGING_CLIENT_TYPE);

            for (GLDFeaturePolicyInner featureInfo : featurePolicyEntry.feature)
            {
                configs.updatePolicy(featureInfo.code, featureInfo.policy);
            }

            String vcmstEnableAfter = (String) PolicyManager.getInstance().get(PreferenceKey.POLICY_ENABLE_VCHAT_LOGGING);
            String loggingClientTypeAfter = (String) PolicyManager.getInstance().get(PreferenceKey.POLICY_ENABLE_LOGGING_CLIENT_TYPE);
            // Only a YES-to-NO change deletes log files. Every other pair, such as NO to NO, calls
            // applyLoggingPolicy(false), which only sets the mute state.
            if (vcmstEnableBefore.equalsIgnoreCase("YES") && vcmstEnableAfter.equalsIgnoreCase("NO"))
                applyLoggingPolicy(true);
            else
                applyLoggingPolicy(false);

            // When Android is dropped, log saving is turned off in preferences, log files are
            // cleared and the file logger is disabled.
            if (loggingClientTypeBefore.contains("Android") && !loggingClientTypeAfter.contains("Android"))
            {
                PolicyManager.getInstance().put(PreferenceKey.PREF_SETTING_SAVE_LOG, Boolean.FALSE);
                MessengerStorage.clearLogFiles();
                FileLogger.setFileLoggerPolicy(CommonApplication.getAppContext(), false);
            }

            // When Android is newly added, the file logger is enabled; if membership is unchanged,
            // neither branch runs.
            if (!loggingClientTypeBefore.contains("Android") && loggingClientTypeAfter.contains("Android"))
                FileLogger.setFileLoggerPolicy(CommonApplication.getAppContext(), true);
        }
    }


    /**
     * clearLog : log 까지 모두 삭제하려는 경우(VChat 로깅 정책이 NO 일때) true 설정
     */
    public final void applyLoggingPolicy(boolean clearLog)
    {
        String serverAddress = HttpServerWhat.GLD.getServerAddress();
        // Deletes log_cat.txt and knox.inf through overwriteAndDelete, every file in the paas
        // storage directory, and internal files matched by "paas".
        if (clearLog)
        {
            File logCatFile = new File(MessengerStorage.getInternalFilesDir(), "log_cat.txt");
            String knoxPath = MessengerStorage.getMessengerFilesDir();
            File knoxFile = new File(knoxPath, "knox.inf");
            String paasFilePathToDelete = MessengerStorage.getOrCreateStorageDir("paas");
            String destinationFileName = MessengerStorage.getInternalFilesDir();
            MessengerStorage.overwriteAndDelete(logCatFile);
            MessengerStorage.overwriteAndDelete(knoxFile);
            MessengerStorage.deleteAllFilesIn(paasFilePathToDelete);
            MessengerStorage.deleteFilesContaining(destinationFileName, "paas");
        }

        // The logger stays unmuted only on the production GLD address, with debug logging off and
        // a remote VChat logging setting other than YES; every other combination mutes it.
        if (NetworkConstantCommon.GLD_PROD_ADDRESS.equalsIgnoreCase(serverAddress)
                && !LoggerHolder.logger.isDebugEnabled())
        {
            if (RemoteConfigFlags.getVchatLoggingSetting().equalsIgnoreCase("YES"))
                LoggerHolder.logger.setMuted(true);
            else
                LoggerHolder.logger.setMuted(false);
        } else
        {
            LoggerHolder.logger.setMuted(true);
        }
    }


}
