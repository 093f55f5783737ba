package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.OcspAdditionalData;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.common.utils.Encoding;
import com.samsung.android.authfw.pass.sdk.callback.ActivateLicenseCallback;
import com.samsung.android.authfw.pass.sdk.callback.ActivityOperationCallback;
import com.samsung.android.authfw.pass.sdk.callback.CertificateCallback;
import com.samsung.android.authfw.pass.sdk.callback.DSVRawDataCallback;
import com.samsung.android.authfw.pass.sdk.callback.SvcAuthenticationCallback;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.DSVRawDataListener;
import com.samsung.android.authfw.pass.sdk.operation.SCertificate;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.CertificateUtil;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process pass
 * 
 */
public class ProcessPass {
    private static final String TAG = ProcessPass.class.getSimpleName();

    /**
     * Limit for sending data inline; larger payloads go through a file descriptor. 900 * 1024 =
     * 921,600 bytes.
     */
    private static final int PARAMETER_SIZE_THRESHOLD = 900 * 1024; // 900kb
    /**
     * Upper bound for p7Sign and p7Verify payloads. Above 5 * 1024 * 1024 = 5,242,880 bytes they
     * return null without calling the service.
     */
    private static final int LARGE_DATA_SIZE_THRESHOLD = 5 * 1024 * 1024; // 5 MB

    /**
     * Initialize pass lib.
     *
     * @param context Application context.
     * @throws PassUnsupportedException Library support information
     */
    public static void initialize(Context context) throws PassUnsupportedException {
        PassConnector connector = PassConnector.getInstance();
        connector.start(context);
        // getVersion makes a second service call; if it fails, the log shows -1 and initialization
        // still completes.
        sdkLog.i(TAG,
                "Start pass service {" + getVersion(context) + ", 2.0.68}");
    }

    /**
     * Get state to pass service. In state, you can check whether pass service is normal or not.
     *
     * @param context  Application context.
     * @return Code state.
     */
    public static long getState(Context context) {
        try {
            return PassConnector.getInstance().getPass(context).getState();
        } catch (RemoteException e) {
            sdkLog.e(TAG, "RemoteException : " + e.getMessage());
        }
        // Returned on RemoteException; equals Integer.MIN_VALUE. Callers pass the result to
        // PassStatus.isActivated, which decides what it means.
        return -2147483648L;
    }

    /**
     * Return version of pass service.
     *
     * @param context  Application context.
     * @return version
     */
    public static int getVersion(Context context) {
        // Stays -1 when the call fails, so version checks such as "< 20004" treat an unreachable
        // service like an old one.
        int version = -1;
        try {
            version = PassConnector.getInstance().getPass(context).getPassVersion();
        } catch (RemoteException e) {
            sdkLog.e(TAG, "RemoteException : " + e.getMessage());
        }
        return version;
    }
    
