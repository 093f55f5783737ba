/*
 * Uploads newly created public keys for this device. beforeRequest checks that the lifecycle
 * module has a registered user and device, and asks the secure chat manager for a new key pair. It
 * then stores the Base64 keys and key id locally and returns the serialized entry as the request
 * body. On any failure it cancels the request and returns null. afterRequest records in the key
 * store whether the server accepted the upload, and isDuplicated reports any other instance of
 * this exact class as a duplicate.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.samsung.security.PublicKeyPair;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.PublicKeyInfoTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.text.AbstractHttpTextTask;
import com.lansabex.common.network.http.text.HttpTextRequestEntry;
import com.lansabex.common.network.http.text.HttpTextResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class SetPublicKeysTask2 extends AbstractTeamsBlueHttpTextTask {

    public SetPublicKeysTask2(BlueHttpTextRequestEntry targetRequestEntry) {
        super(targetRequestEntry);
    }

    @Override
    @SuppressLint("NewApi")
    public String beforeRequest() {
        LogUtil.logVerbose("API = /key/setpubkeys [Request Time = ", "ApiTimeTest");
        ITeamsLifeCycleModule moduleLifecycle = ModuleRegistry.getInstance().getLifecycleModule();
        // The keys are bound to the user and device ids, so without a ready module the task is
        // cancelled before any key is created.
        if (!isModuleReady(moduleLifecycle)) {
            cancelRequest();
            return null;
        }

        PublicKeyInfoTeamsEntry publicKeyInfoTeamsEntry = null;

        // A null pair means no keys were made; that case falls through to the cancel below.
        PublicKeyPair pPair = SecureChatManager.getInstance().createKeys(moduleLifecycle.getUserId(), moduleLifecycle.getDeviceId());

        if (pPair != null) {
            publicKeyInfoTeamsEntry = new PublicKeyInfoTeamsEntry();
            publicKeyInfoTeamsEntry.deviceid = moduleLifecycle.getDeviceId();
            // NO_WRAP keeps each Base64 string on one line, so it serializes as a single JSON
            // string value.
            publicKeyInfoTeamsEntry.publickey = Base64.encodeToString(pPair.encKey, Base64.NO_WRAP);
            publicKeyInfoTeamsEntry.signkey = Base64.encodeToString(pPair.signKey, Base64.NO_WRAP);

            // The keys are stored before the upload, so the local copy exists even if the server
            // rejects it. PREF_SET_PUBLIC_KEY records the upload result separately.
            MessagingKeyStore.getInstance().putValue(PreferenceKey.PREF_PUBLIC_KEY_ENC, publicKeyInfoTeamsEntry.publickey);
            MessagingKeyStore.getInstance().putValue(PreferenceKey.PREF_PUBLIC_KEY_SIGN, publicKeyInfoTeamsEntry.signkey);
            MessagingKeyStore.getInstance().putValue(PreferenceKey.PREF_PUBLIC_KEY_ID, pPair.keyId);

            LogUtil.logDebug("checkKey, setPublicKeys(), retrieve new public keys from SMODULE", TAG);
        } else {
            if (LogUtil.isDebugEnabled2()) {
                LogUtil.logDebug("checkKey, setPublicKeys(), PublicKeyPair is null", TAG);
            }
        }

        if (publicKeyInfoTeamsEntry == null) {
            cancelRequest();
            return null;
        }

        BlueJsonParser blueJsonParser = new BlueJsonParser();
        String jsonStringResponse = blueJsonParser.serialize(publicKeyInfoTeamsEntry);

        if (LogUtil.isDebugEnabled2()) {
            LogUtil.logDebug(jsonStringResponse.toString(), TAG);
        }

        // An empty body is never sent; the request is cancelled instead.
        if (TextUtils.isEmpty(jsonStringResponse)) {
            cancelRequest();
            return null;
        }
        return jsonStringResponse;
    }


    @Override
    public void afterRequest(BlueHttpTextResponseEntry res) {
        LogUtil.logVerbose("API = /key/setpubkeys [Response Time = ", "ApiTimeTest");
        // If the connection itself fails, PREF_SET_PUBLIC_KEY is left unchanged. Only a completed
        // exchange writes it: TRUE on success, FALSE on any other result code.
        if (res.isConnectionSuccess()) {
            if (res.getHttpResultCode() == HttpResultCode.SUCCESS) {
                MessagingKeyStore.getInstance().putValue(PreferenceKey.PREF_SET_PUBLIC_KEY, Boolean.TRUE);

                LogUtil.logDebug("checkKey, setPublicKeys(), server upload success", TAG);
            } else {
                MessagingKeyStore.getInstance().putValue(PreferenceKey.PREF_SET_PUBLIC_KEY, Boolean.FALSE);

                Log.e("SETPUBLICKEYS", "checkKey, setPublicKeys(), server upload fail");
            }
        }
    }

    /**
     * Ready means present, registered, and with both user id and device id nonzero; 0 is treated
     * as unset.
     */
    public final boolean isModuleReady(ITeamsLifeCycleModule moduleLifecycle) {
        if (moduleLifecycle == null) {
            return false;
        }

        if (!moduleLifecycle.didRegister()) {
            return false;
        }

        if (moduleLifecycle.getUserId().longValue() == 0) {
            return false;
        }

        if (moduleLifecycle.getDeviceId().longValue() == 0) {
            return false;
        }

        return true;
    }

    @Override
    public <TargetReqType extends HttpTextRequestEntry, TargetResType extends HttpTextResponseEntry> boolean isDuplicated(AbstractHttpTextTask<TargetReqType, TargetResType> o) {
        boolean isDuplicated = false;
        // The class comparison is exact, so subclasses are not counted as duplicates, and the
        // other task's request contents are not compared.
        if (SetPublicKeysTask2.class.equals(o.getClass())) {
            isDuplicated = true;
            LogUtil.logWarning("isDuplicated(), SetPublicKeysTask, true", TAG);
        }

        return isDuplicated;
    }

}
