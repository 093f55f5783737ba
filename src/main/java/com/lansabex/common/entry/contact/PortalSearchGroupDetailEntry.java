/*
 * Holds a full name and a source ID, plus a list of ContEmailVO emails whose element class is
 * named in @EntryField.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.io.Serializable;
import java.util.ArrayList;

public class PortalSearchGroupDetailEntry extends Entry implements Serializable {
	public String fullName;
	public String sourceId;
	
	@EntryField(type = ContEmailVO.class)
	public ArrayList<ContEmailVO> emails;
}
