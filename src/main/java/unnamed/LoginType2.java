/*
 * Enumerates the credential kinds a login can be performed with.
 */
package unnamed;

public enum LoginType2 {
    PASSWORD,
    PASSWORD_OTP,
    SAML_TOKEN,
    REFRESH_TOKEN,
    SIGN_UP,
    SSO_TOKEN,
    SSO_AD_TOKEN
}
