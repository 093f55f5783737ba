/*
 * Plain record for one add-on server; unlike its neighbours it does not extend Entry.
 */
package com.lansabex.common.entry.io.addon;

public class AddonServerEntry {
	public String title;
	public String desc;
	public String server_address;
	public String service;
	public String serviceid;
	public long type;
}
