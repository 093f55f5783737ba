/*
 * Holds a list of PublicKeyListEntry items in the publickeylist field.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class GetPublicKeysEntry extends Entry {

	public ArrayList<PublicKeyListEntry> publickeylist;
}
