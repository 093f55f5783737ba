/*
 * Holds the subject and text of a service desk inquiry.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * 서비스데스크 문의 정보 Entry
 */
public class ServicedeskSendQNAEntry extends Entry {
    public String subject;
    public String text;
}
