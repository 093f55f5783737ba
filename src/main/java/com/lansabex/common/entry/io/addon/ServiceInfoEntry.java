/*
 * Holds a list of AddonServerEntry records, started empty so it is non-null until reassigned.
 */
package com.lansabex.common.entry.io.addon;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class ServiceInfoEntry extends Entry{
	public ArrayList<AddonServerEntry> server = new ArrayList<AddonServerEntry>();
}
