/*
 * Describes one emoticon set with names, descriptions, company, status and timestamps, plus its
 * list of EmoticonFileMeta files.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class EmoticonsDataTeamsEntry extends TeamsEntry {

	public String emoticonGlobalName;
	public String emoticonGlobalDescription;
	public String emoticonLocalName;
	public String emoticonLocalDescription;
	public String companyCode;
	public String companyName;
	public String status;
	public Long updateDateTime;
	public Integer emoticonId;
	public Long createDateTime;
	public ArrayList<EmoticonFileMeta> emoticonFileMeta;
}
