package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

/**
 * 서비스 데스크 정보 목록 Entry
 */
public class ServicedeskInformationListEntry extends Entry {
    /**
     * The list is not initialized, so it is null until assigned.
     */
    public ArrayList<ServicedeskInformationEntry> servicedesk;
}
