/*
 * Holds one service policy with its agreement status. policyId is a boxed Integer, so unlike an
 * int it can stay null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class SlackServicePolicyEntry extends Entry {
    public String mcc;
    public String countryCode;
    public Integer policyId;
    public String policyTitle;
    public String agreementStatus;
    public String agreementDttm;
    public String policyText;

}
