/*
 * Uploads this device's public keys as an HTTP text request. beforeRequest checks the lifecycle
 * module, asks SecureChatManager2 for a key pair, stores the Base64 keys and key id in
 * SecurityPreferences, and returns the JSON body. Any failed step cancels the request and returns
 * null. afterRequest records in PREF_SET_PUBLIC_KEY whether the server accepted the upload.
 * isDuplicated reports any other instance of this exact class as a duplicate.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.samsung.security.PublicKeyPair;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.PublicKeyInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.text.AbstractHttpTextTask;
import com.lansabex.common.network.http.text.HttpTextRequestEntry;
import com.lansabex.common.network.http.text.HttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class SetPublicKeysTask extends AbstractBlueHttpTextTask {
	public SetPublicKeysTask(final BlueHttpTextRequestEntry blueHTTPRequestEntry) {
		super(blueHTTPRequestEntry);
	}

	/**
	 * The module is ready only when it is registered and has non-zero user and device ids. A null
	 * module counts as not ready.
	 */
	public final boolean isModuleReady(ILifeCycleModule lifeCycleModule) {
		return lifeCycleModule != null && lifeCycleModule.didRegister() &&
				lifeCycleModule.getUserId() != 0 && lifeCycleModule.getDeviceId() != 0;
	}

	@SuppressLint("NewApi")
	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /key/setpubkeys [Request Time = ", "ApiTimeTest");

		final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

		if(!isModuleReady(lifeCycleModule)) {
			cancelRequest();
			return null;
		}

		PublicKeyPair publicKeyPair = SecureChatManager2.getInstance().createKeys(lifeCycleModule.getUserId(), lifeCycleModule.getDeviceId());
		PublicKeyInfoEntry publicKeyEntry = null;
		if (publicKeyPair != null) {
			publicKeyEntry = new PublicKeyInfoEntry();
			publicKeyEntry.deviceid = lifeCycleModule.getDeviceId();

			// NO_WRAP keeps each encoded key on one line with no newline, so it fits as a single
			// JSON string value.
			publicKeyEntry.publickey = Base64.encodeToString(publicKeyPair.encKey, Base64.NO_WRAP);
			publicKeyEntry.signkey = Base64.encodeToString(publicKeyPair.signKey, Base64.NO_WRAP);

			// The keys are saved locally before the upload, so they stay stored even if the server
			// later rejects them. PREF_SET_PUBLIC_KEY tracks the upload result separately.
			SecurityPreferences.getInstance().put(PreferenceKey4.PREF_PUBLIC_KEY_ENC, publicKeyEntry.publickey);
			SecurityPreferences.getInstance().put(PreferenceKey4.PREF_PUBLIC_KEY_SIGN, publicKeyEntry.signkey);
			SecurityPreferences.getInstance().put(PreferenceKey4.PREF_PUBLIC_KEY_ID, publicKeyPair.keyId);

			Logger2.logDebug("checkKey, setPublicKeys(), retrieve new public keys from SMODULE", TAG);
		} else if (Logger2.isDebugEnabled2()) {
			Logger2.logDebug("checkKey, setPublicKeys(), PublicKeyPair is null", TAG);
		}

		// Reached when createKeys returned null.
		if(publicKeyEntry == null) {
			cancelRequest();
			return null;
		}

		String jsonString = new BlueJsonParser().serialize(publicKeyEntry);
		if (Logger2.isDebugEnabled2())
			Logger2.logDebug(jsonString.toString(), TAG);

		// An empty serialization is treated like any other failed step: cancel and return null.
		if(TextUtils.isEmpty(jsonString)) {
			cancelRequest();
			return null;
		}

		return jsonString;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry blueResponse) {
		Logger2.logVerbose("API = /key/setpubkeys [Response Time = ", "ApiTimeTest");
		// When the connection itself fails, the flag keeps its old value. Only a completed
		// exchange sets it: true for SUCCESS and false for any other result code.
		if(blueResponse.isConnectionSuccess()) {
			if(blueResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
				SecurityPreferences.getInstance().put(PreferenceKey4.PREF_SET_PUBLIC_KEY, true);

				Logger2.logDebug("checkKey, setPublicKeys(), server upload success", TAG);
			} else {
				SecurityPreferences.getInstance().put(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
				Log.e("SETPUBLICKEYS", "checkKey, setPublicKeys(), server upload fail");
			}
		}
	}

	@Override
	public <TargetReqType extends HttpTextRequestEntry, TargetResType extends HttpTextResponseEntry> boolean isDuplicated(
			AbstractHttpTextTask<TargetReqType, TargetResType> otherTask) {
		// The check compares exact classes, so a subclass instance does not count as a duplicate.
		if(SetPublicKeysTask.class.equals(otherTask.getClass())) {
			Logger2.logWarning("isDuplicated(), SetPublicKeysTask, true", TAG);
			return true;
		}
		return false;
	}
}
