/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.operation;

import java.security.cert.X509Certificate;

/**
 * A certificate kept by the Pass service, with the authenticator data it was issued under.
 */
public class SCertificate {
    private final X509Certificate certificate;
    private final byte[] authenticatorData;
    private String authenticatorType;

    public SCertificate(X509Certificate certificate, byte[] authenticatorData) {
        this.certificate = certificate;
        this.authenticatorData = authenticatorData;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public byte[] getAuthenticatorData() {
        return authenticatorData;
    }

    public String getAuthenticatorType() {
        return authenticatorType;
    }

    public void setAuthenticatorType(String authenticatorType) {
        this.authenticatorType = authenticatorType;
    }
}
