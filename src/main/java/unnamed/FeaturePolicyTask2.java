/*
 * Handles the feature policy HTTP response by applying each returned policy entry to
 * FeaturePolicy, then deciding whether vchat logging stays muted. The vchat logging policy is read
 * before and after the entries are applied, and a change from YES to NO overwrites and deletes the
 * leftover log files first. Muting is then forced on for non-production servers or while
 * VchatLogger debug is enabled; otherwise it follows the current policy value.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyTeamsEntry;
import com.lansabex.common.entry.lifecycle.TeamsGLDFeaturePolicyInner;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.io.File;

public class FeaturePolicyTask2 extends AbstractTeamsBlueHttpTextTask {
  public final String TAG = FeaturePolicyTask2.class.getSimpleName();

  public FeaturePolicyTask2(BlueHttpTextRequestEntry reqEntry) {
    super(reqEntry);
  }

  @Override
  public String beforeRequest() {
    Logger2.logVerbose("API = /featurepolicy [Request Time = ", "ApiTimeTest");
    // Returning null leaves the request as it was built.
    return null;
  }

  @Override
  public void afterRequest(BlueHttpTextResponseEntry response) {
    Logger2.logVerbose("API = /featurepolicy [Response Time = ", "ApiTimeTest");

    if (response.getHttpResponseObject() != null) {
      GLDFeaturePolicyTeamsEntry glFeaturePolicy = (GLDFeaturePolicyTeamsEntry) response.getHttpResponseObject();

      if (Logger2.isDebugEnabled2() && glFeaturePolicy != null)
        Logger2.logDebug("result : " + glFeaturePolicy.toString(), TAG);

      FeaturePolicy featurePolicy = FeaturePolicy.getInstance();
      // Read before the new entries are applied, so the change can be detected afterwards.
      String oldVchatPolicy = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_ENABLE_VCHAT_LOGGING);

      for (TeamsGLDFeaturePolicyInner policy : glFeaturePolicy.feature) {
        featurePolicy.applyPolicy(policy.code, policy.policy);
      }

      String newVchatPolicy = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_ENABLE_VCHAT_LOGGING);

      // The comparison ignores case, so "yes" followed by "No" also counts; any other pair,
      // including NO to YES, only recomputes muting.
      if (oldVchatPolicy.equalsIgnoreCase("YES") && newVchatPolicy.equalsIgnoreCase("NO")) {
        updateVchatLogging(true);
      } else {
        updateVchatLogging(false);
      }
    }
  }

  public final void updateVchatLogging(boolean policyChanged) {
    String serverUrl = TeamsHttpServerWhat.GLD.getServerAddress();

    if (policyChanged) {
      // Logging was switched off: clean up the files it left behind
      File logCatFile = new File(MessengerStorage.getInternalFilesDir(), "log_cat.txt");
      File knoxFile = new File(MessengerStorage.getMessengerFilesDir(), "knox.inf");
      String paasDir = MessengerStorage.getOrCreateStorageDir("paas");
      String internalFilesDir = MessengerStorage.getInternalFilesDir();
      MessengerStorage.overwriteAndDelete(logCatFile);
      MessengerStorage.overwriteAndDelete(knoxFile);
      MessengerStorage.deleteAllFilesIn(paasDir);
      MessengerStorage.deleteFilesContaining(internalFilesDir, "paas");
    }

    // On a non-production server, logging is muted whatever the policy says.
    if (!TeamsNetworkConstantCommon.GLD_PROD_ADDRESS.equalsIgnoreCase(serverUrl)) {
      VchatLogger.INSTANCE.setMuted(true);
    } else if (VchatLogger.INSTANCE.isDebugEnabled()) {
      VchatLogger.INSTANCE.setMuted(true);
    } else {
      String isMute = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_ENABLE_VCHAT_LOGGING);

      // On production without debug, YES mutes logging and any other value unmutes it.
      if (isMute.equalsIgnoreCase("YES")) {
        VchatLogger.INSTANCE.setMuted(true);
      } else {
        VchatLogger.INSTANCE.setMuted(false);
      }
    }
  }
}
