/*
 * Holds three boxed Boolean values, each null rather than false when absent, plus
 * privacyAgreementUrl and signUpUrl strings.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class VChatAuthResponseEntry extends Entry {
    public Boolean vcAuthority;
    public Boolean acAuthority;
    public Boolean membership;
    public String privacyAgreementUrl;
    public String signUpUrl;
}
