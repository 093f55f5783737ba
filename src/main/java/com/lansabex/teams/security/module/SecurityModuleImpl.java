/*
 * Implements the chat-encryption and database-upgrade interfaces as a thin facade with no state of
 * its own. The chat, room, key and file methods forward to the SecureChatManager singleton, adding
 * the application context where the target call takes one. The byte-array encrypt and decrypt
 * methods pick a cipher from the CryptoKeyManager2 singleton. Stored key flags and public keys are
 * read from the MessagingKeyStore singleton, and public keys are fetched through SecurityKeyApi.
 * onStartApplication creates the event-bus instance, and onClearAllData releases the key manager,
 * then the chat manager, then the event bus.
 */
package com.lansabex.teams.security.module;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AesCipher;
import unnamed.ChatEncryptionService;
import unnamed.KeyInfoPackage;
import unnamed.CryptoKeyManager2;
import unnamed.DatabaseMigration2;
import unnamed.DbUpgradeProvider;
import unnamed.DeviceEntry;
import unnamed.DeviceGroup;
import unnamed.EventBusHandler;
import unnamed.IdListHolder;
import unnamed.Logger2;
import unnamed.MessagingKeyStore;
import unnamed.PrefKey;
import unnamed.SecureChatManager;
import unnamed.SecurityDbUpgradeHelper;
import unnamed.SecurityKeyApi;

public class SecurityModuleImpl implements ChatEncryptionService, DbUpgradeProvider {

    @Override
    public void addColumnListToNeedCipher(List<String> cipherFieldName) {
        SecureChatManager.getInstance().setCipherList(cipherFieldName);
    }

    @Override
    public boolean changeChatRoomOwner(long roomId, long newLeaderId) {
        return SecureChatManager.getInstance().setRoomLeaderId(CommonApplication.getAppContext(), roomId, newLeaderId);
    }

    @Override
    public String decryptMsg(String in) {
        return SecureChatManager.getInstance().decryptMessage(in);
    }

    @Override
    public Cursor decryptValues(Cursor c) {
        return SecureChatManager.getInstance().decryptCursor(c);
    }

    @Override
    public byte[] decryptWithNetworkGpbAuthKey(byte[] input) {
        // The auth cipher is separate from the data cipher used by the NetworkKey methods; when
        // the key manager has no auth cipher the result is null rather than an exception, so
        // callers must check for null.
        AesCipher aesCipher = CryptoKeyManager2.getInstance().getAuthCipher();
        byte[] ret = null;
        if (aesCipher != null) {
            ret = aesCipher.decrypt(input);
        }
        return ret;
    }

    @Override
    public byte[] decryptWithNetworkKey(byte[] input) {
        // Uses the data cipher and returns null when none is available, which the two-argument
        // overload below takes as the signal to retry with the expired cipher.
        AesCipher aesCipher = CryptoKeyManager2.getInstance().getDataCipher();
        byte[] ret = null;
        if (aesCipher != null)
            ret = aesCipher.decrypt(input);
        return ret;
    }

    /**
     * Tries the key manager's expired cipher and returns null when there is none; in the shown
     * code only the two-argument decryptWithNetworkKey calls it.
     */
    public byte[] decryptWithOldNetworkKey(byte[] input) {
        AesCipher aesCipher = CryptoKeyManager2.getInstance().getExpiredCipher();
        byte[] ret = null;

        if (aesCipher != null) {
            ret = aesCipher.decrypt(input);
        }
        return ret;
    }

    @Override
    public String encryptMsg(String in) {
        return SecureChatManager.getInstance().encryptMessage(in);
    }

    @Override
    public void encryptValues(ContentValues values) {
        SecureChatManager.getInstance().encryptValues(values);
    }

    @Override
    public byte[] encryptWithNetworkGpbAuthKey(byte[] input) {
        AesCipher aesCipher = CryptoKeyManager2.getInstance().getAuthCipher();
        byte[] ret = null;
        if (aesCipher != null) {
            ret = aesCipher.encrypt(input);
        }
        return ret;
    }

    @Override
    public byte[] encryptWithNetworkKey(byte[] input) {
        AesCipher aesCipher = CryptoKeyManager2.getInstance().getDataCipher();
        byte[] ret = null;
        if (aesCipher != null)
            ret = aesCipher.encrypt(input);
        return ret;
    }

    @Override
    public boolean exitChatRoom(long roomId) {
        return SecureChatManager.getInstance().exitRoom(CommonApplication.getAppContext(), roomId);
    }

