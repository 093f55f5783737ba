/*
 * Enumerates the five kinds of credential a login can use.
 */
package unnamed;

public enum LoginType {
    PASSWORD,
    SAML_TOKEN,
    REFRESH_TOKEN,
    SIGN_UP,
    SSO_TOKEN
}
