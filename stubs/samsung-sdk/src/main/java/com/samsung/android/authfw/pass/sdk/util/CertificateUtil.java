/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.sdk.util;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateUtil {
    public static final int CA_UNKNOWN = 0;
    public static final int CA_PUBLIC = 1;
    public static final int CA_PRIVATE = 2;

    /**
     * CA_PRIVATE for a self-issued certificate, CA_PUBLIC for one issued by another authority.
     */
    public static int getCaCode(X509Certificate certificate) {
        if (certificate == null) {
            return CA_UNKNOWN;
        }
        return certificate.getIssuerX500Principal().equals(certificate.getSubjectX500Principal()) ? CA_PRIVATE : CA_PUBLIC;
    }

    /**
     * Which certificates getCertificate keeps: subject DN part, CA codes (bit mask), authenticator
     * types and whether only currently valid ones count.
     */
    public static class CertificateFilter {
        private final String dn;
        private final int ca;
        private final List<String> authenticatorTypeList;
        private final boolean validityCheck;

        public CertificateFilter(String dn, int ca, List<String> authenticatorTypeList, boolean validityCheck) {
            this.dn = dn;
            this.ca = ca;
            this.authenticatorTypeList = authenticatorTypeList;
            this.validityCheck = validityCheck;
        }

        public String getDn() {
            return dn;
        }

        public int getCa() {
            return ca;
        }

        public List<String> getAuthenticatorTypeList() {
            return authenticatorTypeList;
        }

        public boolean getValidityCheck() {
            return validityCheck;
        }
    }
}
