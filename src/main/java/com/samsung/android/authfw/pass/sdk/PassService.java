/*
 * Exposes one shared facade whose public methods check their arguments with Preconditions, write a
 * short tag to sdkLog and then hand the work to static ProcessPass methods, most of them passing
 * the Context held in the static weak reference. getInstance has to run before any instance
 * method, because it stores that Context, and every later call reads it again through
 * mContext.get(). Listener-based operations go through ProcessPass.svcAuthOperation with an
 * integer operation code, an optional JSON string serialized from an args object, and optional
 * wrapped bytes. Certificate, signing and query calls return their results directly. Several
 * methods first ask AuthFwVersion.isNotSupportVersion about a given number and, when it reports
 * true, hand 255 to the listener or caller without reaching ProcessPass.
 */
package com.samsung.android.authfw.pass.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.ChannelAuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.OcspAdditionalData;
import com.samsung.android.authfw.pass.common.args.SimpleLogInAuthArgs;
import com.samsung.android.authfw.pass.common.args.SimpleLogInTransactionArgs;
import com.samsung.android.authfw.pass.common.args.TidAppAuthArgs;
import com.samsung.android.authfw.pass.common.utils.Preconditions;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.DSVRawDataListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForBindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForUnbindListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInTransactionListener;
import com.samsung.android.authfw.pass.sdk.listener.TidAuthListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;
import com.samsung.android.authfw.pass.sdk.operation.SCertificate;
import com.samsung.android.authfw.pass.sdk.util.CertificateUtil;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;

import java.lang.ref.WeakReference;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.List;

public class PassService {
    private static final String TAG = PassService.class.getSimpleName();
    /**
     * Created lazily by the first getInstance call. After that it is never replaced, so every
     * caller shares this one object.
     */
    private static PassService INSTANCE = null;
    /**
     * Static and shared by all holders of the instance, so each getInstance call replaces the
     * Context that every later operation uses. A WeakReference does not keep its referent
     * reachable, so get() returns null once the Context has been collected.
     */
    private static WeakReference<Context> mContext = null;

    /**
     * Rejects a null context before it touches any state. It then overwrites the stored Context on
     * every call, even when the instance already exists. For example, calling getInstance(a) and
     * then getInstance(b) makes later calls on the same object run against b.
     */
    public static PassService getInstance(Context context) {
        Preconditions.checkArgument(context != null, "context is invalid");
        mContext = new WeakReference<>(context);
        // Only the first call constructs the object. Later calls skip this and return the existing
        // instance.
        if (INSTANCE == null) {
            INSTANCE = new PassService();
        }
        return INSTANCE;
    }