    @Override
    public DeviceGroup genKeyExchangeMsg(long roomId, long myUser) {
        return SecureChatManager.getInstance().genKeyExchangeMessage(CommonApplication.getAppContext(), roomId, myUser);
    }

    @Override
    public DatabaseMigration2 getDBUpgradeHelper() {
        // Returns a new helper on each call, so nothing is shared between upgrade runs.
        return new SecurityDbUpgradeHelper();
    }

    public File getDecryptedFile(long groupId, long messageId, File encryptedFile) {
        return SecureChatManager.getInstance().getDecryptedFile(CommonApplication.getAppContext(), groupId, messageId, encryptedFile);
    }

    @Override
    public String getDecryptedMsg(long roomId, long userId, byte[] in) {
        return SecureChatManager.getInstance().getDecryptedMessage(CommonApplication.getAppContext(), roomId, userId, in);
    }

    public String getEncryptedFile(long groupId, File encryptedFile) {
        return SecureChatManager.getInstance().getEncryptedFile(CommonApplication.getAppContext(), groupId, encryptedFile);
    }

    @Override
    public byte[] getEncryptedMsg(long roomId, String in) {
        return SecureChatManager.getInstance().getEncryptedMessage(CommonApplication.getAppContext(), roomId, in);
    }

    public File getLocalDecryptedFile(long groupId, File decryptedFile) {
        return SecureChatManager.getInstance().getLocalDecryptedFile(CommonApplication.getAppContext(), groupId, decryptedFile);
    }

    public File getLocalEncryptedFile(long groupId, File decrtptedFile) {
        return SecureChatManager.getInstance().getLocalEncryptedFile(CommonApplication.getAppContext(), groupId, decrtptedFile);
    }

