/*
 * Same device list as DeregisterEntry, but built on TeamsEntry with TeamsDeregisterInner elements.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class DeregisterTeamsEntry extends TeamsEntry {

	@EntryField(type = TeamsDeregisterInner.class)
	public List<TeamsDeregisterInner> deviceList;

}