    /**
     * Static and independent of getInstance: it uses neither INSTANCE nor mContext. It builds an
     * intent with the URI as its data and a "type" extra set to "cover", then starts it from the
     * given activity.
     */
    public static void updateSamsungPass(Activity activity) {
        sdkLog.i(TAG, "USP");
        Preconditions.checkArgument(activity != null, "activity is invalid");
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("samsungapps://ProductDetail/com.samsung.android.samsungpass"));
            intent.putExtra("type", "cover");
            // Picks one of two flag values depending on the SDK level. Level 12 or higher gets the
            // first value and anything lower gets the second.
            if (Build.VERSION.SDK_INT >= 12) {
                intent.addFlags(335544352);
            } else {
                intent.addFlags(335544320);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            sdkLog.e(TAG, "Exception : " + e.getMessage());
        }
    }

    @Deprecated
    public void activateLicense(ActivateLicenseListener listener) {
        sdkLog.i(TAG, "AL");
        Preconditions.checkArgument(listener != null, "ActivateLicenseListener is invalid");
        ProcessPass.activateLicense(mContext.get(), 5, listener);
    }

    /**
     * Accepts the type only if AuthenticatorType.contains recognises it. The type is stored in
     * ProcessPass with setAuthenticatorType before operation 35 starts, because svcAuthOperation
     * itself receives no type here: it gets the listener, a null JSON string and the caller's
     * wrapped bytes.
     */
    public void authenticate(String authenticatorType, AuthenticateListener listener, byte[] wrappedData) {
        sdkLog.i(TAG, "SA[35]");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "AuthenticatorType is invalid");
        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");
        // Logs only the size of the wrapped data, never its content. A null array logs "ln" and a
        // 128-byte array logs "l128", each after the authenticator type.
        sdkLog.i(TAG, authenticatorType + " : " + (wrappedData == null ? "ln" : "l" + wrappedData.length));
        ProcessPass.setAuthenticatorType(mContext.get(), authenticatorType);
        ProcessPass.svcAuthOperation(mContext.get(), 35, listener, null, wrappedData);
    }

    /**
     * Follows the same steps as authenticate(String, AuthenticateListener, byte[]), storing the
     * type first and passing no JSON, but it starts operation 38 instead of 35.
     */
    public void authenticateCmpSignature(String authenticatorType, AuthenticateListener listener, byte[] wrappedData) {
        sdkLog.i(TAG, "SA[38]");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "AuthenticatorType is invalid");
        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");
        sdkLog.i(TAG, authenticatorType + " : " + (wrappedData == null ? "ln" : "l" + wrappedData.length));
        ProcessPass.setAuthenticatorType(mContext.get(), authenticatorType);
        ProcessPass.svcAuthOperation(mContext.get(), 38, listener, null, wrappedData);
    }

    /**
     * Starts operation 33 with only the wrapped bytes, which may be null. Unlike the authenticate
     * methods, it does not record an authenticator type first.
     */
    public void bind(BindListener listener, byte[] wrappedData) {
        sdkLog.i(TAG, "SB[33]");
        Preconditions.checkArgument(listener != null, "BindListener is invalid");
        sdkLog.i(TAG, wrappedData == null ? "ln" : "l" + wrappedData.length);
        ProcessPass.svcAuthOperation(mContext.get(), 33, listener, null, wrappedData);
    }

    /**
     * Checks only the listener, then delegates. The outcome is reported through SAConfirmListener.
     */
    public void confirmSamsungAccount(SAConfirmListener listener) {
        sdkLog.i(TAG, "CSA");
        Preconditions.checkArgument(listener != null, "SAConfirmListener is invalid");
        ProcessPass.confirmSamsungAccount(mContext.get(), listener);
    }

    /**
     * Requires a certificate, but passes input and args through unchecked, so either may be null
     * when it reaches ProcessPass.continuousSign. The signed bytes come back directly as the
     * return value.
     */
    public byte[] continuousSign(byte[] input, X509Certificate cert, AuthenticateArgs args) {
        sdkLog.i(TAG, "CSI");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        return ProcessPass.continuousSign(mContext.get(), input, cert, args);
    }

    /**
     * Passes a null magic code to ProcessPass.deleteCertificate. The two-argument overload below
     * is the one that sends a caller-supplied code.
     */
    public boolean deleteCertificate(X509Certificate cert) {
        sdkLog.i(TAG, "DCERT");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        return ProcessPass.deleteCertificate(mContext.get(), cert, null);
    }

    /**
     * Does nothing except log a warning and return false. It never reaches ProcessPass, so callers
     * that need a real result must use the AuthenticateArgs overload.
     */
    public boolean discardSignPermission() {
        sdkLog.w(TAG, "discardSignPermission() is deprecated. Please use 'boolean discardSignPermission(AuthenticateArgs)' API instead.");
        return false;
    }

    /**
     * The filter is not checked and reaches ProcessPass.getCertificate as given, including null.
     */
    public List<SCertificate> getCertificate(CertificateUtil.CertificateFilter filter) {
        sdkLog.i(TAG, "GCERT");
        return ProcessPass.getCertificate(mContext.get(), filter);
    }

    public byte[] getChallenge() {
        sdkLog.i(TAG, "GC");
        return ProcessPass.generateChallenge(mContext.get());
    }

    public List<String> getEnabledAuthenticators() {
        sdkLog.i(TAG, "ESA");
        return ProcessPass.getEnabledAuthenticators(mContext.get());
    }

    public String getLatestSubjectDN() {
        sdkLog.i(TAG, "GLSubDN");
        return ProcessPass.getLatestSubjectDN(mContext.get());
    }

    public String getLibDigests() {
        sdkLog.i(TAG, "GLD");
        return ProcessPass.getLibDigests(mContext.get());
    }

    public byte[] getRValue(X509Certificate cert) {
        sdkLog.i(TAG, "GRV");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        return ProcessPass.getRValue(mContext.get(), cert);
    }

    /**
     * Converts the raw state from ProcessPass.getState with PassStatus.getStatus, so the returned
     * int is the mapped status rather than the raw value.
     */
    public int getState() {
        sdkLog.i(TAG, "GS");
        return PassStatus.getStatus(ProcessPass.getState(mContext.get()));
    }

    public List<String> getSupportedAuthenticators() {
        sdkLog.i(TAG, "GSA");
        return ProcessPass.getSupportedAuthenticators(mContext.get());
    }

    public int getVersion() {
        sdkLog.i(TAG, "GV");
        return ProcessPass.getVersion(mContext.get());
    }

    @Deprecated
    public boolean hasPassLicense() {
        sdkLog.i(TAG, "HPL");
        return ProcessPass.hasPassLicense(mContext.get());
    }

    /**
     * Returns 255 without calling ProcessPass when the version check against 20008 reports true.
     * Otherwise it returns whatever ProcessPass.initDSV returns.
     */
    public int initDSV() {
        sdkLog.i(TAG, "InitDSV");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20008)) {
            sdkLog.w(TAG, "fw not support api - need update");
            return 255;
        }
        return ProcessPass.initDSV(mContext.get());
    }

    /**
     * Any PassUnsupportedException thrown by ProcessPass.initialize passes straight through to the
     * caller.
     */
    public void initialize() throws PassUnsupportedException {
        sdkLog.i(TAG, "INIT");
        ProcessPass.initialize(mContext.get());
    }

    /**
     * Validates the type, then fetches the whole enabled list on every call and tests it with
     * List.contains. The answer is true only if the exact string appears in that list.
     */
    public boolean isEnabledAuthenticator(String authenticatorType) {
        sdkLog.i(TAG, "IEA");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");
        return ProcessPass.getEnabledAuthenticators(mContext.get()).contains(authenticatorType);
    }

    /**
     * Works like isEnabledAuthenticator, but tests membership in the supported list instead of the
     * enabled one.
     */
    public boolean isSupportedAuthenticator(String authenticatorType) {
        sdkLog.i(TAG, "ISA");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");
        return ProcessPass.getSupportedAuthenticators(mContext.get()).contains(authenticatorType);
    }

    /**
     * algorithm, refNumber and scepUrl must each be non-null and non-empty, otherwise
     * checkArgument fails. authCode and validityPeriod are forwarded unchecked, and the magic code
     * is fixed to null.
     */
    public void issueCertificate(CmpIssueCertListener listener, String algorithm, String refNumber, String authCode, int validityPeriod, String scepUrl) {
        sdkLog.i(TAG, "ICERT");
        Preconditions.checkArgument(listener != null, "CmpIssueCertListener is invalid");
        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");
        Preconditions.checkArgument(refNumber != null && refNumber.length() != 0, "refNumber is invalid");
        Preconditions.checkArgument(scepUrl != null && scepUrl.length() != 0, "caAddress is invalid");
        ProcessPass.issueCertificate(mContext.get(), listener, algorithm, refNumber, authCode, validityPeriod, scepUrl, null);
    }

    /**
     * The signed data must be non-empty and the OCSP address non-blank. dataType and
     * additionalData are forwarded unchecked, and additionalData may be null.
     */
    public void ocspVerify(CmpOcspVerifyListener listener, byte[] p7SignedData, int dataType, String ocspAddress, OcspAdditionalData additionalData) {
        sdkLog.i(TAG, "OV");
        Preconditions.checkArgument(listener != null, "CmpOcspVerifyListener is invalid");
        Preconditions.checkArgument(p7SignedData != null && p7SignedData.length != 0, "p7SignedData is invalid");
        Preconditions.checkArgument(ocspAddress != null && ocspAddress.length() != 0, "ocspAddress is invalid");
        ProcessPass.ocspVerify(mContext.get(), listener, p7SignedData, dataType, ocspAddress, additionalData);
    }

    /**
     * When the version check against 20008 reports true, the listener is called at once on the
     * caller's thread with 255 and null, before this method returns. Otherwise ProcessPass opens
     * the view and reports results later through the same listener.
     */
    public void openDSVInputView(DSVRawDataListener listener, AuthenticateArgs args) {
        sdkLog.i(TAG, "ODIV");
        Preconditions.checkArgument(listener != null, "DSVRawDataListener is invalid");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20008)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
        } else {
            ProcessPass.openDSVInputView(mContext.get(), listener, args);
        }
    }

    /**
     * Only the certificate is required. The input is forwarded as is, with no authenticator name
     * (null) and detached signing set to false.
     */
    public byte[] p7Sign(byte[] input, X509Certificate cert) {
        sdkLog.i(TAG, "P7S-C");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        return ProcessPass.p7Sign(mContext.get(), input, cert, null, false);
    }

    /**
     * Sends a null second argument, whereas the two-argument overload forwards caller-supplied
     * extra verification data.
     */
    public byte[] p7Verify(byte[] p7SignedData) {
        sdkLog.i(TAG, "P7V");
        Preconditions.checkArgument(p7SignedData != null, "p7SignedData is invalid");
        return ProcessPass.p7Verify(mContext.get(), p7SignedData, null);
    }

    /**
     * The args are serialized with toJson and sent as the JSON string for operation 34, with no
     * wrapped bytes. The result arrives through the listener.
     */
    public void prepareForAuthenticate(AuthenticateArgs args, PrepareForAuthenticateListener listener) {
        sdkLog.i(TAG, "SA[34]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForAuthenticateListener is invalid");
        ProcessPass.svcAuthOperation(mContext.get(), 34, listener, args.toJson(), null);
    }

    /**
     * Same shape as prepareForAuthenticate(AuthenticateArgs, …) but starts operation 32. The args
     * travel only as JSON.
     */
    public void prepareForBind(AuthenticateArgs args, PrepareForBindListener listener) {
        sdkLog.i(TAG, "SB[32]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForBindListener is invalid");
        ProcessPass.svcAuthOperation(mContext.get(), 32, listener, args.toJson(), null);
    }

    /**
     * Gated on the version check against 20009. On failure the single-argument onFinished(255) is
     * called and the method returns early, otherwise operation 8226 starts with the args JSON.
     */
    public void prepareForTidAppAuth(TidAppAuthArgs args, PrepareForAuthenticateListener listener) {
        sdkLog.i(TAG, "TID[8226]");
        Preconditions.checkArgument(args != null, "TidAppAuthArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForAuthenticateListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20009)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255);
            return;
        }
        ProcessPass.svcAuthOperation(mContext.get(), 8226, listener, args.toJson(), null);
    }

    /**
     * Starts operation 36 with the args JSON and no wrapped bytes.
     */
    public void prepareForUnbind(AuthenticateArgs args, PrepareForUnbindListener listener) {
        sdkLog.i(TAG, "SU[36]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForUnbindListener is invalid");
        ProcessPass.svcAuthOperation(mContext.get(), 36, listener, args.toJson(), null);
    }

    /**
     * Accepts only types recognised by AuthenticatorType.contains, then delegates. Nothing is
     * returned to the caller.
     */
    public void registerAuthenticator(String authenticatorType) {
        sdkLog.i(TAG, "RA");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "authenticatorType is invalid");
        ProcessPass.registerAuthenticator(mContext.get(), authenticatorType);
    }

    /**
     * Applies the same argument rules as issueCertificate without a magic code: non-empty
     * algorithm, refNumber and scepUrl. It sends a null magic code as well.
     */
    public void reissueCertificate(CmpReissueCertListener listener, String algorithm, String refNumber, String authCode, int validityPeriod, String scepUrl) {
        sdkLog.i(TAG, "RICERT");
        Preconditions.checkArgument(listener != null, "CmpReissueCertListener is invalid");
        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");
        Preconditions.checkArgument(refNumber != null && refNumber.length() != 0, "refNumber is invalid");
        Preconditions.checkArgument(scepUrl != null && scepUrl.length() != 0, "caAddress is invalid");
        ProcessPass.reissueCertificate(mContext.get(), listener, algorithm, refNumber, authCode, validityPeriod, scepUrl, null);
    }

    /**
     * reason is forwarded without a range check. The magic code is null here, while the
     * five-argument overload requires a non-empty one.
     */
    public void revokeCertificate(CmpRevokeCertListener listener, X509Certificate cert, int reason, String scepUrl) {
        sdkLog.i(TAG, "RVCERT-N");
        Preconditions.checkArgument(listener != null, "CmpRevokeCertListener is invalid");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        Preconditions.checkArgument(scepUrl != null && scepUrl.length() != 0, "caAddress is invalid");
        ProcessPass.revokeCertificate(mContext.get(), listener, cert, reason, scepUrl, null);
    }

    /**
     * Rejects null or zero-length input, which p7Sign does not do. A SignatureException from
     * ProcessPass.sign reaches the caller, and args are passed as null.
     */
    public byte[] sign(byte[] input) throws SignatureException {
        sdkLog.i(TAG, "SI");
        Preconditions.checkArgument(input != null && input.length != 0, "input is invalid");
        return ProcessPass.sign(mContext.get(), input, null);
    }

    /**
     * Gated on the version check against 20002, and on failure calls onFinished(255, null). The
     * authenticator type and wrapped bytes both come from args: the type is stored through
     * setAuthenticatorType, then operation 4099 receives both the args JSON and
     * args.getWrappedData().
     */
    public void simpleLogInAuthenticate(SimpleLogInAuthArgs args, SimpleLogInListener listener) {
        sdkLog.i(TAG, "AC[4099]");
        Preconditions.checkArgument(args != null, "SimpleLogInAuthArgs is invalid");
        Preconditions.checkArgument(listener != null, "SimpleLogInListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20002)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        sdkLog.i(TAG, args.getAuthenticator() + " : " + (args.getWrappedData() == null ? "ln" : "l" + args.getWrappedData().length));
        ProcessPass.setAuthenticatorType(mContext.get(), args.getAuthenticator());
        ProcessPass.svcAuthOperation(mContext.get(), 4099, listener, args.toJson(), args.getWrappedData());
    }

    /**
     * Gated on 20002 like simpleLogInAuthenticate. On failure the three-argument listener receives
     * 255, 0 and 0L. Otherwise operation 4098 starts with the args JSON and no wrapped bytes.
     */
    public void simpleLogInTransaction(SimpleLogInTransactionArgs args, SimpleLogInTransactionListener listener) {
        sdkLog.i(TAG, "AC[4098]");
        Preconditions.checkArgument(args != null, "SimpleLogInTransactionArgs is invalid");
        Preconditions.checkArgument(listener != null, "SimpleLogInTransactionListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20002)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, 0, 0L);
        } else {
            ProcessPass.svcAuthOperation(mContext.get(), 4098, listener, args.toJson(), null);
        }
    }

    /**
     * Gated on 20009. The authenticator type comes from args and is stored before operation 8227
     * starts. That call carries the args JSON together with the separately supplied wrapped bytes.
     */
    public void tidAppAuthenticate(TidAppAuthArgs args, TidAuthListener listener, byte[] wrappedData) {
        sdkLog.i(TAG, "TID[8227]");
        Preconditions.checkArgument(args != null, "TidAppAuthArgs is invalid");
        Preconditions.checkArgument(listener != null, "TidAuthListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20009)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        sdkLog.i(TAG, args.getAuthenticator() + " : " + (wrappedData == null ? "ln" : "l" + wrappedData.length));
        ProcessPass.setAuthenticatorType(mContext.get(), args.getAuthenticator());
        ProcessPass.svcAuthOperation(mContext.get(), 8227, listener, args.toJson(), wrappedData);
    }

    /**
     * Starts operation 37 with the wrapped bytes only. No authenticator type is stored and no JSON
     * is sent.
     */
    public void unbind(UnbindListener listener, byte[] wrappedData) {
        sdkLog.i(TAG, "SU[37]");
        Preconditions.checkArgument(listener != null, "UnbindListener is invalid");
        sdkLog.i(TAG, wrappedData == null ? "ln" : "l" + wrappedData.length);
        ProcessPass.svcAuthOperation(mContext.get(), 37, listener, null, wrappedData);
    }

    /**
     * algorithm and scepUrl must be non-empty and cert non-null. The magic code is fixed to null,
     * and the five-argument overload is the one that supplies it.
     */
    public void updateCertificate(CmpUpdateCertListener listener, String algorithm, X509Certificate cert, String scepUrl) {
        sdkLog.i(TAG, "UCERT");
        Preconditions.checkArgument(listener != null, "CmpUpdateCertListener is invalid");
        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        Preconditions.checkArgument(scepUrl != null && scepUrl.length() != 0, "caAddress is invalid");
        ProcessPass.updateCertificate(mContext.get(), listener, algorithm, cert, scepUrl, null);
    }

    /**
     * args are forwarded unchecked, so a null AuthenticateArgs reaches
     * ProcessPass.discardSignPermission unchanged.
     */
    public boolean discardSignPermission(AuthenticateArgs args) {
        sdkLog.i(TAG, "DSP-A");
        return ProcessPass.discardSignPermission(mContext.get(), args);
    }

    /**
     * The magic code is rejected only when it is null, so a zero-length array passes. The issue,
     * reissue, revoke and update overloads instead also require a non-zero length.
     */
    public boolean deleteCertificate(X509Certificate cert, byte[] magicCode) {
        sdkLog.i(TAG, "DCERT-M");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        Preconditions.checkArgument(magicCode != null, "magicCode is invalid");
        return ProcessPass.deleteCertificate(mContext.get(), cert, magicCode);
    }

    /**
     * Identical to p7Sign(byte[], X509Certificate) except that the caller chooses the detached
     * flag instead of it being fixed to false.
     */
    public byte[] p7Sign(byte[] input, X509Certificate cert, boolean detachedSign) {
        sdkLog.i(TAG, "P7S-D");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        return ProcessPass.p7Sign(mContext.get(), input, cert, null, detachedSign);
    }

    /**
     * Only the signed data is checked. p7VerifyAFData may be null, in which case the call matches
     * the one-argument overload.
     */
    public byte[] p7Verify(byte[] p7SignedData, byte[] p7VerifyAFData) {
        sdkLog.i(TAG, "P7V");
        Preconditions.checkArgument(p7SignedData != null, "p7SignedData is invalid");
        return ProcessPass.p7Verify(mContext.get(), p7SignedData, p7VerifyAFData);
    }

    /**
     * Applies the same non-empty rule on input as sign(byte[]), but forwards the caller's args
     * instead of null.
     */
    public byte[] sign(byte[] input, AuthenticateArgs args) throws SignatureException {
        sdkLog.i(TAG, "SI-A");
        Preconditions.checkArgument(input != null && input.length != 0, "input is invalid");
        return ProcessPass.sign(mContext.get(), input, args);
    }

    /**
     * Gated on the version check against 20004, with onFinished(255, null) on failure. It starts
     * operation 39 with the args JSON and no wrapped bytes, unlike bind(BindListener, byte[]),
     * which sends only bytes.
     */
    public void bind(AuthenticateArgs args, BindListener listener) {
        sdkLog.i(TAG, "SB[39]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "BindListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        ProcessPass.svcAuthOperation(mContext.get(), 39, listener, args.toJson(), null);
    }

    /**
     * Gated on 20004. It starts operation 41 with the args JSON and no wrapped bytes.
     */
    public void unbind(AuthenticateArgs args, UnbindListener listener) {
        sdkLog.i(TAG, "SU[41]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "UnbindListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        ProcessPass.svcAuthOperation(mContext.get(), 41, listener, args.toJson(), null);
    }

    /**
     * Adds a required non-empty magic code to the checks of the four-argument revokeCertificate
     * and forwards it instead of null.
     */
    public void revokeCertificate(CmpRevokeCertListener listener, X509Certificate cert, int reason, String scepUrl, byte[] magicCode) {
        sdkLog.i(TAG, "RVCERT-NM");
        Preconditions.checkArgument(listener != null, "CmpRevokeCertListener is invalid");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        Preconditions.checkArgument(scepUrl != null && scepUrl.length() != 0, "caAddress is invalid");
        Preconditions.checkArgument(magicCode != null && magicCode.length != 0, "magicCode is invalid");
        ProcessPass.revokeCertificate(mContext.get(), listener, cert, reason, scepUrl, magicCode);
    }

    /**
     * Gated on 20004 before starting operation 40 with the args JSON. Unlike the String-typed
     * authenticate overloads, it does not call setAuthenticatorType first.
     */
    public void authenticate(AuthenticateArgs args, AuthenticateListener listener) {
        sdkLog.i(TAG, "SA[40]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        ProcessPass.svcAuthOperation(mContext.get(), 40, listener, args.toJson(), null);
    }

    /**
     * Uses the same checks as the six-argument issueCertificate plus a non-empty magic code, which
     * is passed on in place of null.
     */
    public void issueCertificate(CmpIssueCertListener listener, String algorithm, String refNumber, String authCode, int validityPeriod, String scepUrl, byte[] magicCode) {
        sdkLog.i(TAG, "ICERT-M");
        Preconditions.checkArgument(listener != null, "CmpIssueCertListener is invalid");
        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");
        Preconditions.checkArgument(refNumber != null && refNumber.length() != 0, "refNumber is invalid");
        Preconditions.checkArgument(scepUrl != null && scepUrl.length() != 0, "caAddress is invalid");
        Preconditions.checkArgument(magicCode != null && magicCode.length != 0, "magicCode is invalid");
        ProcessPass.issueCertificate(mContext.get(), listener, algorithm, refNumber, authCode, validityPeriod, scepUrl, magicCode);
    }

    /**
     * Signs by authenticator name instead of by certificate: cert is sent as null. The name is
     * checked only for null, not against AuthenticatorType.contains, and detached signing stays
     * false.
     */
    public byte[] p7Sign(byte[] input, String authenticator) {
        sdkLog.i(TAG, "P7S-A");
        Preconditions.checkArgument(authenticator != null, "authenticator is invalid");
        return ProcessPass.p7Sign(mContext.get(), input, null, authenticator, false);
    }

    /**
     * TextUtils.isEmpty rejects both null and "" for the channel id and secret. The method is
     * gated on 20010, with the single-argument onFinished(255) on failure. The channel credentials
     * and args are combined through ChannelAuthenticateArgs into one JSON string for operation
     * 12290.
     */
    public void prepareForAuthenticate(String channelId, String channelSecret, AuthenticateArgs args, PrepareForAuthenticateListener listener) {
        sdkLog.i(TAG, "SA[12290]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(!TextUtils.isEmpty(channelId), "channelId is invalid");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelSecret), "channelSecret is invalid");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForAuthenticateListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20010)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255);
            return;
        }
        ChannelAuthenticateArgs channelAuthArgs = ChannelAuthenticateArgs.newBuilder(channelId, channelSecret, args).build();
        ProcessPass.svcAuthOperation(mContext.get(), 12290, listener, channelAuthArgs.toJson(), null);
    }

    /**
     * Same flow as the channel prepareForAuthenticate: non-empty id and secret, the 20010 gate,
     * then the combined ChannelAuthenticateArgs JSON. It starts operation 12288 instead.
     */
    public void prepareForBind(String channelId, String channelSecret, AuthenticateArgs args, PrepareForBindListener listener) {
        sdkLog.i(TAG, "SB[12288]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(!TextUtils.isEmpty(channelId), "channelId is invalid");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelSecret), "channelSecret is invalid");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "BindListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20010)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255);
            return;
        }
        ChannelAuthenticateArgs channelAuthArgs = ChannelAuthenticateArgs.newBuilder(channelId, channelSecret, args).build();
        ProcessPass.svcAuthOperation(mContext.get(), 12288, listener, channelAuthArgs.toJson(), null);
    }

    /**
     * Same channel flow as above, ending in operation 12292.
     */
    public void prepareForUnbind(String channelId, String channelSecret, AuthenticateArgs args, PrepareForUnbindListener listener) {
        sdkLog.i(TAG, "SU[12292]" + AuthenticatorType.integerValueOf(args.getAuthenticator()));
        Preconditions.checkArgument(!TextUtils.isEmpty(channelId), "channelId is invalid");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelSecret), "channelSecret is invalid");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForUnbindListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20010)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255);
            return;
        }
        ChannelAuthenticateArgs channelAuthArgs = ChannelAuthenticateArgs.newBuilder(channelId, channelSecret, args).build();
        ProcessPass.svcAuthOperation(mContext.get(), 12292, listener, channelAuthArgs.toJson(), null);
    }

    /**
     * Same checks as the six-argument reissueCertificate plus a required non-empty magic code,
     * which is forwarded instead of null.
     */
    public void reissueCertificate(CmpReissueCertListener listener, String algorithm, String refNumber, String authCode, int validityPeriod, String scepUrl, byte[] magicCode) {
        sdkLog.i(TAG, "RICERT-M");
        Preconditions.checkArgument(listener != null, "CmpReissueCertListener is invalid");
        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");
        Preconditions.checkArgument(refNumber != null && refNumber.length() != 0, "refNumber is invalid");
        Preconditions.checkArgument(scepUrl != null && scepUrl.length() != 0, "caAddress is invalid");
        Preconditions.checkArgument(magicCode != null && magicCode.length != 0, "magicCode is invalid");
        ProcessPass.reissueCertificate(mContext.get(), listener, algorithm, refNumber, authCode, validityPeriod, scepUrl, magicCode);
    }

    /**
     * Same checks as the four-argument updateCertificate plus a non-empty magic code, which is
     * passed on.
     */
    public void updateCertificate(CmpUpdateCertListener listener, String algorithm, X509Certificate cert, String scepUrl, byte[] magicCode) {
        sdkLog.i(TAG, "UCERT-M");
        Preconditions.checkArgument(listener != null, "CmpUpdateCertListener is invalid");
        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");
        Preconditions.checkArgument(cert != null, "certificate is invalid");
        Preconditions.checkArgument(scepUrl != null && scepUrl.length() != 0, "caAddress is invalid");
        Preconditions.checkArgument(magicCode != null && magicCode.length != 0, "magicCode is invalid");
        ProcessPass.updateCertificate(mContext.get(), listener, algorithm, cert, scepUrl, magicCode);
    }

    /**
     * Additionally requires a non-null package name. It then applies the same 20008 gate and the
     * same ProcessPass.openDSVInputView call with listener and args as the two-argument overload.
     */
    public void openDSVInputView(DSVRawDataListener listener, AuthenticateArgs args, String packageName) {
        sdkLog.i(TAG, "ODIV");
        Preconditions.checkArgument(listener != null, "DSVRawDataListener is invalid");
        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");
        Preconditions.checkArgument(packageName != null, "Package name is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20008)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        ProcessPass.openDSVInputView(mContext.get(), listener, args);
    }

    /**
     * The ChannelAuthenticateArgs builder gets null args, so the JSON carries only the channel
     * credentials. The caller's wrapped bytes go to operation 12289 alongside it, after the 20010
     * gate.
     */
    public void bind(String channelId, String channelSecret, BindListener listener, byte[] wrappedData) {
        sdkLog.i(TAG, "SB[12289]");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelId), "channelId is invalid");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelSecret), "channelSecret is invalid");
        Preconditions.checkArgument(listener != null, "BindListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20010)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        ChannelAuthenticateArgs channelAuthArgs = ChannelAuthenticateArgs.newBuilder(channelId, channelSecret, null).build();
        sdkLog.i(TAG, wrappedData == null ? "ln" : "l" + wrappedData.length);
        ProcessPass.svcAuthOperation(mContext.get(), 12289, listener, channelAuthArgs.toJson(), wrappedData);
    }

    /**
     * Mirrors the channel bind: credentials-only JSON from a builder given null args, plus wrapped
     * bytes, sent to operation 12293 when the 20010 gate passes.
     */
    public void unbind(String channelId, String channelSecret, UnbindListener listener, byte[] wrappedData) {
        sdkLog.i(TAG, "SU[12293]");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelId), "channelId is invalid");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelSecret), "channelSecret is invalid");
        Preconditions.checkArgument(listener != null, "UnbindListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20010)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        ChannelAuthenticateArgs channelAuthArgs = ChannelAuthenticateArgs.newBuilder(channelId, channelSecret, null).build();
        sdkLog.i(TAG, wrappedData == null ? "ln" : "l" + wrappedData.length);
        ProcessPass.svcAuthOperation(mContext.get(), 12293, listener, channelAuthArgs.toJson(), wrappedData);
    }

    /**
     * Checks the channel credentials, the authenticator type and the listener, then applies the
     * 20010 gate. The type is stored with setAuthenticatorType before operation 12291 starts,
     * because the credentials-only JSON built from null args does not carry it.
     */
    public void authenticate(String channelId, String channelSecret, String authenticatorType, AuthenticateListener listener, byte[] wrappedData) {
        sdkLog.i(TAG, "SA[12291]");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelId), "channelId is invalid");
        Preconditions.checkArgument(!TextUtils.isEmpty(channelSecret), "channelSecret is invalid");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "AuthenticatorType is invalid");
        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");
        if (AuthFwVersion.isNotSupportVersion(mContext.get(), 20010)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }
        sdkLog.i(TAG, authenticatorType + " : " + (wrappedData == null ? "ln" : "l" + wrappedData.length));
        ChannelAuthenticateArgs channelAuthArgs = ChannelAuthenticateArgs.newBuilder(channelId, channelSecret, null).build();
        ProcessPass.setAuthenticatorType(mContext.get(), authenticatorType);
        ProcessPass.svcAuthOperation(mContext.get(), 12291, listener, channelAuthArgs.toJson(), wrappedData);
    }
}
