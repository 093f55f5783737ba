/*
 * Builds a poll creation request: the top level holds target service, title, end date, type and
 * anonymity flag, questionVO holds a single question, and that question's exampleVOs list holds
 * its answer options. The boolean setters turn a caller's choice into the string code each field
 * carries.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class CreatePollEntry extends Entry {

	/**
	 * The defaults SQ and PO are set at construction and stay unless a caller overwrites the
	 * field.
	 */
	public String srvyTrgtSvcCd = "SQ";
	public String srvyTtl;
	public String srvyEndDt;
	public String srvyTypeCd = "PO";
	public String anmsUseYn;
	
	@EntryField(type=PollQuestionVoEntry.class)
	public PollQuestionVoEntry questionVO;
	
	public void setAnmsUseYn(boolean anms) {
		this.anmsUseYn = anms ? "Y" : "N";
	}
	
	
	public static class PollQuestionVoEntry extends Entry {
		public String qustRspsTypeCd;
		public String qustNcsrYn = "Y";
		public String qustAlignNo = "0";
		public String rspsExmpAddYn;
		public String qustCn;
		
		@EntryField(type=PollExampleVoEntry.class)
		public ArrayList<PollExampleVoEntry> exampleVOs;
		
		/**
		 * Overload taking a boolean; any code already stored is replaced, so call it after any
		 * direct field assignment you want to override.
		 */
		public void setQustRspsTypeCd(boolean selectable) {
			this.qustRspsTypeCd = selectable ? "05" : "01";
		}
		
		public void setRspsExmpAddYn(boolean add) {
			this.rspsExmpAddYn = add ? "Y" : "N";
		}
	}
	
	public static class PollExampleVoEntry extends Entry { 
		public String rspsExmpAlignNo;
		public String rspsExmpCn;
		public String rspsExmpId;
		public String chosenFlag;
		public String rspsCnt;

	}
}
