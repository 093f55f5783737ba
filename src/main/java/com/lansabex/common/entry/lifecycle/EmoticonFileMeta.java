/*
 * Describes one emoticon file by ids, names, tab, thumbnail, server URL, type code, size and
 * creation and update times; every numeric field is boxed, so each is null when absent.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class EmoticonFileMeta extends TeamsEntry {
	public Integer id;
	public String fileName;
	public String thumbnailId;
	public String fileAlias;
	public String tabId;
	public String tabName;
	public Long creationTime;
	public Long updationTime;
	public String thumbnailName;
	public String fileServerUrl;
	public Integer emoticonId;
	public Integer fileTypeCode;
	public Long androidFileSize;

}
