/*
 * Describes one installed app: identifiers, name, status, text fields, an int installStatus,
 * several string flags, an InstalledAppIconFileEntry icon and a verVal string.
 */
package com.lansabex.common.entry.slashcommand;

public class InstalledAppInfoListEntry {

	public String appId;
	public String clientId;
	public String appNm;
	public String appStatus;
	public String sumryCn;
	public String dtl;
	public int installStatus;
	public String slashCommandUseYn;
	public String interactiveDialogUseYn;
	public String incomingUseYn;
	public String eventSubscriptionUseYn;
	public InstalledAppIconFileEntry iconFile;
	public String verVal;

}
