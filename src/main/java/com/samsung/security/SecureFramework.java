/*
 * Runs encrypted group rooms on an Android device by joining a native crypto object to SQLite
 * tables. The tables hold this device's ECC key pairs and send counter, an app key, each room's
 * members with their public keys and receive counters, an encrypted passcode and session keys.
 * Public methods check their inputs, read or write those tables through private helpers, and pass
 * the results to the native layer. The code needs the security key set before setRoomPasscode, and
 * its own key, the room members and the passcode before a key exchange message is built
 * (genKeyExchangeMsg) or applied (setKeyExchangeMsg). The session key stored by setKeyExchangeMsg
 * is then used by getEncryptedMsg and getEncryptedFile to send, and by getMsgFromRecv and
 * getFileFromRecv to receive. Counters stamp outgoing data, and incoming data whose counter equals
 * the last one accepted from that member is refused.
 */
package com.samsung.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SecureFramework {
    /**
     * Native crypto object shared by every method. Calls such as setSecurityKey, setAppKey and
     * setPasscode leave state in it that later native calls run against, and because the class is
     * a singleton, that state is shared by every caller in the process.
     */
    private NativeCrypto mCrypto = new NativeCrypto();
    private static String TAG = "SecureFramework";
    private static String VERSION = "1.1.18.2";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * works with the same mCrypto and database helpers.
     */
    private static SecureFramework singleton = new SecureFramework();
    /**
     * Table names are concatenated into SQL by the private helpers. MY_KEY_TB holds this device's
     * key pairs and send counter. USER_LIST_TB holds room members with role, accept flag and
     * receive counter. USER_KEY_TB holds member public keys. SESSION_KEY_TB holds Base64 session
     * keys. PASS_CODE_TB holds the encrypted passcode and APP_KEY_TB the app key.
     */
    private static String MYKEYTABLE = "MY_KEY_TB";
    private static String APPKEYTABLE = "APP_KEY_TB";
    private static String SESSIONKEYTABLE = "SESSION_KEY_TB";
    private static String USERKEYTABLE = "USER_KEY_TB";
    private static String USERLISTTABLE = "USER_LIST_TB";
    private static String PASSCODETABLE = "PASS_CODE_TB";

    /**
     * Width in bytes of a message counter: longToBytes produces this many bytes, and both receive
     * paths copy this many bytes out of the header.
     */
    private static int CTR_LEN = 8;
    /**
     * Width of each id field that setKeyExchangeMsg copies out of a decoded common key.
     */
    private static int ID_LEN = 8;
    /**
     * Session key ids are drawn or incremented modulo this value in genKeyExchangeMsg, so they
     * stay in 0..32766 and fit the 16-bit key version read from received headers.
     */
    private static int KEYID_MAX = 32767;

    /**
     * Byte lengths that each freshly generated private key (48) and public key (97) must have;
     * createKeys and resetInvalidPrivateKeys regenerate until all four arrays match.
     */
    private static int PRIV_KEY_LENGTH = 48;
    private static int PUB_KEY_LENGTH = 97;

    /**
     * Private so that the static singleton is the only instance.
     */
    private SecureFramework (){
    }

    public static SecureFramework getInstance(){
        return singleton;
    }

    /**
     * Returns this device's public encryption and signing keys as Base64 without line wraps. The
     * newest MY_KEY_TB row is reused when present; a pair is generated and stored only when the
     * table is empty. Returns null when generation or storage fails. The returned pair carries key
     * id 1 on both branches, because keyId is never reassigned, whatever key id the stored row
     * has.
     */
    public PublicKeyPair createKeys(Context context, long userId, long deviceId) {
        ECCKeyPairs pairs = getLatestMyKey(context);
        int keyId = 1;
        String pubEncKeyStr;
        String pubSignKeyStr;

        // Only the first call on a device generates keys; later calls fall to the else branch and
        // read the stored row back.
        if(pairs == null) {
            int numOfRetry = 0;
            int privEncKeyLen = -1;
            int privSigKeyLen = -1;
            int pubEncKeyLen = -1;
            int pubSigKeyLen = -1;

            // Up to five attempts, stopping early once all four lengths match. A null result sets
            // every length to -1, so it counts as a failed attempt; after the fifth failure the
            // loop exits with mismatched lengths and the check below returns null.
            do {
                pairs = mCrypto.createECCKeys();

                if(pairs != null) {
                    privEncKeyLen = pairs.privEncKey.length;
                    privSigKeyLen = pairs.privSignKey.length;
                    pubEncKeyLen = pairs.pubEncKey.length;
                    pubSigKeyLen = pairs.pubSignKey.length;
                } else {
                    privEncKeyLen = -1;
                    privSigKeyLen = -1;
                    pubEncKeyLen = -1;
                    pubSigKeyLen = -1;
                }

                numOfRetry++;

                // The attempt count is logged only from the second attempt on, so a first-try
                // success logs nothing here.
                if(numOfRetry > 1) {
                    Log.e(TAG, "RETRY CREATE KEY " + numOfRetry);
                }
            } while(numOfRetry < 5 && (
                        privEncKeyLen != PRIV_KEY_LENGTH
                        || privSigKeyLen != PRIV_KEY_LENGTH
                        || pubEncKeyLen != PUB_KEY_LENGTH
                        || pubSigKeyLen != PUB_KEY_LENGTH
                    )
            );

            // Reaching this check with any mismatched length means all five attempts failed.
            if(privEncKeyLen != PRIV_KEY_LENGTH || privSigKeyLen != PRIV_KEY_LENGTH
                    || pubEncKeyLen != PUB_KEY_LENGTH || pubSigKeyLen != PUB_KEY_LENGTH) {
                Log.e(TAG, "[createKeys] CreateEccKeys Fail");
                return null;
            }

            pubEncKeyStr = Base64.encodeToString(pairs.pubEncKey, Base64.NO_WRAP);
            pubSignKeyStr = Base64.encodeToString(pairs.pubSignKey, Base64.NO_WRAP);

            // Key id is fixed at 1, so storeMyKey, which matches on user, device and key id,
            // updates this same row if called again with the same ids instead of adding a second
            // key.
            pairs.userId = userId;
            pairs.deviceId = deviceId;
            pairs.keyId = keyId;

            // storeMyKey writes the counter as -1, so the first send with this key draws a random
            // starting counter in getMyNewCounter.
            if(storeMyKey(context, pairs, null) == -1) {
                Log.e(TAG, "[createKeys] Store My Key To DB Fail");
                return null;
            }

            Log.d(TAG, "KeyId: " + pairs.keyId);
            Log.d(TAG, "pek: " + pubEncKeyStr);
            Log.d(TAG, "psk: " + pubSignKeyStr);
        } else {
            pubEncKeyStr = Base64.encodeToString(pairs.pubEncKey, Base64.NO_WRAP);
            pubSignKeyStr = Base64.encodeToString(pairs.pubSignKey, Base64.NO_WRAP);

            Log.d(TAG, "[DB]PEK: " + pubEncKeyStr);
            Log.d(TAG, "[DB]PSK: " + pubSignKeyStr);
            Log.d(TAG, "PEK (" + pairs.pubEncKey.length + " bytes) : " + byteArrayToHex(pairs.pubEncKey));
            Log.d(TAG, "PSK (" + pairs.pubSignKey.length + " bytes) : " + byteArrayToHex(pairs.pubSignKey));

            // updateMyIDinDB has no where clause and rewrites the ids on every MY_KEY_TB row. Its
            // result is not checked, so the public keys are returned even if the update changes
            // nothing.
            if(pairs.userId != userId || pairs.deviceId != deviceId) {
                updateMyIDinDB(context, userId, deviceId);
            }
        }

        PublicKeyPair pubKey = new PublicKeyPair(keyId, pubEncKeyStr, pubSignKeyStr);

        return pubKey;
    }

    /**
     * Passes the UTF-8 bytes of keyString to the native layer as the security key, then makes sure
     * an app key exists. On first run the app key is generated natively and saved in APP_KEY_TB;
     * on later runs the saved key is decoded and loaded with setAppKey. Returns 0 on success, -1
     * for null input, -2 when a new app key cannot be stored and -3 on an encoding error.
     * setRoomPasscode refuses to run until this has set the key.
     */
    public int setAppSecurityKey(Context context, String keyString) {
        Log.d(TAG, "Secure Framework Version : " + VERSION);

        if(keyString == null) {
            Log.e(TAG, "[setAppSecurityKey] key is null");
            return -1;
        }

        try{
            byte[] key = keyString.getBytes("UTF-8");

            // The security key goes to the native layer before the app key is generated or loaded,
            // so both following native calls run after it.
            mCrypto.setSecurityKey(key);

            String appKeyStr = getAppKeyFromDB(context);

            // On this path the new key is stored but not passed to setAppKey; only an app key read
            // back from the database goes through setAppKey.
            if(appKeyStr == null) {
                byte newAppKey[] = mCrypto.generateAppKey();
                appKeyStr = Base64.encodeToString(newAppKey, Base64.NO_WRAP);

                if(storeAppKeyToDB(context, appKeyStr) == -1) {
                    Log.e(TAG, "[setAppSecurityKey] Store App Key Fail");
                    return -2;
                }
            } else {
                byte[] appKey = Base64.decode(appKeyStr, Base64.NO_WRAP);
                mCrypto.setAppKey(appKey);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
            return -3;
        }

        return 0;
    }

    /**
     * Derives a new app key natively from the new security key and overwrites the APP_KEY_TB row
     * with its Base64 form. updateAppKey updates all rows and returns -1 when the table is empty,
     * so this gives -2 unless setAppSecurityKey has stored an app key first.
     */
    public int updateAppSecurityKey(Context context, String keyString) {
        if(keyString == null) {
            Log.e(TAG, "[updateAppSecurityKey] key is null");
            return -1;
        }

        try{
            byte[] key = keyString.getBytes("UTF-8");

            byte[] newAppKey = mCrypto.setNewSecurityKey(key);
            String appKeyStr = Base64.encodeToString(newAppKey, Base64.NO_WRAP);

            if(updateAppKey(context, appKeyStr) == -1) {
                Log.e(TAG, "[updateAppSecurityKey] Update App Key Fail");
                return -2;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
            return -3;
        }

        return 0;
    }

    /**
     * Passes through the native flag; setRoomPasscode treats only the value 1 as set.
     */
    public int isSetAppSecurityKey() {
        return mCrypto.isSetSecurityKey();
    }

    /**
     * Upserts each member into USER_LIST_TB and then their public keys into USER_KEY_TB, in two
     * separate transactions. Each helper returns 0 when at least one row was written, so a partly
     * written list still counts as success. Returns -1 for null input, -2 when no member row was
     * written and -3 when no key row was written.
     */
    public int setRoomMember(Context context, long roomId, UserInfo[] info) {
        if(info == null) {
            Log.e(TAG, "[setRoomMember] info is null");
            return -1;
        }

        // Re-adding an existing member overwrites its role, accept flag and counter with 0, 0 and
        // -1, so sending the member list again clears a leader, an accepted device and the last
        // accepted counter.
        int storeUserRet = storeUser(context, roomId, info);

        if(storeUserRet == -1) {
            Log.e(TAG, "[setRoomMember] Store User Fail");
            return -2;
        }

        // Runs after the member rows commit, so a failure here leaves the members stored without
        // keys.
        int storeUserKeyRet = storeUserKey(context, roomId, info);

        if(storeUserKeyRet == -1) {
            Log.e(TAG, "[setRoomMember] Store User Key Fail");
            return -3;
        }

        int errorCode;

        if(storeUserRet != -1 && storeUserKeyRet != -1) {
            errorCode = 0;
        } else {
            Log.e(TAG, "[setRoomMember] Store User Info Fail");
            errorCode = -4;
        }

        return errorCode;
    }

    /**
     * Removes the listed users from USER_LIST_TB and then from USER_KEY_TB, in two separate
     * transactions. If the second delete fails, the member rows are already gone. An empty userIds
     * array makes deleteUser return -1, so the result is -2.
     */
    public int resetRoomMember(Context context, long roomId, long[] userIds) {
        if(userIds == null){
            Log.e(TAG, "[resetRoomMember] userIds is null");
            return -1;
        }

        if(deleteUser(context, roomId, userIds) == -1) {
            Log.e(TAG, "[resetRoomMember] Delete User Fail");
            return -2;
        }

        if(deleteUserKey(context, roomId, userIds) == -1) {
            Log.e(TAG, "[resetRoomMember] Delete User Key Fail");
            return -3;
        }

        return 0;
    }

    /**
     * Encrypts the passcode with the app-level encryptMsg and stores the Base64 result for the
     * room, replacing any earlier one. genKeyExchangeMsg and setKeyExchangeMsg later decode it and
     * hand the encrypted bytes to mCrypto.setPasscode. Returns -2 unless the security key was set
     * first, -3 when encryption fails and -4 when the row cannot be written.
     */
    public int setRoomPasscode (Context context, long roomId, String passcode) {
        if(passcode == null) {
            Log.e(TAG, "[setRoomPasscode] passcode is null");
            return -1;
        }

        if(isSetAppSecurityKey() != 1) {
            Log.e(TAG, "[setRoomPasscode] Set SecurityKey First");
            return -2;
        }

        // The passcode is non-null here, so a null result can only come from the native
        // encryption.
        String pcBase64 = encryptMsg(passcode);

        if(pcBase64 == null) {
            Log.e(TAG, "[setRoomPasscode] Encrypt Passcode Fail");
            return -3;
        }

        Log.e(TAG, "encrypted passcode : "+pcBase64);

        if(storePasscodeToDB(context, roomId, pcBase64) == -1) {
            Log.e(TAG, "[setRoomPasscode] Store Passcode To DB Fail");
            return -4;
        }

        return 0;
    }

    /**
     * Makes the user the room's single leader. updateUserRoleType first demotes the first row that
     * has role 1 to role 0, then sets role 1 on the user's row. The second step only succeeds when
     * the user has exactly one row in the room, which setEnteredDeivce produces by deleting the
     * user's other devices.
     */
    public int setRoomLeader(Context context, long roomId, long userId) {
        if(updateUserRoleType(context, roomId, userId, 1) == -1){
            Log.e(TAG, "[setRoomLeader] Update User Role Type Fail");
            return -1;
        }

        return 0;
    }

    public int resetRoomLeader(Context context, long roomId, long userId) {
        if(updateUserRoleType(context, roomId, userId, 1) == -1){
            Log.e(TAG, "[resetRoomLeader] Update User Role Type Fail");
            return -1;
        }

        return 0;
    }

    /**
     * Marks each given user and device pair as accepted in the room. For those users, every other
     * device's rows are deleted from both USER_LIST_TB and USER_KEY_TB. After this, the receive
     * paths try only the accepted device's key for that user. Returns -2 when nothing was updated
     * or deleted.
     */
    public int setEnteredDeivce(Context context, long roomId, IdSet[] deviceId) {
        if(deviceId == null) {
            Log.e(TAG, "[setEnteredDeivce] idSet is null");
            return -1;
        }

        if(updateUserAccept(context, roomId, deviceId, 1) == -1) {
            Log.e(TAG, "[setEnteredDeivce] Update User Accept Fail");
            return -2;
        }

        return 0;
    }

    /**
     * Builds the key exchange message for all members of the room. It uses this device's newest
     * key pair, the newest public key of each member device, a new session key id and the room
     * passcode. Returns null when there is no own key, no member with a key, or no passcode.
     * Nothing is written to the database here; the message is only generated and returned.
     */
    public KeyExchangeMsg genKeyExchangeMsg(Context context, long roomId, long deviceId) {
        ECCKeyPairs myPubKeys = getLatestMyKey(context);

        if(myPubKeys == null) {
            Log.e(TAG, "[genKeyExchangeMsg] NEED MY KEY");
            return null;
        }

        // getMemberKey returns null when no member device has a key row, which ends the method
        // here.
        UserInfo[] info = getMemberKey(context, roomId);
        KeyExchangeMsg kem;

        if(info == null) {
            Log.e(TAG, "[genKeyExchangeMsg] Get Member Key Fail");
            return null;
        }

        int count = info.length;

        Log.d(TAG, "[genKeyExchangeMsg] user info count = " + count);

        // The new session key id is one past the newest stored id for the room and wraps at
        // KEYID_MAX. For example, a newest id of 41 gives 42 and 32766 gives 0. When the room has
        // no session key yet, the id is drawn at random from 0..32766.
        int keyId = getLatestKeyId(context, roomId);

        if(keyId == -1) {
            keyId = new Random().nextInt(KEYID_MAX);

            if(keyId < 0) {
                keyId += KEYID_MAX;
            }
        } else {
            keyId = (keyId + 1) % KEYID_MAX;
        }

        String passcodeStr = getPasscodeFromDB(context, roomId);

        if(passcodeStr == null) {
            Log.e(TAG, "[genKeyExchangeMsg] Set Passcode before KEM");
            return null;
        }

        // The stored value is the encryptMsg output from setRoomPasscode, so the native layer
        // receives the encrypted passcode bytes, not the plain passcode.
        byte[] passcode = Base64.decode(passcodeStr, Base64.NO_WRAP);
        mCrypto.setPasscode(passcode);

        int index = 0;

        // Maximum number of members per generateKEM call. Rooms with fewer members go through one
        // call with the common key flag set; any larger room, including exactly 20, takes the
        // chunked path.
        int userCnt = 20;

        if(count < userCnt) {
            kem = mCrypto.generateKEM(1, keyId, deviceId, myPubKeys, info);

            UserKey[] uKey = kem.userKey;

            for(UserKey key : uKey) {
                Log.d(TAG, "user Id : " + key.idSet.userId + " device Id : " + key.idSet.deviceId);
                Log.d(TAG, "User Key : " + key.userKey);
            }
        } else {
            // Chunked path example: 45 members give chunks of 20, 20 and 5. Each chunk's user keys
            // are copied in order into kem.userKey at positions 0..44 through l_index, while the
            // common key is taken from the first chunk only. Every chunk uses the same keyId, own
            // key pair and passcode.
            boolean first = true;

            int remain = count;

            int l_index = 0;

            kem = new KeyExchangeMsg(count);

            while(index < count) {
                remain = count - index;

                UserInfo[] tmpUi = null;
                // The last chunk is sized to the members left, so tmpUi never has trailing null
                // entries passed to the native call.
                if(remain >= userCnt) {
                    tmpUi = new UserInfo[userCnt];
                } else {
                    tmpUi = new UserInfo[remain];
                }

                // The loop bound is the chunk size, and the break stops it early on the last,
                // shorter chunk once every member has been copied.
                for(int i=0; i < userCnt; i++) {
                    if(index >= count) {
                        break;
                    }

                    tmpUi[i] = info[index];
                    index++;
                }

                // only the first chunk is generated with the common key flag set
                KeyExchangeMsg kem2 = mCrypto.generateKEM(first ? 1 : 0, keyId, deviceId, myPubKeys, tmpUi);

                if(first == true) {
                    kem.commonKey = kem2.commonKey;
                    first = false;
                }

                UserKey[] uKey = kem2.userKey;

                for(UserKey key : uKey) {
                    Log.d(TAG, "user Id : " + key.idSet.userId + " device Id : " + key.idSet.deviceId);
                    Log.d(TAG, "User Key : " + key.userKey);
                    kem.userKey[l_index] = key;
                    l_index++;
                }
            }
        }

        Log.d(TAG, "Common Key " + kem.commonKey);

        return kem;
    }

    /**
     * Receiver side of the exchange. It reads the sender's user, device and key id from the common
     * key, finds which own key id this room has stored for this device, and loads the sender's
     * public keys and the matching own key pair. It then sets the passcode, asks the native layer
     * for the session key and stores it under its session key id together with the own key id.
     * Returns 0, or -1 to -9 naming the failed step.
     */
    public int setKeyExchangeMsg(Context context, long roomId, long deviceId, UserKey uKey, String commonKey) {
        if(uKey == null) {
            Log.e(TAG, "[setKeyExchangeMsg] uKey is null");
            return -1;
        }

        if(commonKey == null) {
            Log.e(TAG, "[setKeyExchangeMsg] comKey is null");
            return -2;
        }

        byte[] comKey = Base64.decode(commonKey, Base64.NO_WRAP);

        // Bytes up to offset 28 + 8 = 36 are read, so a decoded key of 35 bytes or fewer is
        // rejected with -2, the same code as a null key.
        if(comKey.length < 28 + ID_LEN) {
            Log.e(TAG, "[setKeyExchangeMsg] comKey is too short");
            return -2;
        }

        byte[] uId = new byte[ID_LEN];
        byte[] uDeviceId = new byte[ID_LEN];
        byte[] uKeyId = new byte[ID_LEN];

        // Layout read here: bytes 12..19 hold the user id, 20..27 the device id and 28..35 the key
        // id. Bytes 0..11 are not read in this method.
        System.arraycopy(comKey, 12, uId, 0, ID_LEN);
        System.arraycopy(comKey, 20, uDeviceId, 0, ID_LEN);
        System.arraycopy(comKey, 28, uKeyId, 0, ID_LEN);

        // bytesToLongBE treats the last byte as most significant, so the bytes 01 00 00 00 00 00
        // 00 00 decode to 1.
        long userId = bytesToLongBE(uId);
        long uDeviceIdL = bytesToLongBE(uDeviceId);
        long uKeyIdL = bytesToLongBE(uKeyId);

        Log.d(TAG, "[setKeyExchangeMsg] uID = " + userId + ", dId = " + uDeviceIdL + ", keyId = " + uKeyIdL);

        ECCKeyPairs myInfo = getLatestMyKey(context);

        if(myInfo == null) {
            Log.e(TAG, "[setKeyExchangeMsg] Get My Info Fail");
            return -3;
        }

        // This device must have a key row in the room's USER_KEY_TB, meaning it was passed to
        // setRoomMember with its key id; otherwise the result is -4.
        UserInfo myUi = getUserKey(context, roomId, myInfo.userId, myInfo.deviceId, myInfo.keyId);

        if(myUi == null) {
            Log.e(TAG, "[setKeyExchangeMsg] Get My Key Id Fail");
            return -4;
        }

        // mKeyId selects which own key pair is loaded, and it is stored with the session key, so
        // later sends on this session sign with that same pair.
        long mKeyId = myUi.keyPair.keyId;

        UserInfo userUi = getUserKey(context, roomId, userId, uDeviceIdL, uKeyIdL);

        if(userUi == null) {
            Log.e(TAG, "[setKeyExchangeMsg] Get User Info Fail");
            return -5;
        }

        ECCKeyPairs myKey = getMyKey(context, mKeyId);

        if(myKey == null) {
            Log.e(TAG, "[setKeyExchangeMsg] NEED MY KEY");
            return -6;
        }

        String passcodeStr = getPasscodeFromDB(context, roomId);

        if(passcodeStr == null) {
            Log.e(TAG, "[setKeyExchangeMsg] Set Passcode before KEM");
            return -7;
        }

        byte[] passcode = Base64.decode(passcodeStr, Base64.NO_WRAP);
        mCrypto.setPasscode(passcode);

        int errorCode = 0;
        byte[] tempComKey = Base64.decode(commonKey, Base64.NO_WRAP);
        SessionKeyPair sKey = mCrypto.genSessionKey(myKey, userUi, uKey, tempComKey, deviceId);

        // A null sessionKey field from the native call is treated as failure (-9); a failed insert
        // gives -8.
        if(sKey.sessionKey != null) {
            String encSessionKey = Base64.encodeToString(sKey.sessionKey, Base64.NO_WRAP);

            // storeSessionKey always inserts, so applying the same exchange twice adds a second
            // row. getLatestKeyId then reports the newer row's session key id.
            if(storeSessionKey(context, roomId, sKey.sessionKeyId, encSessionKey, mKeyId) != 0) {
                Log.e(TAG, "[setKeyExchangeMsg] Store Session Key Fail");
                errorCode = -8;
            }
        } else {
            Log.e(TAG, "[setKeyExchangeMsg] Generate Session Key Fail");
            errorCode = -9;
        }

        return errorCode;
    }

    /**
     * Encrypts a text message with the room's newest session key. The session key row names the
     * own key id, whose private signing key and next send counter go to the native call together
     * with the session key version. Returns the native output, or null when the room has no
     * session key, the counter cannot be saved or encryption fails.
     */
    public byte[] getEncryptedMsg(Context context, long roomId, String msg) {
        if(msg == null) {
            Log.e(TAG, "[getEncryptedMsg] plainText is null");
            return null;
        }

        byte[] encMsg = null;
        long keyId;
        // With no session key in the room this is -1, and the lookup below then finds no row and
        // returns null.
        int keyVer = getLatestKeyId(context, roomId);
        SessionKeyPair sessionKey = getStoredSessionKey(context, roomId, keyVer);

        if(sessionKey == null) {
            Log.e(TAG, "[getEncryptedMsg] Get Stored Session Key Fail");
            return encMsg;
        }

        // keyId is the own key id saved with the session key by setKeyExchangeMsg, not the session
        // key version in keyVer.
        keyId = sessionKey.keyId;

        ECCKeyPairs myPairs = getMyKey(context, keyId);
        byte[] privKey = myPairs.privSignKey;
        byte[] sKey = sessionKey.sessionKey;
        long count = 0;

        // The counter is advanced and saved before encrypting, so a failed encryption still uses
        // up one counter value.
        count = getMyNewCounter(context, keyId);

        if(count == -1) {
            Log.e(TAG, "[getEncryptedMsg] Update Count Fail");
            return encMsg;
        }

        try{
            // The counter goes to the native call as 8 bytes, most significant first; for example
            // 258 becomes 00 00 00 00 00 00 01 02.
            byte[] byteCount = longToBytes(count);
            Log.e(TAG, "[getEncryptedMsg] keyId = " + keyId);
            encMsg = mCrypto.encryptMsgForUser(keyVer, sKey, keyId, privKey, byteCount, (msg.getBytes("UTF-8")));
            if(encMsg == null) {
                Log.e(TAG, "[getEncryptedMsg] Encrypt Msg Fail");
            } else {
                Log.d(TAG, "send msg : " + Base64.encodeToString(encMsg, Base64.NO_WRAP));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        return encMsg;
    }

    /**
     * Same key and counter steps as getEncryptedMsg, but for a file. The native output is written
     * to enc_send_<name> in the room's external files folder, and that path is returned, or null
     * on any failure.
     */
    public String getEncryptedFile(Context context, long roomId, File input) {
        if(input == null) {
            Log.e(TAG, "[getEncryptedFile] Input file is null");
            return null;
        }

        long keyId;
        int keyVer = getLatestKeyId(context, roomId);
        SessionKeyPair sessionKey = getStoredSessionKey(context, roomId, keyVer);

        if(sessionKey == null) {
            Log.e(TAG, "[getEncryptedFile] Get Stored Session Key Fail");
            return null;
        }

        keyId = sessionKey.keyId;

        ECCKeyPairs myPairs = getMyKey(context, keyId);
        byte[] privKey = myPairs.privSignKey;
        byte[] sKey = sessionKey.sessionKey;
        long count = 0;

        count = getMyNewCounter(context, keyId);

        if(count == -1) {
            Log.e(TAG, "[getEncryptedFile] Update Count Fail");
            return null;
        }

        // The file is read whole into memory only to confirm it can be opened; the buffer is not
        // passed on, and the native call reads the file by path.
        byte[] fileBuffer = readFromFile(input, input.length());

        if(fileBuffer == null) {
            Log.e(TAG, "[getEncryptedFile] Read From File Fail");
            return null;
        }

        byte[] byteCount = longToBytes(count);
        String fileName = input.getPath();
        File outputDir = makeOutputDir(context, roomId);

        if(outputDir == null) {
            return null;
        }

        // A later send of a file with the same name to the same room overwrites this output.
        String outputFileName = outputDir.getPath() + "/enc_send_" + input.getName();
        Log.e(TAG, "file path : " + outputFileName);

        int ret = mCrypto.encryptFileForUser(keyVer, sKey, keyId, privKey, byteCount, fileName, outputFileName);

        if(ret == -1) {
            Log.e(TAG, "[getEncryptedFile] Encrypt File For Send Fail");
            return null;
        }

        return outputFileName;
    }

    /**
     * Decrypts a received file. The header is read twice: first 2 bytes for the format version,
     * then enough bytes to reach the key version at bytes 2..3 and the counter. A counter equal to
     * the one stored for the sender is refused. Otherwise each candidate device key is tried, and
     * the first success writes store_<name>, saves the counter and returns the file.
     */
    public File getFileFromRecv(Context context, long roomId, long userId, File input) {
        if(input != null) {
            long keyId;
            long userCtr = 0;
            long receivedCtr = 0;
            int startIndex = 0;
            byte[] version = readFromFile(input, 2);
            // Version is little-endian: bytes 03 00 give 3 and 02 00 give 2.
            int kdfVer = ((version[1] & 0xff) << 8) + ((version[0] & 0xff));
            Log.d(TAG, "kdf version = " + kdfVer);

            // The counter sits at offset 20 for versions below 3 and at 28 from version 3 on, so
            // the second read takes 28 or 36 bytes.
            if(kdfVer < 3) {
                startIndex = 20;
            } else {
                startIndex = 28;
            }

            byte[] dataBuffer = readFromFile(input, startIndex + CTR_LEN);

            if(dataBuffer == null) {
                Log.e(TAG, "[getFileFromRecv] Read from file Fail");
                return null;
            }

            byte[] tempCntArray = new byte[CTR_LEN];
            System.arraycopy(dataBuffer, startIndex, tempCntArray, 0, CTR_LEN);
            receivedCtr = bytesToLongLE(tempCntArray);
            userCtr = getUserCounter(context, roomId, userId);
            Log.d(TAG, "received ctr = " + receivedCtr + ", ctr in db = " + userCtr);

            // Only a counter equal to the last accepted one is refused; any other value, lower or
            // higher, passes. A member's first message is compared with -1, the value
            // setRoomMember stores.
            if(userCtr != receivedCtr) {
                // Key version at bytes 2..3, little-endian; it selects the session key row by
                // session_key_id.
                int keyVer = ((dataBuffer[3] & 0xff) << 8) + ((dataBuffer[2] & 0xff));
                Log.d(TAG, "keyId = " + keyVer);

                SessionKeyPair storedKeys = getStoredSessionKey(context, roomId, keyVer);

                if(storedKeys == null) {
                    Log.e(TAG, "[getFileFromRecv] Get Stored Session Key Fail");
                    return null;
                }

                byte[] sessionKey = storedKeys.sessionKey;
                keyId = storedKeys.keyId;
                Log.d(TAG, "longterm keyId = " + keyId);

                // The same key_id stored with the session key also selects the member's public key
                // row. Candidates are the member's accepted device alone if there is one,
                // otherwise every device of that user with a matching key row.
                ArrayList<UserInfo> info = getUserKey(context, roomId, userId, keyId);

                if(info.isEmpty()) {
                    Log.e(TAG, "[getFileFromRecv] Get User Key Fail");
                    return null;
                }

                String fileName = input.getPath();
                File outputDir = makeOutputDir(context, roomId);

                if(outputDir == null) {
                    return null;
                }

                String outputFileName = outputDir.getPath() + "/store_" + input.getName();
                Log.e(TAG, "file path : " + outputFileName);

                // Tries device keys in order and stops at the first that decrypts. If all fail,
                // the loop ends, the method returns null and the stored counter is unchanged.
                for(UserInfo userInfo : info) {
                    int ret = mCrypto.decryptFileFromUser(userInfo.keyPair, sessionKey, fileName, outputFileName);

                    if(ret == -1) {
                        Log.e(TAG, "[TRY] decrypt file Fail with device " + userInfo.idSet.deviceId + ", keyId = " + keyId);
                        continue;
                    } else {
                        Log.e(TAG, "[TRY] decrypt file Success with device " + userInfo.idSet.deviceId + ", keyId = " + keyId);
                    }

                    File decFile = new File(outputFileName);

                    // The counter is saved only after a successful decryption, so a failed attempt
                    // leaves the same message acceptable on a retry.
                    if(setUserCounter(context, roomId, userId, receivedCtr) == 0) {
                        return decFile;
                    } else {
                        Log.e(TAG, "[getFileFromRecv] Write User Counter to DB Fail");
                        return null;
                    }
                }
            } else {
                Log.e(TAG, "[getFileFromRecv] Replay Attack");
                return null;
            }
        } else {
            Log.e(TAG, "[getFileFromRecv] input file is null");
            return null;
        }

        return null;
    }

    /**
     * In-memory counterpart of getFileFromRecv. It checks lengths before reading any header field,
     * refuses a counter equal to the stored one, tries each candidate device key and returns the
     * plain text of the first success after saving the counter.
     */
    public String getMsgFromRecv(Context context, long roomId, long userId, byte[] msg) {
        if(msg == null) {
            Log.e(TAG, "[getMsgFromRecv] cipherText is null");
            return null;
        }

        // The two 16-bit header fields need 4 bytes; the stricter length check below can only run
        // after the version is known.
        if(msg.length < 4) {
            Log.e(TAG, "[getMsgFromRecv] cipherText is too short");
            return null;
        }

        String plainText = null;
        String cipherBase64 = Base64.encodeToString(msg, Base64.NO_WRAP);
        Log.d(TAG, "[getMsgFromRecv] in : " + cipherBase64);
        // Both fields are little-endian: the leading bytes 03 00 05 00 give kdfVer 3 and keyVer 5.
        int kdfVer = ((msg[1] & 0xff) << 8) + ((msg[0] & 0xff));
        int keyVer = ((msg[3] & 0xff) << 8) + ((msg[2] & 0xff));
        long keyId;
        long userCtr = 0;
        long receivedCtr = 0;
        byte[] tempCntArray = new byte[CTR_LEN];
        Log.e(TAG, "KDF_VERSION = " + kdfVer);

        // The counter offset is 20 below version 3 and 28 from version 3 on, so a message needs at
        // least 28 or 36 bytes; for example, a version 3 message of 30 bytes is rejected.
        int ctrOffset = (kdfVer < 3) ? CTR_LEN + 12 : CTR_LEN + 20;

        if(msg.length < ctrOffset + CTR_LEN) {
            Log.e(TAG, "[getMsgFromRecv] cipherText is too short");
            return null;
        }

        if(kdfVer < 3) {
            System.arraycopy(msg, CTR_LEN + 12, tempCntArray, 0, CTR_LEN);
        } else {
            System.arraycopy(msg, CTR_LEN + 20, tempCntArray, 0, CTR_LEN);
        }

        // bytesToLongLE takes the first byte as most significant, the same order longToBytes
        // writes, so 00 00 00 00 00 00 01 02 reads back as 258.
        receivedCtr = bytesToLongLE(tempCntArray);
        userCtr = getUserCounter(context, roomId, userId);
        Log.d(TAG, "received ctr = " + receivedCtr + ", ctr in db = " + userCtr);

        if(userCtr != receivedCtr) {
            // If no session key with this version is stored, for instance before setKeyExchangeMsg
            // ran for it, the message cannot be read and null is returned.
            SessionKeyPair storedKeys = getStoredSessionKey(context, roomId, keyVer);

            if(storedKeys == null) {
                Log.e(TAG, "[getMsgFromRecv] Get Stored Session Key Fail");
                return null;
            }

            byte[] sessionKey = storedKeys.sessionKey;
            keyId = storedKeys.keyId;
            Log.d(TAG, "longterm keyId= " + keyId);

            ArrayList<UserInfo> info = getUserKey(context, roomId, userId, keyId);

            if(info.isEmpty()) {
                Log.e(TAG, "[getMsgFromRecv] Get User Key Fail");
                return null;
            }

            for(UserInfo userInfo : info) {
                byte[] decMsg = mCrypto.decryptMsgFromUser(userInfo.keyPair, sessionKey, msg);

                if(decMsg == null) {
                    Log.e(TAG, "[TRY] decrypt msg Fail with device " + userInfo.idSet.deviceId + ", keyId = " + keyId);
                    continue;
                } else {
                    Log.e(TAG, "[TRY] decrypt msg Success with device " + userInfo.idSet.deviceId + ", keyId = " + keyId);
                }

                // new String without a charset uses the platform default, which is UTF-8 on
                // Android.
                plainText = new String(decMsg);

                if(setUserCounter(context, roomId, userId, receivedCtr) == 0) {
                    return plainText;
                } else {
                    Log.e(TAG, "[getMsgFromRecv] Write User Counter to DB Fail");
                    return null;
                }
            }
        } else {
            Log.e(TAG, "[getMsgFromRecv] Replay Attack");
            return null;
        }

        return plainText;
    }

    /**
     * App-level encryption with whatever key state mCrypto holds, with no room, session key or
     * counter involved. The output is Base64 without line wraps; setRoomPasscode stores its
     * result. Returns null for null input or a native failure.
     */
    public String encryptMsg(String msg) {
        if(msg == null) {
            Log.e(TAG, "[encryptMsg] plainText is null");
            return null;
        }

        byte[] encMsg = null;

        try{
            encMsg = mCrypto.encryptMsg(msg.getBytes("UTF-8"));
            if(encMsg == null) {
                Log.e(TAG, "[encryptMsg] Encrypt Msg Fail");
                return null;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        String encMsgBase64 = Base64.encodeToString(encMsg, Base64.NO_WRAP);

        return encMsgBase64;
    }

    /**
     * Same as encryptMsg but through the native encryptMsgOld routine; decryptMsgOld reverses it.
     */
    public String encryptMsgOld(String msg) {
        if(msg == null) {
            Log.e(TAG, "[encryptMsgOld] plainText is null");
            return null;
        }

        byte[] encMsg = null;

        try{
            encMsg = mCrypto.encryptMsgOld(msg.getBytes("UTF-8"));
            if(encMsg == null) {
                Log.e(TAG, "[encryptMsgOld] Encrypt Msg Fail");
                return null;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        String encMsgBase64 = Base64.encodeToString(encMsg, Base64.NO_WRAP);

        return encMsgBase64;
    }

    /**
     * Reverses encryptMsg: decodes Base64, decrypts natively and reads the bytes as UTF-8. Returns
     * null for null input or a failed decryption. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public String decryptMsg(String msg) {
        if(msg == null) {
            Log.e(TAG, "[decryptMsg] cipherText is null");
            return null;
        }

        String plainText = null;
        byte[] encMsg = Base64.decode(msg, Base64.NO_WRAP);
        byte[] decMsg = mCrypto.decryptMsg(encMsg);

        if(decMsg == null) {
            Log.e(TAG, "[decryptMsg] Decrypt Msg Fail");
            return null;
        }

        try{
            plainText = new String(decMsg, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        return plainText;
    }

    /**
     * Same as decryptMsg but through decryptMsgOld, pairing with encryptMsgOld.
     */
    public String decryptMsgOld(String msg) {
        if(msg == null) {
            Log.e(TAG, "[decryptMsgOld] cipherText is null");
            return null;
        }

        String plainText = null;
        byte[] encMsg = Base64.decode(msg, Base64.NO_WRAP);
        byte[] decMsg = mCrypto.decryptMsgOld(encMsg);

        if(decMsg == null) {
            Log.e(TAG, "[decryptMsgOld] Decrypt Msg Fail");
            return null;
        }

        try{
            plainText = new String(decMsg, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        return plainText;
    }

    /**
     * Encrypts a file with the app-level key state, without room session keys or counters, into
     * enc_<name>. The room id only chooses the output folder. Returns null for null input, a
     * folder that cannot be created or a native failure.
     */
    public File encryptFile(Context context, long roomId, File input) {
        if(input != null) {
            File outputDir = makeOutputDir(context, roomId);

            if(outputDir == null) {
                return null;
            }

            String outputFileName = outputDir.getPath() + "/enc_" + input.getName();
            Log.d(TAG, "[EncryptFile] output file :" + outputFileName);

            int ret;

            ret = mCrypto.encryptFile(input.getAbsolutePath(), outputFileName);

            if(ret == -1) {
                Log.e(TAG, "[EncryptFile] Encrypt Fail");
                return null;
            }

            return (new File(outputFileName));
        } else {
            Log.e(TAG, "[encryptFile] input file is null");
            return null;
        }
    }

    /**
     * Counterpart of encryptFile, writing dec_<name> into the room's folder.
     */
    public File decryptFile(Context context, long roomId, File input) {
        if(input != null) {
            File outputDir = makeOutputDir(context, roomId);

            if(outputDir == null) {
                return null;
            }

            String outputFileName = outputDir.getPath() + "/dec_" + input.getName();
            Log.d(TAG, "[DecryptFile] output file :" + outputFileName);
            int ret;
            ret = mCrypto.decryptFile(input.getAbsolutePath(), outputFileName);

            if(ret == -1) {
                Log.e(TAG, "[DecryptFile] Decrypt Fail");
                return null;
            }

            return (new File(outputFileName));
        } else {
            Log.e(TAG, "[decryptFile] input file is null");
            return null;
        }
    }

    public String getVersionInfo() {
        return VERSION;
    }

    /**
     * Ids from the newest MY_KEY_TB row; null before createKeys has stored a key.
     */
    public IdSet getMyIDs(Context context) {
        return readMyID(context);
    }

    /**
     * Deletes the room's rows from the member, member key and session key tables in one
     * transaction. The room's PASS_CODE_TB row is left in place, so rejoining the same room id
     * keeps the old passcode until setRoomPasscode replaces it.
     */
    public int exitRoom(Context context, long roomId) {
        int res = deleteRoom(context, roomId);

        if(res == -1) {
            Log.e(TAG, "[exitRoom] Delete room Fail");
        }

        return res;
    }

    /**
     * Rewrites the ids on every MY_KEY_TB row. Returns 0 when at least one row changed and -1 when
     * the table is empty.
     */
    public int updateMyIDs(Context context, long userId, long deviceId) {
        return updateMyIDinDB(context, userId, deviceId);
    }

    /**
     * Switches both the Java-side Log and native logging; the native call takes 1 for on and 0 for
     * off.
     */
    public void setLog(boolean isLogOn) {
        Log.SetLog(isLogOn);
        mCrypto.setLog((isLogOn ? 1 : 0));
    }

    /**
     * Checks the lengths of the stored newest key pair. If any length is off, a new pair is
     * generated (up to five tries) with key id 1 and the old user and device ids, then stored.
     * Returns 1 when replaced, 0 when already valid, -1 with no stored key, -2 when generation
     * fails and -3 when storing fails.
     */
    public int resetInvalidPrivateKeys(Context context) {
        ECCKeyPairs pairs = getLatestMyKey(context);

        if(pairs != null) {
            ECCKeyPairs tmpPairs;
            int numOfRetry = 0;
            int privEncKeyLen = pairs.privEncKey.length;
            int privSigKeyLen = pairs.privSignKey.length;
            int pubEncKeyLen = pairs.pubEncKey.length;
            int pubSigKeyLen = pairs.pubSignKey.length;
            long userId = pairs.userId;
            long devId = pairs.deviceId;

            if((privEncKeyLen != PRIV_KEY_LENGTH)
                    || (privSigKeyLen != PRIV_KEY_LENGTH)
                    || (pubEncKeyLen != PUB_KEY_LENGTH)
                    || (pubSigKeyLen != PUB_KEY_LENGTH)){
                do {
                    tmpPairs = mCrypto.createECCKeys();

                    if(tmpPairs != null) {
                        privEncKeyLen = tmpPairs.privEncKey.length;
                        privSigKeyLen = tmpPairs.privSignKey.length;
                        pubEncKeyLen = tmpPairs.pubEncKey.length;
                        pubSigKeyLen = tmpPairs.pubSignKey.length;
                    } else {
                        privEncKeyLen = -1;
                        privSigKeyLen = -1;
                        pubEncKeyLen = -1;
                        pubSigKeyLen = -1;
                    }

                    numOfRetry++;
                    if(numOfRetry > 1) {
                        Log.e(TAG, "RETRY CREATE KEY " + numOfRetry);
                    }
                } while(numOfRetry < 5
                        && (privEncKeyLen != PRIV_KEY_LENGTH
                            || privSigKeyLen != PRIV_KEY_LENGTH
                            || pubEncKeyLen != PUB_KEY_LENGTH
                            || pubSigKeyLen != PUB_KEY_LENGTH
                        )
                );


                if(privEncKeyLen != PRIV_KEY_LENGTH || privSigKeyLen != PRIV_KEY_LENGTH
                        || pubEncKeyLen != PUB_KEY_LENGTH || pubSigKeyLen != PUB_KEY_LENGTH) {
                    Log.e(TAG, "CreateEccKeys Fail");
                    return -2;
                } else {
                    // storeMyKey matches on user, device and key id 1, so this overwrites the
                    // existing row when the old key also had id 1 and inserts a new newest row
                    // otherwise.
                    tmpPairs.keyId = 1;
                    tmpPairs.userId = userId;
                    tmpPairs.deviceId = devId;

                    String pekStr = Base64.encodeToString(tmpPairs.pubEncKey, Base64.NO_WRAP);
                    String pskStr = Base64.encodeToString(tmpPairs.pubSignKey, Base64.NO_WRAP);

                    // storeMyKey resets the counter to -1, so the next send with the new key
                    // starts from a fresh random counter.
                    if(storeMyKey(context, tmpPairs, null) == -1) {
                        Log.e(TAG, "update my key to DB Fail");
                        return -3;
                    } else {
                        return 1;
                    }
                }
            } else {
                return 0;
            }
        } else {
            Log.e(TAG, "Read My Key from db Fail");
            return -1;
        }
    }

    /**
     * Same as setAppSecurityKey, except that an existing app key is loaded with setAppKeyOld. A
     * missing key is generated and stored the same way.
     */
    public int setAppSecurityKeyOld(Context context, String keyString) {
        Log.d(TAG, "Secure Framework Version : " + VERSION);

        Log.d(TAG, "setAppSecurityKeyOld");
        if(keyString == null) {
            Log.e(TAG, "[setAppSecurityKeyOld] key is null");
            return -1;
        }

        try{
            byte[] key = keyString.getBytes("UTF-8");

            mCrypto.setSecurityKey(key);

            String appKeyStr = getAppKeyFromDB(context);

            if(appKeyStr == null) {
                byte newAppKey[] = mCrypto.generateAppKey();
                appKeyStr = Base64.encodeToString(newAppKey, Base64.NO_WRAP);

                if(storeAppKeyToDB(context, appKeyStr) == -1) {
                    Log.e(TAG, "[setAppSecurityKeyOld] Store App Key Fail");
                    return -2;
                }
            } else {
                byte[] appKey = Base64.decode(appKeyStr, Base64.NO_WRAP);
                mCrypto.setAppKeyOld(appKey);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
            return -3;
        }

        return 0;
    }

    /**
     * Same as updateAppSecurityKey, but the new app key is derived with setNewSecurityKeyOld.
     */
    public int updateAppSecurityKeyOld(Context context, String keyString) {
        if(keyString == null) {
            Log.e(TAG, "[updateAppSecurityKeyOld] key is null");
            return -1;
        }

        try{
            byte[] key = keyString.getBytes("UTF-8");

            byte[] newAppKey = mCrypto.setNewSecurityKeyOld(key);
            String appKeyStr = Base64.encodeToString(newAppKey, Base64.NO_WRAP);

            if(updateAppKey(context, appKeyStr) == -1) {
                Log.e(TAG, "[updateAppSecurityKeyOld] Update App Key Fail");
                return -2;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
            return -3;
        }

        return 0;
    }

    //internal functions
    private SessionKeyPair getStoredSessionKey(Context context, long roomId,  int keyVer){
        // Returns the first row for the room and session key id, with the Base64 key decoded and
        // the own key id taken from key_id, or null when there is none. Like every private
        // database helper below, it opens the database through the DBHelper singleton, works
        // inside a transaction marked successful, and closes the database before returning.
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + SESSIONKEYTABLE + " where (room_id = " + roomId + ") AND (session_key_id = " + keyVer + ")";
        Cursor cursor = db.rawQuery(sql, null);
        SessionKeyPair pair = null;

        if(cursor != null) {
            if(cursor.getCount() != 0) {
                if(cursor.moveToFirst()) {
                    int indexSessionKey = cursor.getColumnIndex("encrypted_session_key");
                    String encSessionKey = cursor.getString(indexSessionKey);

                    int indexKeyId = cursor.getColumnIndex("key_id");
                    long keyId = cursor.getLong(indexKeyId);

                    byte[] sessionKey = Base64.decode(encSessionKey, Base64.NO_WRAP);

                    pair = new SessionKeyPair(roomId, keyVer, sessionKey, keyId);
                }
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return pair;
    }

    /**
     * Candidate public keys of one member for decrypting. It collects the member's device rows,
     * and as soon as one with user_accept 1 is found, the list is cut to that device alone;
     * otherwise all devices stay. Each remaining device adds an entry only when USER_KEY_TB has a
     * row for it with the given key id. Returns an empty list, never null, when nothing matches.
     */
    private ArrayList<UserInfo> getUserKey(Context context, long roomId, long userId, long keyId){
        ArrayList<UserInfo> allInfo = new ArrayList<UserInfo>();
        ArrayList<IdSet> users = new ArrayList<IdSet>();
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + USERLISTTABLE + " where (room_id = " + roomId + ") AND (user_id = " + userId + ")";
        Cursor allUserCursor = db.rawQuery(sql, null);

        if(allUserCursor != null){
            if(allUserCursor.moveToFirst()) {
                do {
                    int deviceIndex = allUserCursor.getColumnIndex("device_id");
                    long deviceId = allUserCursor.getLong(deviceIndex);

                    IdSet id = new IdSet(userId, deviceId);

                    int acceptIndex = allUserCursor.getColumnIndex("user_accept");
                    long accept = allUserCursor.getLong(acceptIndex);

                    //if user accept is true, then
                    if(accept == 1) {
                        // Devices collected before the accepted one are dropped, and the break
                        // stops reading further rows, so only one candidate remains.
                        users.clear();
                        users.add(id);
                        break;
                    } else {
                        users.add(id);
                    }
                } while(allUserCursor.moveToNext());
            }

            allUserCursor.close();
        }

        for(IdSet tempId : users) {
            sql = "select * from " + USERKEYTABLE + " where (room_id = " + roomId + ") AND (user_id = " + tempId.userId + ") AND (device_id = " + tempId.deviceId + ") AND (key_id = " + keyId + ")";
            Cursor cursor = db.rawQuery(sql, null);

            if(cursor != null) {
                if(cursor.moveToFirst()){
                    int indexPubKeyEnc = cursor.getColumnIndex("pub_key_enc");
                    int indexPubKeySig = cursor.getColumnIndex("pub_key_sign");

                    String pubKeyEnc = cursor.getString(indexPubKeyEnc);
                    String pubKeySig = cursor.getString(indexPubKeySig);

                    PublicKeyPair pair = new PublicKeyPair(keyId, pubKeyEnc, pubKeySig);
                    allInfo.add(new UserInfo(tempId.userId, tempId.deviceId, pair));
                }

                cursor.close();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return allInfo;
    }

    /**
     * Newest session key id for the room, taken from the highest _id and so from the last inserted
     * row; -1 when none. The cast to int holds because ids stay below KEYID_MAX.
     */
    private int getLatestKeyId(Context context, long roomId) {
        long keyId = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + SESSIONKEYTABLE + " where room_id = " + roomId + " order by _id desc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.getCount() != 0) {
                if(cursor.moveToFirst()) {
                    int keyIdIndex = cursor.getColumnIndex("session_key_id");
                    keyId = cursor.getInt(keyIdIndex);
                }
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return (int) keyId;
    }

    /**
     * Current send counter of the own key row with this key id. Returns -1 when the row is missing
     * or still holds its initial -1; getMyNewCounter treats both cases alike.
     */
    private long getMyCounter(Context context, long keyId) {
        long cnt = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + MYKEYTABLE + " where key_id = " + keyId;
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.getCount() != 0) {
                if(cursor.moveToFirst()) {
                    int indexCounter = cursor.getColumnIndex("counter");
                    cnt = cursor.getLong(indexCounter);
                }
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return cnt;
    }

    /**
     * Ids from the newest own key row by _id, or null when the table is empty.
     */
    private IdSet readMyID(Context context) {
        IdSet myIds = null;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + MYKEYTABLE + " order by _id desc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.moveToFirst()) {
                long userId;
                long deviceId;
                int userIdIndex = cursor.getColumnIndex("user_id");
                int deviceIdIndex = cursor.getColumnIndex("device_id");

                userId = cursor.getLong(userIdIndex);
                deviceId = cursor.getLong(deviceIdIndex);

                myIds = new IdSet(userId, deviceId);
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        DBHelper.getInstance(context).closeDatabase();

        return myIds;
    }

    /**
     * First passcode row for the room, still in its encrypted Base64 form; null when no passcode
     * was set.
     */
    private String getPasscodeFromDB(Context context, long roomId) {
        String pStr = null;

        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + PASSCODETABLE + " where (room_id = " + roomId + ")";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int memKeyIndex = cursor.getColumnIndex("pass_code");
                pStr = cursor.getString(memKeyIndex);
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return pStr;
    }

    /**
     * Last accepted counter of a member, read from the first row for that user in the room;
     * setUserCounter writes the same value to all of that user's rows. Returns -1 when the user is
     * not a member, the same value a new member starts with.
     */
    private long getUserCounter(Context context, long roomId, long userId) {
        long cnt = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + USERLISTTABLE + " where (room_id = " + roomId + ") AND (user_id = " + userId + ")";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.getCount() != 0) {
                if(cursor.moveToFirst()) {
                    int counterIndex = cursor.getColumnIndex("counter");
                    cnt = cursor.getLong(counterIndex);
                }
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return cnt;
    }

    /**
     * Writes the counter on every row of the user in the room. Returns 0 when at least one row
     * changed and -1 when the user is not a member.
     */
    private int setUserCounter(Context context, long roomId, long userId, long newCtr){
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        long updateCount;
        cv.put("counter", newCtr);

        Log.e(TAG, "newCtr = " + newCtr);
        String whereClause = "(room_id = " + roomId + ") AND (user_id = " + userId + ")";

        updateCount = db.update(USERLISTTABLE, cv, whereClause, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        if(updateCount > 0) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * First APP_KEY_TB row; null on first run, which makes setAppSecurityKey generate a key.
     */
    private String getAppKeyFromDB(Context context) {
        String appKeyStr = null;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + APPKEYTABLE;
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int appKeyIndex = cursor.getColumnIndex("app_key");
                appKeyStr = cursor.getString(appKeyIndex);
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return appKeyStr;
    }

    /**
     * Newest own key row by _id, with all four Base64 keys decoded; null when no key exists.
     * createKeys, genKeyExchangeMsg, setKeyExchangeMsg and resetInvalidPrivateKeys all treat this
     * row as the current key.
     */
    private ECCKeyPairs getLatestMyKey(Context context) {
        ECCKeyPairs myKey = null;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + MYKEYTABLE + " order by _id desc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int userIdIndex = cursor.getColumnIndex("user_id");
                int deviceIdIndex = cursor.getColumnIndex("device_id");
                int keyIdIndex = cursor.getColumnIndex("key_id");
                int pubKeyEncIndex = cursor.getColumnIndex("pub_key_enc");
                int pubKeySigIndex = cursor.getColumnIndex("pub_key_sign");
                int privKeyEncIndex = cursor.getColumnIndex("priv_key_enc");
                int privKeySigIndex = cursor.getColumnIndex("priv_key_sign");

                long userId = cursor.getLong(userIdIndex);
                long deviceId = cursor.getLong(deviceIdIndex);
                long keyId = cursor.getLong(keyIdIndex);
                String pubKeyEncStr = cursor.getString(pubKeyEncIndex);
                String pubKeySigStr = cursor.getString(pubKeySigIndex);
                String privKeyEncStr = cursor.getString(privKeyEncIndex);
                String privKeySigStr = cursor.getString(privKeySigIndex);

                byte[] pubKeyEnc = Base64.decode(pubKeyEncStr, Base64.NO_WRAP);
                byte[] pubKeySig = Base64.decode(pubKeySigStr, Base64.NO_WRAP);
                byte[] privKeyEnc = Base64.decode(privKeyEncStr, Base64.NO_WRAP);
                byte[] privKeySig = Base64.decode(privKeySigStr, Base64.NO_WRAP);

                myKey = new ECCKeyPairs(userId, deviceId, keyId, privKeyEnc, privKeySig, pubKeyEnc, pubKeySig);
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return myKey;
    }

    /**
     * Own key row selected by key id rather than by age, as needed when a session key names the
     * pair it was made with; null when missing.
     */
    private ECCKeyPairs getMyKey(Context context, long keyId) {
        ECCKeyPairs myKey = null;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + MYKEYTABLE + " where key_id = " + keyId;
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int userIdIndex = cursor.getColumnIndex("user_id");
                int deviceIdIndex = cursor.getColumnIndex("device_id");
                int pubKeyEncIndex = cursor.getColumnIndex("pub_key_enc");
                int pubKeySigIndex = cursor.getColumnIndex("pub_key_sign");
                int privKeyEncIndex = cursor.getColumnIndex("priv_key_enc");
                int privKeySigIndex = cursor.getColumnIndex("priv_key_sign");

                long userId = cursor.getLong(userIdIndex);
                long deviceId = cursor.getLong(deviceIdIndex);
                String pubKeyEncStr = cursor.getString(pubKeyEncIndex);
                String pubKeySigStr = cursor.getString(pubKeySigIndex);
                String privKeyEncStr = cursor.getString(privKeyEncIndex);
                String privKeySigStr = cursor.getString(privKeySigIndex);

                byte[] pubKeyEnc = Base64.decode(pubKeyEncStr, Base64.NO_WRAP);
                byte[] pubKeySig = Base64.decode(pubKeySigStr, Base64.NO_WRAP);
                byte[] privKeyEnc = Base64.decode(privKeyEncStr, Base64.NO_WRAP);
                byte[] privKeySig = Base64.decode(privKeySigStr, Base64.NO_WRAP);

                myKey = new ECCKeyPairs(userId, deviceId, keyId, privKeyEnc, privKeySig, pubKeyEnc, pubKeySig);
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return myKey;
    }

    /**
     * Single member key row matched on room, user, device and key id; null when there is no such
     * row.
     */
    private UserInfo getUserKey(Context context, long roomId, long userId, long deviceId, long keyId) {
        UserInfo uInfo = null;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + USERKEYTABLE + " where (room_id = " + roomId + ") AND (user_id = " + userId + ") AND (device_id = " + deviceId + ") AND (key_id = " + keyId + ")";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int indexPubKeyEnc = cursor.getColumnIndex("pub_key_enc");
                int indexPubKeySig = cursor.getColumnIndex("pub_key_sign");
                int indexHashKey = cursor.getColumnIndex("hash_key");

                String pubKeyEnc = cursor.getString(indexPubKeyEnc);
                String pubKeySig = cursor.getString(indexPubKeySig);
                String hKey = cursor.getString(indexHashKey);
                PublicKeyPair pair = new PublicKeyPair(keyId, pubKeyEnc, pubKeySig);
                uInfo = new UserInfo(userId, deviceId, pair);
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return uInfo;
    }

    /**
     * Newest key for each member device of the room. For every member row, the USER_KEY_TB row
     * with the highest key id is taken, and devices without any key row are skipped. Returns null
     * when no entry results.
     */
    private UserInfo[] getMemberKey(Context context, long roomId) {
        ArrayList<UserInfo> allInfo = null;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        String sql = "select * from " + USERLISTTABLE + " where (room_id = " + roomId + ")";
        Cursor allUserCursor = db.rawQuery(sql, null);

        if(allUserCursor != null){
            allInfo = new ArrayList<UserInfo>();

            if(allUserCursor.moveToFirst()) {
                do {
                    int userIndex = allUserCursor.getColumnIndex("user_id");
                    int deviceIndex = allUserCursor.getColumnIndex("device_id");

                    long userId = allUserCursor.getLong(userIndex);
                    long deviceId = allUserCursor.getLong(deviceIndex);

                    // storeUserKey adds a row for each new key id, so ordering by key_id
                    // descending picks the member's latest key.
                    sql = "select * from " + USERKEYTABLE + " where (room_id = " + roomId + ") AND (user_id = " + userId + ") AND (device_id = " + deviceId + ") order by key_id desc LIMIT 1";
                    Cursor cursor = db.rawQuery(sql, null);

                    if(cursor != null){
                        if(cursor.moveToFirst()) {
                            int indexPubKeyEnc = cursor.getColumnIndex("pub_key_enc");
                            int indexPubKeySig = cursor.getColumnIndex("pub_key_sign");
                            int indexKeyId = cursor.getColumnIndex("key_id");

                            String pubKeyEnc = cursor.getString(indexPubKeyEnc);
                            String pubKeySig = cursor.getString(indexPubKeySig);
                            long keyId = cursor.getLong(indexKeyId);
                            PublicKeyPair pair = new PublicKeyPair(keyId, pubKeyEnc, pubKeySig);
                            allInfo.add(new UserInfo(userId, deviceId, pair));
                        }

                        cursor.close();
                    }
                } while(allUserCursor.moveToNext());
            }

            allUserCursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        if(allInfo.isEmpty() == true) {
            Log.e(TAG, "No user in chatting room");
            return null;
        } else {
            // Entries are rebuilt by Base64-encoding the byte-array fields encKey and signKey,
            // because PublicKeyPair is built from strings.
            UserInfo[] info = new UserInfo[allInfo.size()];

            for(int i=0; i< allInfo.size(); i++) {
                long userId = allInfo.get(i).idSet.userId;
                long devId = allInfo.get(i).idSet.deviceId;
                long keyId = allInfo.get(i).keyPair.keyId;
                byte[] encKey =  allInfo.get(i).keyPair.encKey;
                byte[] signKey =  allInfo.get(i).keyPair.signKey;

                String encKeyStr = Base64.encodeToString(encKey, Base64.NO_WRAP);
                String signKeyStr = Base64.encodeToString(signKey, Base64.NO_WRAP);

                PublicKeyPair pair = new PublicKeyPair(keyId, encKeyStr, signKeyStr);
                info[i] = new UserInfo(userId, devId, pair);
            }

            return info;
        }
    }

    /**
     * Synchronized on the singleton, so two sends through this instance cannot read the same
     * stored counter and both use it. Stored 41 gives 42, saved and returned, and Long.MAX_VALUE -
     * 1 wraps to 0. With no counter yet, a random start is drawn and negatives are shifted up by
     * Long.MAX_VALUE. Returns -1 when the new value cannot be saved.
     */
    private synchronized long getMyNewCounter(Context context, long keyId) {
        long cnt = getMyCounter(context, keyId);

        if(cnt == -1) {
            Random rand = new Random();
            cnt = rand.nextLong();

            if(cnt < 0) {
                cnt = cnt + Long.MAX_VALUE;
            }
        } else {
            cnt = (cnt + 1) % Long.MAX_VALUE;
        }

        if(setMyCounter(context, cnt, keyId) == -1) {
            Log.e(TAG, "Set my counter Fail");
            cnt = -1;
        }

        return cnt;
    }

    /**
     * Writes the counter to the own key rows with this key id. Returns -1 when no such row exists.
     */
    private int setMyCounter(Context context, long newCtr, long keyId){
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        long updateCount;
        cv.put("counter", newCtr);

        Log.e(TAG, "setMyCounter : " + newCtr);
        String whereClause = "key_id = " + keyId;

        updateCount = db.update(MYKEYTABLE, cv, whereClause, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        if(updateCount > 0) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Upserts an own key pair matched on user, device and key id: an existing row is updated by
     * _id, otherwise a row is inserted. Both paths reset the counter to -1 and set date to the
     * current local time. The signature is stored as given, and both callers pass null. Returns 0
     * when a row was written.
     */
    private int storeMyKey(Context context, ECCKeyPairs keys, String signature) {
        String pubKeyEnc = Base64.encodeToString(keys.pubEncKey, Base64.NO_WRAP);
        String pubKeySig = Base64.encodeToString(keys.pubSignKey, Base64.NO_WRAP);
        String privKeyEnc = Base64.encodeToString(keys.privEncKey, Base64.NO_WRAP);
        String privKeySig = Base64.encodeToString(keys.privSignKey, Base64.NO_WRAP);

        ContentValues cv = new ContentValues();
        cv.put("user_id", keys.userId);
        cv.put("device_id", keys.deviceId);
        cv.put("key_id", keys.keyId);
        cv.put("pub_key_enc", pubKeyEnc);
        cv.put("pub_key_sign", pubKeySig);
        cv.put("priv_key_enc", privKeyEnc);
        cv.put("priv_key_sign", privKeySig);
        cv.put("signature", signature);
        cv.put("counter", -1);
        cv.put("date", getDateTime());

        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();
        long rowId;
        int ret = -1;
        String sql = "select * from " + MYKEYTABLE + " where (user_id = " + keys.userId + ") AND (device_id = " + keys.deviceId + ") AND (key_id = " + keys.keyId + ")";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.getCount() == 0) {
                rowId = db.insert(MYKEYTABLE, null, cv);

                Log.d(TAG, "[StoreMyKey] insert my keys");

                if(rowId > 0) {
                    ret = 0;
                }
            } else {
                if(cursor.moveToFirst()) {
                    int updateCount;
                    int byRowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String whereClause = "_id = " + byRowId;
                    updateCount = (int)db.update(MYKEYTABLE, cv, whereClause, null);

                    Log.d(TAG, "[StoreMyKey] update my keys");

                    if(updateCount > 0) {
                        ret = 0;
                    }
                }
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * Plain insert without checking for an existing session key id, so repeated ids add rows;
     * getLatestKeyId reads the newest by _id.
     */
    private int storeSessionKey(Context context, long roomId,  int sessionKeyIdInt, String encSessionKey, long keyId){
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        long rowId;
        int ret = -1;

        cv.put("room_id", roomId);
        cv.put("session_key_id", sessionKeyIdInt);
        cv.put("encrypted_session_key", encSessionKey);
        cv.put("key_id", keyId);

        rowId = db.insert(SESSIONKEYTABLE, null, cv);

        if(rowId > 0) {
            ret = 0;
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * Upserts each member matched on room, user and device, writing role 0, not accepted and
     * counter -1 on both paths. Returns 0 when at least one row was written even if others failed;
     * an empty array returns -1.
     */
    private int storeUser(Context context, long roomId, UserInfo[] info) {
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        int ret = -1;
        long rowId;

        for(UserInfo tempInfo : info) {
            ContentValues cv = new ContentValues();

            cv.put("room_id", roomId);
            cv.put("user_id", tempInfo.idSet.userId);
            cv.put("device_id", tempInfo.idSet.deviceId);
            cv.put("user_role_type", 0);
            cv.put("user_accept", 0);
            cv.put("counter", -1);

            String sql = "select * from " + USERLISTTABLE + " where (room_id = " + roomId + ") AND (user_id = " + tempInfo.idSet.userId + ") AND (device_id = " + tempInfo.idSet.deviceId + ")";
            Cursor cursor = db.rawQuery(sql, null);

            if(cursor != null) {
                if(cursor.getCount() == 0) {
                    rowId = db.insert(USERLISTTABLE, null, cv);

                    if(rowId > 0) {
                        ret = 0;
                    }
                } else {
                    if(cursor.moveToFirst()) {
                        long updateCount;
                        int byRowId = cursor.getInt(cursor.getColumnIndex("_id"));
                        String whereClause = "_id = " + byRowId;
                        updateCount = db.update(USERLISTTABLE, cv, whereClause, null);

                        if(updateCount > 0) {
                            ret = 0;
                        }
                    }
                }

                cursor.close();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * Upserts each member key matched on room, user, device and key id, so a new key id adds a row
     * rather than replacing the old one. The hash input is the room id, user id, device id and
     * both Base64 keys joined without separators; for example, room 5, user 12 and device 3 begin
     * the input with "5123". Returns 0 when at least one row was written.
     */
    private int storeUserKey(Context context, long roomId, UserInfo[] info) {
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();

        db.beginTransaction();

        long rowId;
        int ret = -1;

        for(UserInfo tempInfo : info) {
            String pubKeyEnc = Base64.encodeToString(tempInfo.keyPair.encKey, Base64.NO_WRAP);
            String pubKeySig = Base64.encodeToString(tempInfo.keyPair.signKey, Base64.NO_WRAP);
            StringBuilder sb = new StringBuilder();
            byte[] hKey = null;

            sb.append(roomId).append(tempInfo.idSet.userId).append(tempInfo.idSet.deviceId).append(pubKeyEnc).append(pubKeySig);

            try{
                hKey = mCrypto.getHash(sb.toString().getBytes("UTF-8"));
            } catch(java.io.UnsupportedEncodingException e) {
                Log.e(TAG, e.toString());
            }

            ContentValues cv = new ContentValues();

            cv.put("room_id", roomId);
            cv.put("user_id", tempInfo.idSet.userId);
            cv.put("key_id", tempInfo.keyPair.keyId);
            cv.put("device_id", tempInfo.idSet.deviceId);
            cv.put("pub_key_enc", pubKeyEnc);
            cv.put("pub_key_sign", pubKeySig);
            cv.put("hash_key", Base64.encodeToString(hKey, Base64.NO_WRAP));

            String sql = "select * from " + USERKEYTABLE +  " where (room_id = " + roomId + ") AND (user_id = " + tempInfo.idSet.userId + ") AND (device_id = " + tempInfo.idSet.deviceId + ") AND (key_id = " + tempInfo.keyPair.keyId + ") ";
            Cursor cursor = db.rawQuery(sql, null);

            if(cursor != null) {
                if(cursor.getCount() == 0) {
                    rowId = db.insert(USERKEYTABLE, null, cv);

                    if(rowId > 0L) {
                        ret = 0;
                    }
                } else {
                    if(cursor.moveToFirst()) {
                        long updateCount;
                        int byRowId = cursor.getInt(cursor.getColumnIndex("_id"));
                        String whereClause = "_id = " + byRowId;
                        updateCount = db.update(USERKEYTABLE, cv, whereClause, null);

                        if(updateCount > 0L) {
                            ret = 0;
                        }
                    }
                }

                cursor.close();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * Plain insert; setAppSecurityKey calls it only after finding no existing row.
     */
    private int storeAppKeyToDB(Context context, String appKey) {
        ContentValues cv = new ContentValues();
        long rowId;
        int ret = -1;

        cv.put("app_key", appKey);
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        rowId = db.insert(APPKEYTABLE, null, cv);

        if(rowId > 0) {
            ret = 0;
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * Keeps one passcode row per room: an existing row is replaced by _id, otherwise one is
     * inserted. Returns 0 when a row was written.
     */
    private int storePasscodeToDB(Context context, long roomId, String passCode) {
        int ret = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();

        cv.put("room_id", roomId);
        cv.put("pass_code", passCode);

        String sql = "select * from " + PASSCODETABLE + " where (room_id = " + roomId + ")";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            if(cursor.getCount() == 0) {
                long rowId = db.insert(PASSCODETABLE, null, cv);

                if(rowId > 0) {
                    ret = 0;
                }
            } else {
                if(cursor.moveToFirst()) {
                    long updateCount;
                    int byRowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String whereClause = "_id = " + byRowId;
                    updateCount = db.update(PASSCODETABLE, cv, whereClause, null);

                    if(updateCount > 0) {
                        ret = 0;
                    }
                }
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * All three deletes run in one transaction; own keys, the app key and the passcode are
     * untouched. Returns 0 when no delete reports a negative count, including when nothing
     * matched.
     */
    private int deleteRoom(Context context, long roomId) {
        int ret = -1;
        String whereClause = "room_id = " + roomId;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        long userListDelCount = db.delete(USERLISTTABLE, whereClause, null);
        long userKeyDelCount = db.delete(USERKEYTABLE, whereClause, null);
        long sessionKeyDelCount = db.delete(SESSIONKEYTABLE, whereClause, null);
        Log.d(TAG, "[deleteRoom] userKeyDelCount = " + userKeyDelCount + ", userListDelCount = " + userListDelCount + ", sessionKeyDelCount = " + sessionKeyDelCount);

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        if(!(userListDelCount < 0 || userKeyDelCount < 0 || sessionKeyDelCount < 0)) {
            ret = 0;
        }

        return ret;
    }

    /**
     * Returns 0 once any delete gives a count other than -1, so deleting zero rows still counts as
     * success.
     */
    private int deleteUser(Context context, long roomId, long[] userIds) {
        int ret = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        for(long userId : userIds) {
            String whereClause = "(room_id = " + roomId + ") AND (user_id = " + userId + ")";
            long delCount = db.delete(USERLISTTABLE, whereClause, null);

            if(delCount != -1) {
                ret = 0;
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    private int deleteUserKey(Context context, long roomId, long userIds[]) {
        int ret = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        for(long userId : userIds) {
            String whereClause = "(room_id = " + roomId + ") AND (user_id = " + userId + ")";
            long delCount = db.delete(USERKEYTABLE, whereClause, null);
            Log.d(TAG, "delcount = " + delCount);

            if(delCount != -1) {
                ret = 0;
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * No where clause, so every own key row gets the new ids.
     */
    private int updateMyIDinDB(Context context, long userId, long deviceId) {
        int ret = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("device_id", deviceId);

        long updateCount = db.update(MYKEYTABLE, cv, null, null);

        if(updateCount > 0) {
            ret = 0;
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * No where clause, so every app key row is overwritten; -1 when the table is empty.
     */
    private int updateAppKey(Context context, String appKey) {
        int ret = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("app_key", appKey);
        long updateCount = db.update(APPKEYTABLE, cv, null, null);

        if(updateCount > 0) {
            ret = 0;
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * For role 1, the first row already holding role 1 in the room is reset to 0 before the target
     * is set, so one leader is kept.
     */
    private int updateUserRoleType(Context context, long roomId, long userId, int roleType) {
        int ret = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        if(roleType == 1) {
            String sql = "select * from " + USERLISTTABLE + " where (room_id = " + roomId + ") AND (user_role_type = " + roleType + ")";
            Cursor cursor = db.rawQuery(sql, null);

            if(cursor != null) {
                if(cursor.getCount() != 0) {
                    if(cursor.moveToFirst()) {
                        long byRowId = cursor.getInt(cursor.getColumnIndex("_id"));
                        ContentValues cv = new ContentValues();
                        cv.put("user_role_type", 0);

                        String whereClause = "_id = " + byRowId;
                        long updateCount = db.update(USERLISTTABLE, cv, whereClause, null);

                        if(updateCount == -1) {
                            Log.e(TAG, "user role type update fail");
                        }
                    }
                }

                cursor.close();
            }
        }

        String sql = "select * from " + USERLISTTABLE + " where (room_id = " + roomId + ") AND (user_id = " + userId + ")";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor != null) {
            // Exactly one row is required, because the update targets a single _id; a user with
            // several device rows is refused.
            if(cursor.getCount() == 1) {
                if(cursor.moveToFirst()) {
                    long byRowId = cursor.getInt(cursor.getColumnIndex("_id"));

                    ContentValues cv = new ContentValues();
                    cv.put("user_role_type", roleType);

                    String whereClause = "_id = " + byRowId;
                    long updateCount = db.update(USERLISTTABLE, cv, whereClause, null);

                    if(updateCount > 0) {
                        ret = 0;
                    }
                }
            } else if(cursor.getCount() > 1) {
                // Several rows means the user still has more than one device; setEnteredDeivce
                // removes the others.
                Log.e(TAG, "[setRoomLeader] set Entered Device first");
            } else {
                Log.e(TAG, "[setRoomLeader] user not exist ( userId = " + userId +" )");
            }

            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * For each given pair, the cursor walks all of that user's rows in the room. The matching
     * device gets the accept flag; any other device is deleted from both the member and member key
     * tables. Returns 0 when any update or delete succeeded.
     */
    private int updateUserAccept(Context context, long roomId, IdSet[] deviceId, int accept) {
        int ret = -1;
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();

        for(IdSet id : deviceId) {
            String sql = "select * from " + USERLISTTABLE + " where (room_id = " + roomId + ") AND (user_id = " + id.userId + ")";
            Cursor cursor = db.rawQuery(sql, null);

            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        int byRowId = cursor.getInt(cursor.getColumnIndex("_id"));
                        long devId = cursor.getLong(cursor.getColumnIndex("device_id"));

                        if(devId == id.deviceId) {
                            ContentValues cv = new ContentValues();
                            cv.put("user_accept", accept);
                            String whereClause = "_id = " + byRowId;
                            long updateCount = db.update(USERLISTTABLE, cv, whereClause, null);

                            if(updateCount > 0) {
                                ret = 0;
                            }
                        } else {
                            String whereClause = "(room_id = " + roomId + ") AND (user_id = " + id.userId + ") AND (device_id = " + devId + ")";
                            long delCount1 = db.delete(USERLISTTABLE, whereClause, null);
                            long delCount2 = db.delete(USERKEYTABLE, whereClause, null);

                            if(!(delCount1 < 0 || delCount2 < 0)) {
                                ret = 0;
                            }
                        }
                    } while(cursor.moveToNext());
                }

                cursor.close();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        DBHelper.getInstance(context).closeDatabase();

        return ret;
    }

    /**
     * Verifies a Base64 signature over the UTF-8 data with a public signing key. Returns 0 when
     * the native check returns 0, -1 otherwise and -2 on an encoding error.
     */
    private int verifySignature(String data, String signature, byte[] psk) {//not used
        int ret = -2;
        byte[] sig;

        try{
            byte[] d = data.getBytes("UTF-8");

            sig = Base64.decode(signature, Base64.NO_WRAP);

            ret = mCrypto.verifySign(d, sig, psk);

            if(ret == 0) {
                ret = 0;
            } else {
                ret = -1;
                Log.e(TAG, "Verify Signature Fail");
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        return ret;
    }

    /**
     * Signs the UTF-8 bytes of the input with the given private key and returns the signature as
     * Base64; null for null input or a native failure.
     */
    private String getSignature(Context context, String inputData, byte[] privKey) {//not used
        String signature = null;
        byte[] sig;

        if(inputData == null) {
            Log.e(TAG, "[getSignature] input data is null");
            return signature;
        }

        try{
            byte[] data = inputData.getBytes("UTF-8");

            sig = mCrypto.getSign(data, privKey);

            if(sig == null) {
                Log.e(TAG, "Get Signature Fail");
                return null;
            } else {
                signature = Base64.encodeToString(sig, Base64.NO_WRAP);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }

        return signature;
    }

    /**
     * Folder named by the room id under the app's external files directory; for example, room 7
     * gives <external files>/7. mkdir creates only that last level. Returns null when creation
     * fails.
     */
    private File makeOutputDir(Context context, long roomId) {
        String dirName = "/" + roomId;
        File outputDir = new File(context.getExternalFilesDir(null), dirName);

        if(!outputDir.exists()) {
            if(!outputDir.mkdir()) {
                Log.e(TAG, "Fail To Create output directory");
                outputDir = null;
            }
        }

        return outputDir;
    }

    /**
     * Debug formatting only; the bytes {1, -1} become "0x01 0xff ".
     */
    private static String byteArrayToHex(byte[] buf) {
        StringBuilder retString = new StringBuilder();

        for(byte one : buf) {
            retString.append(String.format("0x%02x ", one & 0xff));
        }

        return retString.toString();
    }

    /**
     * Treats the first byte as most significant: 00 00 00 00 00 00 01 00 gives 256. Shorter arrays
     * are accepted; longer than 8 bytes returns -1.
     */
    private static long bytesToLongLE(byte[] bytes){
        long ret = 0;
        Log.d(TAG, "bytesToLong = " + byteArrayToHex(bytes));
        if(bytes.length > 8){
            Log.e(TAG, "byte shoud 8 bytes");
            return -1;
        }
        for(int i = 0; i < bytes.length; i++){
            ret <<= 8;
            ret += (bytes[i] & 0xff);
        }

        return ret;
    }

    /**
     * Treats the last byte as most significant: 00 01 00 00 00 00 00 00 gives 256. Longer than 8
     * bytes returns -1.
     */
    private static long bytesToLongBE(byte[] bytes){
        long ret = 0;
        Log.d(TAG, "bytesToLong = " + byteArrayToHex(bytes));
        if(bytes.length > 8){
            Log.e(TAG, "byte shoud 8 bytes");
            return -1;
        }
        for(int i = bytes.length - 1; i >= 0; i--){
            ret = (ret << 8) + (bytes[i] & 0xff);
        }

        return ret;
    }

    /**
     * Writes the most significant byte first into CTR_LEN bytes, for example 1 gives 00 00 00 00
     * 00 00 00 01. All 8 bytes are written, so bytesToLongLE reads the same value back, negative
     * values included.
     */
    private static byte[] longToBytes(long aLong) {
        byte[] array = new byte[CTR_LEN];
        for (int i = CTR_LEN - 1; i >= 0; i--) {
            array[i] = (byte)(aLong & 0xff);
            aLong >>= 8;
        }
        return array;
    }

    /**
     * Reads up to readSize bytes from the start of the file into a zero-filled buffer, so bytes
     * past the end of a shorter file stay zero. Returns null only when the file cannot be opened;
     * on other I/O errors the buffer is returned as far as it was filled.
     */
    private byte[] readFromFile(File input, long readSize) {
        byte[] buffer = new byte[(int)readSize];
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(input));

            bis.read(buffer, 0, (int)readSize);
        } catch (FileNotFoundException fnfe) {
            Log.e(TAG, fnfe.toString());
            return null;
        } catch (IOException ioe) {
            Log.e(TAG, ioe.toString());
        } finally {
            if(bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

        return buffer;
    }

    /**
     * Current local time in yyyy-MM-dd HH:mm:ss form, stored in the date column by storeMyKey.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date date = new Date();

        return dateFormat.format(date);
    }
}
