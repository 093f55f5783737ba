/*
 * Groups a user's public key records; each PublicKeyInfoEntry carries its own device id.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

/**
 * 공개 키 정보 Entry
 */
public class PublicKeyListEntry extends Entry {
    public Long userid;
    public ArrayList<PublicKeyInfoEntry> keyinfo;
}
