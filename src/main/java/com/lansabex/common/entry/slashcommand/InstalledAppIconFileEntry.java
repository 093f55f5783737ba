/*
 * Plain field holder for an installed app's icon file: container, content, identifiers, an int
 * sequence and two names.
 */
package com.lansabex.common.entry.slashcommand;

public class InstalledAppIconFileEntry{

	public String container;
	public String content;
	public String downloadUrlParam;
	public String version;
	public int seq;
	public String fileId;
	public String fileType;
	public String appId;
	public String saveName;
	public String originalName;

}
