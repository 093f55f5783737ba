/*
 * Holds version status flags, the version string and a list of GetAppVersionInner download
 * entries, started empty.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetAppVersionEntry extends Entry {

	public Boolean uptodate;
	public Boolean critical;
	public String version;
	@EntryField(type = GetAppVersionInner.class)
	public ArrayList<GetAppVersionInner> download = new ArrayList<GetAppVersionInner>();

}
