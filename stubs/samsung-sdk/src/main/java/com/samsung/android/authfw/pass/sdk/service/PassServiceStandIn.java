/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.service;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.pass.IPass;
import com.samsung.android.pass.IPassListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Samsung Pass service on the host: it runs (state 0, framework 20009), has no authenticator
 * enrolled and no certificate, and asks the licence server stand-in, which refuses, before any
 * licensed operation. Operations that need an authenticator answer 255 (not available).
 */
public class PassServiceStandIn implements IPass {
    public static final int VERSION = 20009;
    public static final int RESULT_NOT_AVAILABLE = 255;

    private final String packageName;
    private final LicenseServerStandIn licenseServer = new LicenseServerStandIn();

    public PassServiceStandIn(String packageName) {
        this.packageName = packageName;
    }

    private static void answer(IPassListener listener, int requestCode, int resultCode) throws RemoteException {
        if (listener != null) {
            listener.onResult(ResultDataArgs.newBuilder(requestCode, resultCode).build().toJson());
        }
    }

    @Override
    public long getState() {
        return 0;
    }

    @Override
    public int getPassVersion() {
        return VERSION;
    }

    @Override
    public String getStringAux(String key) {
        return null;
    }

    @Override
    public void startPassActivity(int operation, String authenticatorType, IPassListener listener) throws RemoteException {
        answer(listener, operation, RESULT_NOT_AVAILABLE);
    }

    @Override
    public byte[] signEx(byte[] data, String args) {
        return null;
    }

    @Override
    public List<String> getCertificates() {
        return new ArrayList<>();
    }

    @Override
    public boolean deleteCertificate(byte[] certificate, byte[] magicCode) {
        return false;
    }

    @Override
    public boolean discardSignPermissionEx(String args) {
        return false;
    }

    @Override
    public byte[] continuousSign(String algorithm, byte[] data, byte[] certificate, String args) {
        return null;
    }

    @Override
    public byte[] generateChallenge() {
        return null;
    }

    @Override
    public int initDSV() {
        return RESULT_NOT_AVAILABLE;
    }

    @Override
    public void openDSVInputView(IPassListener listener, String args, String callerPackage) throws RemoteException {
        answer(listener, -1, RESULT_NOT_AVAILABLE);
    }

    @Override
    public byte[] getRValue(byte[] certificate) {
        return null;
    }

    @Override
    public void authenticateOperation(int requestCode, IPassListener listener, String args, byte[] challenge) throws RemoteException {
        if (!licenseServer.isLicensed(packageName, 5)) {
            answer(listener, requestCode, 1);
            return;
        }
        answer(listener, requestCode, RESULT_NOT_AVAILABLE);
    }

    @Override
    public List<String> getEnabledAuthenticators() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getSupportedAuthenticators() {
        return new ArrayList<>();
    }

    @Override
    public boolean setAuthTypeInAuthenticate(String authType) {
        return false;
    }

    @Override
    public void issueCertificate(IPassListener listener, String referenceCode, String authorizationCode, String profile, int pki, String info, byte[] extra) throws RemoteException {
        answer(listener, 48, RESULT_NOT_AVAILABLE);
    }

    @Override
    public void revokeCertificate(IPassListener listener, byte[] certificate, int reason, String info, byte[] extra) throws RemoteException {
        answer(listener, 51, RESULT_NOT_AVAILABLE);
    }

    @Override
    public void ocspVerify(IPassListener listener, byte[] ocspResponse, int certStatus, String url, String additionalData) throws RemoteException {
        answer(listener, 52, RESULT_NOT_AVAILABLE);
    }

    @Override
    public void updateCertificate(IPassListener listener, String referenceCode, byte[] certificate, String password, byte[] extra) throws RemoteException {
        answer(listener, 50, RESULT_NOT_AVAILABLE);
    }

    @Override
    public void reissueCertificate(IPassListener listener, String referenceCode, String authorizationCode, String profile, int pki, String info, byte[] extra) throws RemoteException {
        answer(listener, 49, RESULT_NOT_AVAILABLE);
    }

    @Override
    public byte[] p7Sign(String algorithm, byte[] data, byte[] certificate, String alg, boolean detached, ParcelFileDescriptor largeData) {
        return new byte[0];
    }

    @Override
    public byte[] p7Verify(byte[] p7Data, ParcelFileDescriptor detachedData, byte[] digestOut) {
        return null;
    }

    @Override
    public void activateLicense(int functionCode, IPassListener listener) throws RemoteException {
        answer(listener, functionCode, licenseServer.activate(packageName, functionCode));
    }

    @Override
    public boolean hasPassLicense(int functionCode) {
        return licenseServer.isLicensed(packageName, functionCode);
    }
}
