/*
 * Lists service desk records as ServicedeskInformationTeamsEntry items on a TeamsEntry base.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

/**
 * 서비스 데스크 정보 목록 Entry
 */
public class ServicedeskInformationListTeamsEntry extends TeamsEntry {
    public ArrayList<ServicedeskInformationTeamsEntry> servicedesk;
}
