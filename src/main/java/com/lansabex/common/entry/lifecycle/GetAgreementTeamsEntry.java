/*
 * Describes one agreement in a list: identity, version, text, requirement and acceptance flags,
 * and accepted version.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class GetAgreementTeamsEntry extends TeamsEntry {

    public Integer agreementId;
    public Integer version;
    public String title;
    public String description;
    public Integer type;
    public Boolean isRequire;
    public Boolean needToAccept;
    public Integer acceptedVersion;
    public Boolean isCheckIndication;
    public Integer fullTextAgreementId;
    /**
     * Starts as false, not null, unlike the other Boolean fields here.
     */
    public Boolean isOptionalReAgree = false;

    public long appliedTimestamp;
}