    /**
     * Returns lib hash.
     * 
     * @param context   Application context.
     * @return JSON String of lib hash.
     */
    public static String getLibDigests(Context context) {
        String libDigest = null;
        try {
            libDigest = PassConnector.getInstance().getPass(context).getStringAux("LibDigests");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return libDigest;
    }

    /**
     * Starts workflow using Pass service.
     *
     * @param context Application context.
     * @param passListener callback with end-result of the workflow.
     */
    public static void confirmSamsungAccount(Context context, final Object passListener) {
        try {
            // The same code, 4, goes to the callback and to startPassActivity; keep the two equal.
            IPassListener listener = new ActivityOperationCallback(
                    context, 4, passListener);
            PassConnector.getInstance().getPass(context).startPassActivity(
                    4, null, listener);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Starts workflow using Pass service.
     *
     * @param context Application context.
     * @param authenticatorType type to show authenticator list.
     */
    public static void registerAuthenticator(Context context, String authenticatorType) {
        // The result is only logged; callers get no outcome from this method.
        IPassListener listener = new IPassListener.Stub() {
            @Override
            public void onResult(String bundle) {
                sdkLog.w(TAG, "ras result");
            }
        };

        // Services older than 20004 do not accept "None", so a concrete type is chosen here
        // instead.
        if ("None".equals(authenticatorType)) {
            int version = getVersion(context);
            if (version < 20004) {
                sdkLog.w(TAG, "Not support - AuthenticatorType.NONE");
                List<String> supportedATList = getSupportedAuthenticators(context);
                List<String> enabledATList = getEnabledAuthenticators(context);
                // first supported authenticator that is not yet enabled, otherwise fingerprint
                String chosenAT = "Fingerprint";
                for (String supportedAT : supportedATList) {
                    if (!enabledATList.contains(supportedAT)) {
                        chosenAT = supportedAT;
                        break;
                    }
                }
                authenticatorType = chosenAT;
            }
        }

        try {
            PassConnector.getInstance().getPass(context).startPassActivity(
                    0, authenticatorType, listener);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Sign some data.
     *
     * @param context Application context.
     * @param data the data to be signed.
     * @param extraArg Extra arguments for authentication.
     * @throws SignatureException Signing exception
     * @return signed data.
     */
    public static byte[] sign(Context context, byte[] data, AuthenticateArgs extraArg) throws SignatureException {
        // An inactive service yields null, not an exception. SignatureException is thrown only
        // when the service call fails or returns null or empty bytes.
        if (!PassStatus.isActivated(getState(context))) {
            sdkLog.w(TAG, "Pass service is not activated");
            return null;
        }

        byte[] signed = null;
        try {
            signed = PassConnector.getInstance().getPass(context).signEx(data, extraArg == null ? null : extraArg.toJson());
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        if (signed == null || signed.length == 0)
            throw new SignatureException();
        return signed;
    }

    /**
     * Returns certificates that match the filter.
     *
     * @param context Application context.
     * @param filter The certificate filter.
     * @return certificates.
     */
    public static List<SCertificate> getCertificate(Context context, CertificateUtil.CertificateFilter filter) {
        List<String> encodedCertInfoList = null;
        try {
            encodedCertInfoList = PassConnector.getInstance().getPass(context).getCertificates();
        } catch (RemoteException e) {
            sdkLog.e(TAG, "get cert error");
            return new ArrayList<>();
        }
        if (encodedCertInfoList == null || encodedCertInfoList.size() == 0) {
            sdkLog.d(TAG, "cert num error");
            return new ArrayList<>();
        }

        // create certificate list
        List<SCertificate> sCertificateList = new ArrayList<>();
        for (String encodedCertInfo : encodedCertInfoList) {
            // Each entry is colon-separated: index 0 is the Base64 X.509 certificate, index 1 the
            // Base64 authenticator data, index 2 the authenticator type.
            String[] certInfoArray = encodedCertInfo.split(":");
            // Certificate
            try {
                // Entries whose certificate fails to parse are skipped, and the remaining ones are
                // still returned.
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                X509Certificate x509Cert = (X509Certificate) factory
                        .generateCertificate(new ByteArrayInputStream(Encoding.Base64.decode(certInfoArray[0])));

                // certificate additional info
                byte[] authenticatorData = Encoding.Base64.decode(certInfoArray[1]);

                // SCertificate
                SCertificate sCertificate = new SCertificate(x509Cert, authenticatorData);
                if (certInfoArray[2] != null)
                    sCertificate.setAuthenticatorType(certInfoArray[2]);
                sCertificateList.add(sCertificate);
            } catch (CertificateException e) {
                sdkLog.e(TAG, "Certificate exception");
            }
        }

        // filter
        if (filter == null)
            return sCertificateList;

        // Filters run one after another on a narrowing list, so a certificate must pass every
        // filter that is set. An unset filter (null DN, CA 0, null or empty type list, validity
        // off) lets everything through.
        List<SCertificate> filteredList = sCertificateList;
        if (filter.getDn() != null) {
            List<SCertificate> dnList = new ArrayList<>();
            for (SCertificate cert : filteredList) {
                // Substring match on the subject DN string, so a filter "CN=ab" also matches
                // "CN=abc".
                if (cert.getCertificate().getSubjectDN().getName().contains(filter.getDn()))
                    dnList.add(cert);
            }
            filteredList = dnList;
        }

        if (filter.getCa() != 0) {
            List<SCertificate> caList = new ArrayList<>();
            for (SCertificate cert : filteredList) {
                int pki = CertificateUtil.getCaCode(cert.getCertificate());
                // Bitmask match where any shared bit is enough. Example: filter 0x3 keeps
                // certificates whose code is 0x1 or 0x2.
                if ((pki & filter.getCa()) > 0)
                    caList.add(cert);
            }
            filteredList = caList;
        }
        
        if (filter.getAuthenticatorTypeList() != null && filter.getAuthenticatorTypeList().size() != 0) {
            List<SCertificate> typeList = new ArrayList<>();
            for (SCertificate cert : filteredList) {
                String authenticatorType = cert.getAuthenticatorType();
                if (filter.getAuthenticatorTypeList().contains(authenticatorType))
                    typeList.add(cert);
            }
            filteredList = typeList;
        }
        
        // Checked against the current time; both expired and not-yet-valid certificates are
        // dropped.
        if (filter.getValidityCheck()) {
            List<SCertificate> validList = new ArrayList<>();
            for (SCertificate cert : filteredList) {
                try {
                    cert.getCertificate().checkValidity();
                    validList.add(cert);
                } catch (CertificateNotYetValidException | CertificateExpiredException e) {
                    continue;
                }
            }
            filteredList = validList;
        }
        return filteredList;
    }

    /**
     * Discards the sign permission for the given arguments.
     *
     * @param context Application context.
     * @param extraArg Extra arguments for authentication.
     * @return result of discard.
     */
    public static boolean discardSignPermission(Context context, AuthenticateArgs extraArg) {
        boolean ret = false;
        try {
            // extraArg is required; a null value ends in the catch below, and the method returns
            // false.
            ret = PassConnector.getInstance().getPass(context).discardSignPermissionEx(extraArg.toJson());
        } catch (Exception e) {
            sdkLog.getStackTraceString(e);
        }
        return ret;
    }

    /**
     * Signs data with the given certificate during continuous authentication.
     *
     * @param context Application context.
     * @param in the data to be signed.
     * @param certificate Signing certificate.
     * @param extraArg Extra arguments for authentication.
     * @return the signed data.
     */
    public static byte[] continuousSign(Context context, byte[] in, Certificate certificate, AuthenticateArgs extraArg) {
        byte[] sign = null;
        try {
            // The algorithm is fixed and the caller cannot choose it. Returns null when the call
            // fails or the certificate cannot be encoded.
            sign = PassConnector.getInstance().getPass(context).continuousSign(
                "SHA256withRSA", in, certificate.getEncoded(), extraArg == null ? null : extraArg.toJson());
        } catch (RemoteException e) {
            sdkLog.getStackTraceString(e);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        }
        return sign;
    }

    /**
     * Generate challenge
     *
     * @param context Application context.
     * @return challenge.
     */
    public static byte[] generateChallenge(Context context) {
        byte[] nonce = null;
        try {
            nonce = PassConnector.getInstance().getPass(context).generateChallenge();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        // An empty challenge is turned into null, so callers only need one null check.
        if (nonce == null || nonce.length == 0) {
            return null;
        }

        return nonce;
    }

    /**
     * Initialize DSV.
     *
     * @param context Application context.
     * @return result code(Status code of DSV)
     */
    public static int initDSV(Context context) {
        // 255 is what callers see when the service call fails.
        int result = 255;
        try {
            result = PassConnector.getInstance().getPass(context).initDSV();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Open DSV input view
     *
     * @param context Application context.
     * @param rawDataListener  callback with end-result of the workflow.
     * @param parameter Arguments for the DSV input view
     */
    public static void openDSVInputView(Context context, DSVRawDataListener rawDataListener,
                                        AuthenticateArgs parameter) {
        DSVRawDataCallback DSVRawDataCallback = new DSVRawDataCallback(context, rawDataListener);
        try {
            PassConnector.getInstance().getPass(context).openDSVInputView(DSVRawDataCallback, parameter.toJson(),
                    null);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }
    /**
     * Get RValue
     *
     * @param context     Application context.
     * @param certificate Signing certificate.
     * @return the R value, or null on failure.
     */
    public static byte[] getRValue(Context context, X509Certificate certificate) {
        try {
            return PassConnector.getInstance().getPass(context).getRValue(certificate.getEncoded());
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Returns the latest subject DN reported by the Pass service, or null on failure.
     *
     * @param context Application context.
     * @return latest subject DN
     */
    public static String getLatestSubjectDN(Context context) {
        String value = null;

        try {
            value = PassConnector.getInstance().getPass(context).getStringAux("LatestSubjectDN");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return value;
    }

    /**
     * Runs a Samsung Pass authentication operation.
     * Activates the license first if the service version requires it.
     *
     * @param context               Application context.
     * @param requestCode           Request code of the operation.
     * @param svcAuthResultListener Callback that delivers the result of the operation.
     * @param svcAuthArgs           Arguments of the operation.
     * @param resultChallenge       Challenge passed to the operation.
     */
    public static void svcAuthOperation(Context context, final int requestCode, final Object svcAuthResultListener,
                                        final String svcAuthArgs, final byte[] resultChallenge) {
        final IPassListener svcAuthListener = new SvcAuthenticationCallback(context, requestCode, svcAuthResultListener);

        // When the service is not activated, the caller still gets exactly one result, code 255,
        // delivered synchronously through the same callback rather than as an exception.
        if (!PassStatus.isActivated(getState(context))) {
            sdkLog.w(TAG, "Pass service is not activated");
            try {
                svcAuthListener.onResult(ResultDataArgs.newBuilder(requestCode,
                        255).build().toJson());
            } catch (RemoteException e) {
                sdkLog.e(TAG, "RemoteException : " + e.getMessage());
            }
            return;
        }

    	// Services older than 20010 need the license held before this operation. getVersion
    	// returns -1 on failure, so a failed lookup also takes this path. Key 5 is the same one
    	// hasPassLicense checks.
    	if (getVersion(context) < 20010 && 
                !hasPassLicense(context)) {
            // The operation runs only after activation reports 0; any other result reaches the
            // caller as result code 1 through the same callback. If activateLicense hits a
            // RemoteException, its listener is not called, and so svcAuthListener is not called
            // either.
            activateLicense(context, 5, new ActivateLicenseListener() {
                @Override
                public void onFinished(int resultCode) {
                    if (resultCode == 0) {
                        doSvcAuthOperation(context, requestCode, svcAuthListener, svcAuthArgs, resultChallenge);
                    } else {
                        try {
                            svcAuthListener.onResult(ResultDataArgs.newBuilder(requestCode, 1).build().toJson());
                        } catch (RemoteException e) {
                            sdkLog.e(TAG, "RemoteException : " + e.getMessage());
                        }
                    }
                }
            });
        } else {
            doSvcAuthOperation(context, requestCode, svcAuthListener, svcAuthArgs, resultChallenge);
        }
    }

    private static void doSvcAuthOperation(final Context context, final int requestCode, final IPassListener svcAuthListener,
                                           final String svcAuthArgs, final byte[] resultChallenge) {
        try {
            PassConnector.getInstance().getPass(context).authenticateOperation(requestCode, svcAuthListener,
                    svcAuthArgs, resultChallenge);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

    }

    /**
     * Returns list of authenticators information registered by the user.
     *
     * @param context Application context.
     * @return Registered authenticator list.
     */
    public static List<String> getEnabledAuthenticators(Context context) {
        // Returned unchanged when the service call fails, so a failure looks the same as having no
        // enabled authenticators.
        List<String> enabledATList = new ArrayList<>();

        try {
            enabledATList = PassConnector.getInstance().getPass(context).getEnabledAuthenticators();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return enabledATList;
    }

    /**
     * Returns supported authenticators
     *
     * @param context Application context.
     * @return supported authenticator list.
     */
    public static List<String> getSupportedAuthenticators(Context context) {
        // Returned unchanged when the service call fails, so a failure looks the same as having no
        // supported authenticators.
        List<String> supportedAuthenticators = new ArrayList<>();
        try {
            supportedAuthenticators = PassConnector.getInstance().getPass(context)
                    .getSupportedAuthenticators();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return supportedAuthenticators;
    }

    /**
     * Starts AuthType selection to sign.
     *
     * @param context Application context.
     * @param authType type to show AuthType list
     * @return result of setting.
     */
    public static boolean setAuthenticatorType(Context context, String authType) {
        // Returns false both when the service is inactive and on RemoteException.
        if (!PassStatus.isActivated(getState(context))) {
            sdkLog.w(TAG, "Pass service is not activated");
            return false;
        }

        int passVersion;
        try {
            passVersion = PassConnector.getInstance().getPass(context).getPassVersion();
            // Older services lack this setting. The method reports true without changing anything,
            // so callers proceed as if it succeeded.
            if (passVersion < 20001) {
                sdkLog.w(TAG, "Not supported version");
                return true;
            }

            return PassConnector.getInstance().getPass(context).setAuthTypeInAuthenticate(authType);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Issue certificate
     * @param context the Application context
     * @param issueCertListener the issue certificate listener
     * @param referenceCode the reference code
     * @param authorizationCode the authorization code
     * @param profile the certificate profile
     * @param pki the CA type
     * @param infoString the user information
     * @param extraArg the extended argument
     */
    public static void issueCertificate(Context context, CmpIssueCertListener issueCertListener,
            String referenceCode, String authorizationCode, String profile, int pki,
            String infoString, byte[] extraArg) {
        // Each certificate operation gives its callback its own code: 48 issue, 49 reissue, 50
        // update, 51 revoke, 52 OCSP verify.
        CertificateCallback certificateCallback = new CertificateCallback(context,
                48, issueCertListener);
        try {
            PassConnector.getInstance().getPass(context).issueCertificate(certificateCallback,
                    referenceCode, authorizationCode, profile, pki, infoString, extraArg);
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Revoke cert
     * @param context the application context
     * @param revokeCertListener revoke certificate listener
     * @param x509Certificate x509 certificate
     * @param reason revoke reason
     * @param infoString user information
     * @param extraArg the extended argument
     */
    public static void revokeCertificate(Context context, CmpRevokeCertListener revokeCertListener,
            X509Certificate x509Certificate, int reason, String infoString, byte[] extraArg) {
        CertificateCallback certCallback = new CertificateCallback(context,
                51, revokeCertListener);
        try {
            PassConnector.getInstance().getPass(context).revokeCertificate(certCallback,
                    x509Certificate.getEncoded(), reason, infoString, extraArg);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Verify OCSP response
     * @param context the Application context
     * @param ocspVerifyListener the verify ocsp response listener
     * @param ocspResponse the OCSP response
     * @param certStatus the certificate status
     * @param url the url to check certificate revocation
     * @param additionalData additional data related to single ocsp response
     */
    public static void ocspVerify(Context context, CmpOcspVerifyListener ocspVerifyListener,
            byte[] ocspResponse, int certStatus, String url, OcspAdditionalData additionalData) {
        CertificateCallback certificateCallback = new CertificateCallback(context,
                52, ocspVerifyListener);
        try {
            PassConnector.getInstance().getPass(context).ocspVerify(certificateCallback,
                    ocspResponse, certStatus, url,
                    additionalData == null ? null : additionalData.toJson());
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Update certificate
     * @param context the Application context
     * @param updateCertListener update certificate listener
     * @param referenceCode the reference code
     * @param x509Certificate x509 certificate
     * @param password the certificate password
     * @param extraArg the extended argument
     */
    public static void updateCertificate(Context context, CmpUpdateCertListener updateCertListener,
            String referenceCode, X509Certificate x509Certificate, String password,
            byte[] extraArg) {
        CertificateCallback certCallback = new CertificateCallback(context,
                50, updateCertListener);
        try {
            PassConnector.getInstance().getPass(context).updateCertificate(certCallback,
                    referenceCode, x509Certificate.getEncoded(), password, extraArg);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Reissue certificate
     * @param context the Application context
     * @param reissueCertListener reissue certificate listener
     * @param referenceCode the reference code
     * @param authorizationCode the authorization code
     * @param profile the certificate profile
     * @param pki the CA type
     * @param infoString the user information
     * @param extraArg the extended argument
     */
    public static void reissueCertificate(Context context,
            CmpReissueCertListener reissueCertListener, String referenceCode,
            String authorizationCode, String profile, int pki, String infoString,
            byte[] extraArg) {
        CertificateCallback certificateCallback = new CertificateCallback(context,
                49, reissueCertListener);
        try {
            PassConnector.getInstance().getPass(context).reissueCertificate(certificateCallback,
                    referenceCode, authorizationCode, profile, pki, infoString, extraArg);
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Signs PKCS7 to transmit data.
     * @param context the Application context
     * @param inData raw data
     * @param cert x509 certificate
     * @param alg the name of the key algorithm
     * @param detachedFlag whether or not to include the original data
     */
    public static byte[] p7Sign(Context context, byte[] inData, Certificate cert, String alg, boolean detachedFlag) {
        byte[] signed = null;

        if (inData == null) {
            sdkLog.e(TAG, "plainData is null");
            return null;
        }

        // Checked before any file is written, so oversized input leaves no file behind.
        if (inData.length > LARGE_DATA_SIZE_THRESHOLD) {
            sdkLog.e(TAG, "plainData is too large");
            return null;
        }

        ParcelFileDescriptor pfd = null;
        try {
            // large data is passed through a file descriptor instead of the parameter
            if (inData.length > PARAMETER_SIZE_THRESHOLD) {
                try {
                    File tempOutFile = new File(context.getFilesDir(), "file1");
                    FileOutputStream fileOutputStream = new FileOutputStream(tempOutFile);
                    fileOutputStream.write(inData, 0, inData.length);
                    fileOutputStream.close();
                    pfd = ParcelFileDescriptor.open(tempOutFile, ParcelFileDescriptor.MODE_READ_ONLY);

                    // The bytes now travel through the descriptor, so an empty array is sent in
                    // their place; without this the whole payload would still go into the parcel.
                    // If writing the file fails, inData stays whole and pfd stays null, so the
                    // data is sent inline instead.
                    inData = new byte[0];
                } catch (Exception e) {
                    sdkLog.e(TAG, "unknown exception." + e.getMessage());
                }
            }

            // cert may be null, in which case no certificate bytes are sent.
            signed = PassConnector.getInstance().getPass(context).p7Sign("SHA256withRSA",
                    inData, cert == null ? null : cert.getEncoded(),
                    alg, detachedFlag,
                    pfd);

            // A reply of exactly four bytes is read as a big-endian int error code, not as a
            // signature. Codes 72 and 71 map to their own reasons, and every other code maps to
            // DEFAULT.
            if (signed.length == Integer.BYTES) {// error
                int errorCode = ByteBuffer.wrap(signed).getInt();
                int reason;

                if (errorCode == 72)
                    reason = PassCertificateException.VERIFICATION_METHOD_MISMATCH;
                else if (errorCode == 71)
                    reason = PassCertificateException.UVI_MISMATCH;
                else
                    reason = PassCertificateException.DEFAULT;

                throw new PassCertificateException(reason);

            }

        } catch (Exception e) {
            sdkLog.e(TAG, "unknown exception. " + e.getMessage());
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    sdkLog.e(TAG, "close fail. " + e.getMessage());
                }
            }
        }

        return signed;
    }

    /**
     * Verifies PKCS7 for received data.
     * @param context the Application context
     * @param p7Data signed PKCS7 data to be verified
     * @param detachedData the original data in case of detachedFlag is true
     */
    public static byte[] p7Verify(Context context, byte[] p7Data, byte[] detachedData) {
        byte[] verifiedData = null;

        ParcelFileDescriptor pfd = null;
        try {
            // Any non-empty detached data goes through the file, whatever its size. Null or empty
            // data sends a null descriptor.
            if (detachedData != null && detachedData.length > 0) {
                if (detachedData.length > LARGE_DATA_SIZE_THRESHOLD) {
                    sdkLog.e(TAG, "plainData is too large");
                    return null;
                }

                // Same file name as in p7Sign. Each call overwrites it, so PKCS7 calls running at
                // the same time share one file.
                File tempOutFile = new File(context.getFilesDir(), "file1");
                FileOutputStream fileOutputStream = new FileOutputStream(tempOutFile);
                fileOutputStream.write(detachedData, 0, detachedData.length);
                fileOutputStream.close();
                pfd = ParcelFileDescriptor.open(tempOutFile, ParcelFileDescriptor.MODE_READ_ONLY);
            }

            // Output buffer of SHA-256 length (32 bytes) handed to the service. The fallback below
            // compares its contents with a locally computed SHA-256 of the detached data.
            byte[] digest = new byte[32];
            verifiedData = PassConnector.getInstance().getPass(context).p7Verify(p7Data, pfd, digest);

            // When the service returns nothing but detached data was supplied, the data counts as
            // verified only if its SHA-256 equals the digest in the buffer. In that case the
            // detached data itself is returned. With no detached data there is no fallback, and
            // the service result stands.
            if ((verifiedData == null || verifiedData.length == 0) && detachedData != null && detachedData.length > 0) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(detachedData);
                if (Arrays.equals(messageDigest.digest(), digest)) {
                    verifiedData = detachedData;
                }
            }

        } catch (Exception e) {
            sdkLog.e(TAG, "unknown exception. " + e.getMessage());
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    sdkLog.e(TAG, "close fail. " + e.getMessage());
                }
            }
        }

        return verifiedData;
    }

    /**
     * Deletes a certificate kept by the Pass service. magicCode, when not null, is the code the
     * certificate was issued with.
     *
     * @param context Application context.
     * @param certificate the certificate to delete.
     * @param magicCode issue code, or null.
     * @return true when the service deleted it.
     */
    public static boolean deleteCertificate(Context context, X509Certificate certificate, byte[] magicCode) {
        try {
            return PassConnector.getInstance().getPass(context).deleteCertificate(certificate.getEncoded(), magicCode);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Activates the Samsung Pass license for the given function code.
     *
     * @param context Application context.
     * @param secretKey function code of the license.
     * @param resultListener listener to receive the activation result
     */
    public static void activateLicense(final Context context, final int secretKey, final ActivateLicenseListener resultListener) {
        // When the service is inactive, the listener gets 191 synchronously and the service is not
        // contacted.
        if (!PassStatus.isActivated(getState(context))) {
            resultListener.onFinished(191);
            return;
        }

        ActivateLicenseCallback activateLicenseCallback = new ActivateLicenseCallback(context, secretKey, resultListener);
        try {
            PassConnector.getInstance().getPass(context).activateLicense(secretKey, activateLicenseCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns whether the Samsung Pass license is held.
     *
     * @param context Application context.
     * @return true if the license is held, false otherwise
     */
    public static boolean hasPassLicense(final Context context) {
        if (!PassStatus.isActivated(getState(context))) {
            return false;
        }

        boolean ret = false;
        try {
            // Checks the license for key 5, the same key svcAuthOperation activates.
            ret = PassConnector.getInstance().getPass(context).hasPassLicense(5);
        } catch (RemoteException remote) {
            sdkLog.e(TAG, remote.getMessage());
            sdkLog.e(TAG, "remote exception");
        }
        return ret;
    }
}
