/*
 * Describes one poll question by type code, required flag, id and text, reusing
 * ResponsePollEntry.ResponsePollExampleVoEntry for its option list.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class AddResponsePollEntry extends Entry {
	public String qustRspsTypeCd;
	public String qustNcsrYn;
	public String qustId;
	public String qustCn;

	/**
	 * Names the nested element class for the erased list type.
	 */
	@EntryField(type = ResponsePollEntry.ResponsePollExampleVoEntry.class)
	public ArrayList<ResponsePollEntry.ResponsePollExampleVoEntry> exampleVOs;
}
