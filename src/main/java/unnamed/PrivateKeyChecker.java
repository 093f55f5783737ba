/*
 * Runs a one-time private key validity check, but only once a security key is set and a stored
 * flag asks for it. It asks SecureChatManager to reset invalid keys and records the result, with
 * the stored public key state, in a trace preference. When the result is 1 it also drops the
 * stored public key entries. Last, it clears the flag, so later calls return early until something
 * sets it again.
 */
package unnamed;

import com.lansabex.common.CommonApplication;

public class PrivateKeyChecker {
    public static final String TAG = "x74";

    public static void checkPrivateKeyIfNeeded() {

        if(!SecureChatManager.getInstance().isSecurityKeySet()){
            Logger2.logDebug("checkKey, checkPrivateKey47IfNeeded(), isSetAppSecurityKey is false",TAG);
            return;
        }

        // The cast unboxes the stored value, so a missing entry throws here rather than counting
        // as false.
        boolean needToCheck = (Boolean) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_NEED_TO_CHECK_VALID_MY_PRIVATE_KEY);
        if(!needToCheck){
            Logger2.logDebug("checkKey, checkPrivateKey47IfNeeded(), needToCheck is false",TAG);
            return;
        }

        int ret = SecureChatManager.getInstance().resetInvalidPrivateKeys(CommonApplication.getAppContext());
        Logger2.logDebug("checkKey, checkPrivateKey47IfNeeded(), check renew result:"+ret,TAG);

        boolean isPublicKeySetBefore = (Boolean) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_SET_PUBLIC_KEY);
        String publicKeyEnc = (String) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_PUBLIC_KEY_ENC);
        String publicKeySign = (String) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_PUBLIC_KEY_SIGN);
        String privateKeyAlgorithmVersion = "";

        String encKeyFL = TeamsUtils.firstLetter(publicKeyEnc);
        String signKeyFL = TeamsUtils.firstLetter(publicKeySign);
        // The trace is comma separated in the order result, whether a public key was set, the
        // first letters of both public keys, and an algorithm version that is empty, so it always
        // ends with a comma.
        String privateKeyResetRelated = ret+","+isPublicKeySetBefore+","+encKeyFL+","+signKeyFL+","+privateKeyAlgorithmVersion;
        MessagingKeyStore.getInstance().putValue(PrefKey.PREF_TRACE_RESET_PRIVATE_KEY, privateKeyResetRelated);

        if(ret==1){
            MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_SET_PUBLIC_KEY);
            MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_PUBLIC_KEY_ENC);
            MessagingKeyStore.getInstance().removeValue(PrefKey.PREF_PUBLIC_KEY_SIGN);

            Logger2.logDebug("checkKey, checkPrivateKey47IfNeeded(), reset preference for keys",TAG);
        }


        // Reached after every reset attempt, whatever its result, so this check does not retry a
        // reset that failed.
        MessagingKeyStore.getInstance().putValue(PrefKey.PREF_NEED_TO_CHECK_VALID_MY_PRIVATE_KEY, Boolean.FALSE);
    }
}
