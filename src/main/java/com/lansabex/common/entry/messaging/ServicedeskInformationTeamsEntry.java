/*
 * Same email, region and telephone strings as ServicedeskInformationEntry, on a TeamsEntry base.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

/**
 * 서비스 데스크 정보 Entry
 */
public class ServicedeskInformationTeamsEntry extends TeamsEntry {
    public String email;
    public String region;
    public String telephone;
}