    public String getMyPublicKeyAtPref () {
        // Casts the stored value to String, so a value of another type stored under this key would
        // throw ClassCastException here.
        return (String) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_PUBLIC_KEY_ENC);
    }

    public String getMySignKeyAtPref () {
        return (String) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_PUBLIC_KEY_SIGN);
    }

    public Future<BlueHttpTextResponseEntry> getPublicKeys(Handler handler, int what, List<IdListHolder> idList) {
        // Returns the Future without blocking; handler and what go unchanged to SecurityKeyApi.
        return SecurityKeyApi.requestPublicKeys(handler, what, idList);
    }

    /**
     * Blocking variant of getPublicKeys. With checkAndUpload set it first runs
     * setPublicKeyIfNeeded(true), which may itself wait up to 60 seconds, and returns null if that
     * reports false. It then waits up to another 60 seconds for the key request, so the worst case
     * is about two minutes. A timeout surfaces as TimeoutException, and a null Future yields null.
     */
    public BlueHttpTextResponseEntry getPublicKeysSYNC(Handler handler, int what, List<IdListHolder> idList, boolean checkAndUpload) throws InterruptedException, java.util.concurrent.ExecutionException, TimeoutException {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getPublicKeysSYNC(), checkAndUpload:" + checkAndUpload, "schat");
        if (checkAndUpload) {
            boolean bRet = setPublicKeyIfNeeded(true);
            // Logs the stored flag after the upload attempt; unlike the entry log, this one is
            // written whether or not verbose logging is on.
            Logger2.logWarning(" -- getPublicKeysSYNC(), pref: " + (Boolean) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_SET_PUBLIC_KEY), "schat");
            if (!bRet)
                return null;
        }
        Future<BlueHttpTextResponseEntry> future = SecurityKeyApi.requestPublicKeys(handler, what, idList);
        if (future != null)
            return future.get(60L, TimeUnit.SECONDS);
        return null;
    }

    public String getVersionInfo() {
        return SecureChatManager.getInstance().getVersionInfo();
    }

    public boolean isSetAppSecurityKey() {
        return SecureChatManager.getInstance().isSecurityKeySet();
    }

    public void onClearAllData() {
        // The order is key manager, then chat manager, then event bus; this is the teardown
        // counterpart of onStartApplication.
        CryptoKeyManager2.release();
        SecureChatManager.releaseInstance();
        EventBusHandler.destroy();
    }

    public void onStartApplication() {
        // getInstance is called only for its side effect of creating the event-bus singleton at
        // startup.
        EventBusHandler.getInstance();
    }

    @Override
    public boolean removeChatRoomMember(long roomId, List<Long> members) {
        return SecureChatManager.getInstance().removeChatRoomMembers(CommonApplication.getAppContext(), roomId, members);
    }

    @Override
    public void removeNetworkAndAuthKey(boolean authKey) {
        CryptoKeyManager2.getInstance().removeKeys(authKey);
    }

    public boolean setAppSecurityKey(String in) {
        // SecureChatManager reports an int code in which 0 means success; every other code becomes
        // false, and the code itself is lost.
        return SecureChatManager.getInstance().setAppSecurityKey(in) == 0;
    }

    @Override
    public boolean setChatRoomMember(long roomId, List<KeyInfoPackage> members) {
        return SecureChatManager.getInstance().setChatRoomMembers(CommonApplication.getAppContext(), roomId, members);
    }

    public boolean setChatRoomOwner(long roomId, long owner) {
        return SecureChatManager.getInstance().setRoomLeader(CommonApplication.getAppContext(), roomId, owner);
    }

    public boolean setChatRoomPasscode(long roomId, String password) {
        return SecureChatManager.getInstance().setChatRoomPasscode(CommonApplication.getAppContext(), roomId, password);
    }

    @Deprecated
    public boolean setEnteredChatRoom(long groupId) {
        // Deprecated; despite the setter name it only returns isRoomPasscodeSet for the room and
        // stores nothing.
        return SecureChatManager.getInstance().isRoomPasscodeSet(CommonApplication.getAppContext(), groupId);
    }

    public boolean setEnteredDevice(long groupId, List<IdListHolder> enteredDevices) {
        return SecureChatManager.getInstance().setEnteredDevices(CommonApplication.getAppContext(), groupId, enteredDevices);
    }

    @Override
    public boolean setKeyExchangeMsg(long groupId, long userId, String keyExchangeMessage, DeviceEntry deviceEntry) {
        return SecureChatManager.getInstance().setKeyExchangeMessage(CommonApplication.getAppContext(), groupId, userId, keyExchangeMessage, deviceEntry);
    }

    public void setLog(boolean enable) {
        SecureChatManager.getInstance().setLogEnabled(enable);
    }

    /**
     * Returns true at once when the stored flag says the public key is set. Otherwise it starts a
     * request through SecureChatManager, and a null Future means false. With checkAndUpload false
     * it returns true without waiting, so true then only means the request was started. With
     * checkAndUpload true it waits up to 60 seconds, logs any failure or timeout, and then
     * re-reads the flag, so the answer rests on whether handling the request updated the stored
     * value.
     */
    @Override
    public boolean setPublicKeyIfNeeded(boolean checkAndUpload) {
        Boolean setKey = (Boolean) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_SET_PUBLIC_KEY);
        if (setKey)
            return true;

        Future<BlueHttpTextResponseEntry> future = SecureChatManager.getInstance().requestFileDownloadingOtp(null, -1);
        if (future == null) {
            return false;
        }
        if (checkAndUpload) {
            try {
                // The response itself is unused; the wait only gives the request time to update
                // the stored flag before the flag is read again.
                BlueHttpTextResponseEntry blueHttpTextResponseEntry = future.get(60L, TimeUnit.SECONDS);
            } catch (Exception e) {
                Logger2.logException(e, getClass().getSimpleName());
            }
            setKey = (Boolean) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_SET_PUBLIC_KEY);
            if (setKey) {
                Logger2.logWarning(" -- setPublicKeySyncIfNeeded(), pref: true", "schat");
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean changeAppSecurityKey(String oldKey, String newKey) {
        // Same 0-means-success mapping as setAppSecurityKey; the caller gets no error detail.
        int errorCode = SecureChatManager.getInstance().updateAppSecurityKey(oldKey, newKey);
        return (errorCode == 0);
    }

    /**
     * Tries the current data cipher first. Only when that yields null and checkOldKey is true does
     * it retry with the expired cipher, so checkOldKey false behaves exactly like the one-argument
     * overload. A null from both ciphers is logged at debug level and returned.
     */
    public byte[] decryptWithNetworkKey(byte[] input, boolean checkOldKey) {
        byte[] ret = decryptWithNetworkKey(input);
        if (ret == null && checkOldKey) {
            Logger2.logDebug("decryptWithNetworkKey(), failed to decrypt, try using OLD KEY", SecurityModuleImpl.class.getSimpleName());
            ret = decryptWithOldNetworkKey(input);
            if (ret == null) {
                Logger2.logDebug("decryptWithNetworkKey(), OLD KEY result is also NULL", SecurityModuleImpl.class.getSimpleName());
            }
        }
        return ret;
    }
}
