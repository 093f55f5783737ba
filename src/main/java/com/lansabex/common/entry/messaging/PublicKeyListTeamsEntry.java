/*
 * Pairs a user id with PublicKeyInfoTeamsEntry records, each checkable through its isValid method.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

/**
 * 공개 키 정보 Entry
 */
public class PublicKeyListTeamsEntry extends TeamsEntry {
    public Long userid;
    public ArrayList<PublicKeyInfoTeamsEntry> keyinfo;
}
