/*
 * Implements the security module's crypto API for other components by forwarding each call to one
 * of two singletons. CryptoKeyManager supplies the current network key, the expired key and the
 * channel auth key as AesCipher2 objects. SecureChatManager2 handles message, cursor, file,
 * passcode and chat-room key work, and most room calls pass it the application context. The
 * network, expired and channel-auth key methods return null when their key is absent instead of
 * throwing. Public-key upload state is a boolean in SecurityPreferences under PREF_SET_PUBLIC_KEY,
 * which setPublicKeyIfNeeded reads before and after its request, and getPublicKeysSYNC can run
 * that step before fetching other devices' keys.
 */
package com.lansabex.mysinglesquare.security.module;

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

import unnamed.AesCipher2;
import unnamed.CryptoKeyManager;
import unnamed.DatabaseMigration;
import unnamed.EventBusManager;
import unnamed.MessagingKeyRequests;
import unnamed.SecureChatManager2;
import unnamed.SecurityDbMigration;
import unnamed.Logger4;
import unnamed.PreferenceKey4;
import unnamed.SecurityPreferences;
import unnamed.SecureGroupKey;
import unnamed.AccountSelector;
import unnamed.UserDevices;
import unnamed.KeyInfoHolder;
import unnamed.ChatRoomCryptoApi;
import unnamed.MessagingModuleListener;

/**
 * @class name : SecurityModuleImpl <p/>
 * @description : network or account info API from other component(other modules or schat)
 */

public class SecurityModuleImpl implements ChatRoomCryptoApi, MessagingModuleListener {

    @Override
    public void onStartApplication() {
        // The returned instance is discarded; the call only makes the event bus singleton get
        // created at application start.
        EventBusManager.getInstance();
    }

    @Override
    public void onClearAllData() {
        // Drops all three singletons this class relies on when app data is cleared: the key
        // manager, the chat manager and the event bus.
        CryptoKeyManager.clearInstance();
        SecureChatManager2.destroyInstance();
        EventBusManager.release();
    }

    @Override
    public DatabaseMigration getDBUpgradeHelper() {
        return new SecurityDbMigration();
    }

    /**
     * Adds the specified columns to the cipher-column list.
     */
    @Override
    public void addColumnListToNeedCipher(List<String> ciphercolumns) {
        // The column names go to the chat manager, the same object that encryptValues and
        // decryptValues use below.
        SecureChatManager2.getInstance().loadCipherList(ciphercolumns);
    }

    @Override
    public byte[] encryptWithNetworkKey(byte[] data) {

        // Returns null instead of throwing when no current network key is loaded, so callers must
        // check for null.
        AesCipher2 encryptionKey = CryptoKeyManager.getInstance().getEncryptionKey();
        if (encryptionKey == null) {
            return null;
        }
        return encryptionKey.encrypt(data);
    }
    
    @Override
    public byte[] decryptWithNetworkKey(byte[] data) {
        AesCipher2 encryptionKey = CryptoKeyManager.getInstance().getEncryptionKey();
        if (encryptionKey == null) {
            return null;
        }
        return encryptionKey.decrypt(data);
    }

    /**
     * Tries the current key first. Any null from that attempt, whether from a missing key or from
     * the cipher itself, triggers a retry with the expired key, but only when useOldKeyForDecrypt
     * is true. The result stays null if both attempts give null.
     */
    public byte[] decryptWithNetworkKey(byte[] data, boolean useOldKeyForDecrypt) {
        byte[] decrypted = decryptWithNetworkKey(data);
        if (decrypted == null && useOldKeyForDecrypt) {
            Logger4.logDebug("decryptWithNetworkKey(), failed to decrypt, try using OLD KEY",
                    SecurityModuleImpl.class.getSimpleName());

            decrypted = decryptWithOldNetworkKey(data);
            if (decrypted == null) {
                Logger4.logDebug("decryptWithNetworkKey(), OLD KEY result is also NULL",
                        SecurityModuleImpl.class.getSimpleName());
            }
        }
        return decrypted;
    }

    public byte[] decryptWithOldNetworkKey(byte[] data) {
        // Uses the key CryptoKeyManager holds as expired and returns null when it holds none.
        AesCipher2 oldEncryptionKey = CryptoKeyManager.getInstance().getExpiredKey();
        if (oldEncryptionKey == null) {
            return null;
        }
        return oldEncryptionKey.decrypt(data);
    }

    @Override
    public byte[] encryptWithNetworkGpbAuthKey(byte[] data) {
        // Same null-on-missing-key pattern as the network key methods, but with the channel auth
        // key.
        AesCipher2 channelAuthKey = CryptoKeyManager.getInstance().getChannelAuthKey();
        if (channelAuthKey == null) {
            return null;
        }
        return channelAuthKey.encrypt(data);
    }

