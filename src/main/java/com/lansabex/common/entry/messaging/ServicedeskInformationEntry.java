/*
 * Holds a service desk's email, region and telephone, all as strings.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * 서비스 데스크 정보 Entry
 */
public class ServicedeskInformationEntry extends Entry {
    public String email;
    public String region;
    public String telephone;
}
