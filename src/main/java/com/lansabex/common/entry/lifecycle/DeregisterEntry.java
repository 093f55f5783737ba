/*
 * Lists the devices to deregister, each a DeregisterInner holding one device server id.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class DeregisterEntry extends Entry {
	
	@EntryField(type=DeregisterInner.class)
	public List<DeregisterInner> deviceList;
	
	
}