    @Override
    public byte[] decryptWithNetworkGpbAuthKey(byte[] data) {
        AesCipher2 channelAuthKey = CryptoKeyManager.getInstance().getChannelAuthKey();
        if (channelAuthKey == null) {
            return null;
        }
        return channelAuthKey.decrypt(data);
    }

    @Override
    public void removeNetworkAndAuthKey(boolean isDestoryComponent) {
        // The flag is passed through unchanged; what clearKeys does with it is decided by the key
        // manager.
        CryptoKeyManager.getInstance().clearKeys(isDestoryComponent);
    }

    @Override
    public String encryptMsg(String message) {
        return SecureChatManager2.getInstance().encryptMsg(message);
    }

    @Override
    public String decryptMsg(String encryptedMsg) {
        return SecureChatManager2.getInstance().decryptMsg(encryptedMsg);
    }

    @Override
    public Cursor decryptValues(Cursor cursor) {
        return SecureChatManager2.getInstance().decryptCursor(cursor);
    }

    @Override
    public void encryptValues(ContentValues values) {
        SecureChatManager2.getInstance().encryptValues(values);
    }

    @Override
    public void setLog(boolean isLog) {
        SecureChatManager2.getInstance().setLog(isLog);
    }

    public String getVersionInfo() {
        return SecureChatManager2.getInstance().getVersionInfo();
    }

    @Deprecated
    public boolean setEnteredChatRoom(long roomId) {
        // Calls the chat manager's legacy room-exit routine for roomId and returns its boolean
        // result.
        return SecureChatManager2.getInstance().exitRoomLegacy(CommonApplication.getAppContext(), roomId);
    }

    public boolean changeAppSecurityKey(String oldPassword, String newPassword) {
        // The manager reports success as status code 0, and any other code becomes false;
        // setAppSecurityKey below follows the same rule.
        return SecureChatManager2.getInstance().updateAppSecurityKey(oldPassword, newPassword) == 0;
    }

    public boolean isSetAppSecurityKey() {
        return SecureChatManager2.getInstance().isAppSecurityKeySet();
    }

    @Override
    public boolean setAppSecurityKey(String passwordKey) {
        return SecureChatManager2.getInstance().setAppSecurityKey(passwordKey) == 0;
    }

    @Override
    public boolean setPublicKeyIfNeeded(boolean isSync) {
        // Fast path: if the preference already records the public key as set, no request is made
        // and the result is true.
        boolean isPublickeySet = (Boolean) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY);
        if (isPublickeySet) {
            return true;
        }

