/*
 * Declares the Java entry points of a native crypto library: key pair creation, key exchange
 * message and session key generation, app and security key setup, hashing, MAC, signing, and
 * message and file encryption for local use or for a given user. The bodies live in native code.
 * This class passes in and gets back the package's data types, such as ECCKeyPairs, UserInfo,
 * UserKey, KeyExchangeMsg, SessionKeyPair and PublicKeyPair. The methods are instance methods, so
 * callers need an object, but the libraries load once per class.
 */
package com.samsung.security;

public class NativeCrypto {
    static {
    	// Runs at class initialization; if either library cannot be found, initialization fails
    	// with UnsatisfiedLinkError and no method here can be used.
    	System.loadLibrary("NativeCrypto");
        System.loadLibrary("NativeCrypto_JNI");
    }
    public native void setLog(int level);
    public native ECCKeyPairs createECCKeys();
    public native void setMyECCKey(ECCKeyPairs key);
    public native KeyExchangeMsg generateKEM(int type, int keyId, long seed, ECCKeyPairs myKeys, UserInfo userInfo[]);
    public native SessionKeyPair genSessionKey(ECCKeyPairs myKeys,  UserInfo myInfo, UserKey userKey, byte[] keyExchangeMsg, long sessionKeyId);
    public native byte[] generateAppKey();
    public native void setAppKey(byte[] appKey);
    public native byte[] getHash(byte[] data);
    public native byte[] getMAC(byte[] data);
    public native int encryptFileForUser(int type, byte[] encKey, long keyId, byte[] signKey, byte[] priv2pubKey, String inFile, String outFile);
    public native int encryptFile(String inFile, String outFile);
    public native int decryptFile(String inFile, String outFile);
    public native int decryptFileFromUser(PublicKeyPair keyPair, byte[] priv2pubKey, String inFile, String outFile);
    public native byte[] setNewSecurityKey(byte[] passcode);
    public native void setSecurityKey(byte[] key);
    public native void setPasscode(byte[] key);
    public native byte[] encryptMsg(byte[] data);
    public native byte[] decryptMsg(byte[] data);
    public native byte[] encryptMsgForUser(int type, byte[] encKey, long keyId, byte[] signKey, byte[] priv2pubKey, byte[] data);
    public native byte[] decryptMsgFromUser(PublicKeyPair keyPair, byte[] priv2pubKey, byte[] data);
    public native int verifySign(byte[] data, byte[] sign, byte[] signKey);
    public native byte[] getSign(byte[] data, byte[] signKey);
    public native int isSetSecurityKey();
    public native byte[] generateAppKeyOld();
    public native void setAppKeyOld(byte[] appKey);
    public native byte[] setNewSecurityKeyOld(byte[] passcode);
    public native byte[] encryptMsgOld(byte[] data);
    public native byte[] decryptMsgOld(byte[] msg);
}
