/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.pass;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

/**
 * The Samsung Pass service as the SDK calls it.
 */
public interface IPass {
    long getState() throws RemoteException;

    int getPassVersion() throws RemoteException;

    String getStringAux(String key) throws RemoteException;

    void startPassActivity(int operation, String authenticatorType, IPassListener listener) throws RemoteException;

    byte[] signEx(byte[] data, String args) throws RemoteException;

    List<String> getCertificates() throws RemoteException;

    boolean deleteCertificate(byte[] certificate, byte[] magicCode) throws RemoteException;

    boolean discardSignPermissionEx(String args) throws RemoteException;

    byte[] continuousSign(String algorithm, byte[] data, byte[] certificate, String args) throws RemoteException;

    byte[] generateChallenge() throws RemoteException;

    int initDSV() throws RemoteException;

    void openDSVInputView(IPassListener listener, String args, String packageName) throws RemoteException;

    byte[] getRValue(byte[] certificate) throws RemoteException;

    void authenticateOperation(int requestCode, IPassListener listener, String args, byte[] challenge) throws RemoteException;

    List<String> getEnabledAuthenticators() throws RemoteException;

    List<String> getSupportedAuthenticators() throws RemoteException;

    boolean setAuthTypeInAuthenticate(String authType) throws RemoteException;

    void issueCertificate(IPassListener listener, String referenceCode, String authorizationCode, String profile, int pki, String info, byte[] extra) throws RemoteException;

    void revokeCertificate(IPassListener listener, byte[] certificate, int reason, String info, byte[] extra) throws RemoteException;

    void ocspVerify(IPassListener listener, byte[] ocspResponse, int certStatus, String url, String additionalData) throws RemoteException;

    void updateCertificate(IPassListener listener, String referenceCode, byte[] certificate, String password, byte[] extra) throws RemoteException;

    void reissueCertificate(IPassListener listener, String referenceCode, String authorizationCode, String profile, int pki, String info, byte[] extra) throws RemoteException;

    byte[] p7Sign(String algorithm, byte[] data, byte[] certificate, String alg, boolean detached, ParcelFileDescriptor largeData) throws RemoteException;

    byte[] p7Verify(byte[] p7Data, ParcelFileDescriptor detachedData, byte[] digestOut) throws RemoteException;

    void activateLicense(int functionCode, IPassListener listener) throws RemoteException;

    boolean hasPassLicense(int functionCode) throws RemoteException;
}