        // Starts the request with a null handler and -1 as the message id. A null future means the
        // request could not be started, which is reported as false.
        final Future<BlueHttpTextResponseEntry> future = SecureChatManager2.getInstance()
                .requestHttpText(null, -1);
        if (future == null) {
            return false;
        }
        // In sync mode the caller blocks for up to 60 seconds. A timeout or any failure is only
        // logged, because success is judged by rereading the preference, not by the response.
        if (isSync) {
            try {
                BlueHttpTextResponseEntry entry = future.get(60, TimeUnit.SECONDS);
            } catch (Exception e) {
                Logger4.logException(e, this.getClass().getSimpleName());
            }

            isPublickeySet = (Boolean) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY);
            if (isPublickeySet) {
                Logger4.logWarning(" -- setPublicKeySyncIfNeeded(), pref: true", "schat");
            } else {
                return false;
            }
        }
        // In async mode true is returned as soon as the request has started, before it completes.
        return true;
    }

    @Override
    public File getDecryptedFile(long roomId, long safeSquareId, File encryptedPath) {
        // The four file methods pass the application context and room id to the chat manager and
        // return its File or path unchanged.
        return SecureChatManager2.getInstance().getDecryptedFile(CommonApplication.getAppContext(), roomId, safeSquareId, encryptedPath);
    }

    @Override
    public File getLocalDecryptedFile(long roomId, File encryptedPath) {
        return SecureChatManager2.getInstance().getLocalDecryptedFile(CommonApplication.getAppContext(), roomId, encryptedPath);
    }

    @Override
    public String getEncryptedFile(long roomId, File orginialFile) {
        return SecureChatManager2.getInstance().getEncryptedFilePath(CommonApplication.getAppContext(), roomId, orginialFile);
    }

    @Override
    public File getLocalEncryptedFile(long roomId, File orginialFile) {
        return SecureChatManager2.getInstance().getLocalEncFile(CommonApplication.getAppContext(), roomId, orginialFile);
    }

    @Override
    public String getMyPublicKeyAtPref() {
        // Read straight from SecurityPreferences, with no network call; getMySignKeyAtPref does
        // the same for the signing key.
        return (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC);
    }

    public String getMySignKeyAtPref() {
        return (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_SIGN);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getPublicKeys(Handler handler, int messageId, List<UserDevices> deviceInfos) {
        return MessagingKeyRequests.fetchPublicKeys(handler, messageId, deviceInfos);
    }

    @Override
    public boolean setChatRoomOwner(long roomId, long safeSquareId) {
        // The room membership, leader and key-exchange methods below forward to the chat manager
        // with the application context and return its result unchanged.
        return SecureChatManager2.getInstance().setRoomLeader(CommonApplication.getAppContext(), roomId, safeSquareId);
    }

    @Override
    public boolean setChatRoomMember(long roomId, List<KeyInfoHolder> chatMemberKeys) {
        return SecureChatManager2.getInstance().setRoomMembers(CommonApplication.getAppContext(), roomId, chatMemberKeys);
    }

    @Override
    public boolean changeChatRoomOwner(long roomId, long safeSquareId) {
        return SecureChatManager2.getInstance().resetRoomLeader(CommonApplication.getAppContext(), roomId, safeSquareId);
    }

    @Override
    public boolean removeChatRoomMember(long roomId, List<Long> safeSquareIdList) {
        return SecureChatManager2.getInstance().resetRoomMembers(CommonApplication.getAppContext(), roomId, safeSquareIdList);
    }

    @Override
    public boolean exitChatRoom(long roomId) {
        return SecureChatManager2.getInstance().exitRoom(CommonApplication.getAppContext(), roomId);
    }

    @Override
    public boolean setKeyExchangeMsg(long roomId, long safeSquareId, String keyExchangeMessage, SecureGroupKey account) {
        return SecureChatManager2.getInstance().setKeyExchangeMsg2(CommonApplication.getAppContext(), roomId, safeSquareId, keyExchangeMessage, account);
    }

    @Override
    public AccountSelector genKeyExchangeMsg(long roomId, long keyType) {
        return SecureChatManager2.getInstance().genKeyExchangeMsg2(CommonApplication.getAppContext(), roomId, keyType);
    }

    @Override
    public String getDecryptedMsg(long roomId, long safeSquareId, byte[] receivedEncryptedMsg) {
        return SecureChatManager2.getInstance().getDecryptedMsg2(CommonApplication.getAppContext(), roomId, safeSquareId, receivedEncryptedMsg);
    }

    @Override
    public byte[] getEncryptedMsg(long roomId, String plainText) {
        return SecureChatManager2.getInstance().getEncryptedMsg(CommonApplication.getAppContext(), roomId, plainText);
    }

    @Override
    public boolean setEnteredDevice(long roomId, List<UserDevices> deviceList) {
        return SecureChatManager2.getInstance().setEnteredDevices(CommonApplication.getAppContext(), roomId, deviceList);
    }

    @Override
    public boolean setChatRoomPasscode(long roomId, String chatRoomPasscode) {
        return SecureChatManager2.getInstance().setRoomPasscode(CommonApplication.getAppContext(), roomId, chatRoomPasscode);
    }

    /**
     * Blocking variant of getPublicKeys. When isSet is true it first makes sure our own public key
     * is uploaded, returning null if that fails, and then waits up to 60 seconds for the key
     * fetch. Unlike setPublicKeyIfNeeded, interruption, execution failure and timeout of the fetch
     * reach the caller as exceptions. A null future yields null.
     */
    @Override
    public BlueHttpTextResponseEntry getPublicKeysSYNC(Handler handler,
                                                       int messageId, List<UserDevices> sampleUserList, boolean isSet)
            throws InterruptedException, ExecutionException, TimeoutException {

        if (Logger4.isVerboseEnabled()) {
            Logger4.logWarning("getPublicKeysSYNC(), checkAndUpload:" + isSet, "schat");
        }
        if (isSet) {
            // PREF_SET_PUBLIC_KEY 값이 false 이면 public key 를 set 한다.
            boolean result = setPublicKeyIfNeeded(true);
            // Logs the preference value after the upload attempt, whatever the outcome.
            Logger4.logWarning(" -- getPublicKeysSYNC(), pref: " + (Boolean) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY), "schat");
            if (!result) {
                return null;
            }
        }
        final Future<BlueHttpTextResponseEntry> future = MessagingKeyRequests.fetchPublicKeys(handler, messageId, sampleUserList);
        if (future != null) {
            return future.get(60, TimeUnit.SECONDS);
        }
        return null;
    }
}
