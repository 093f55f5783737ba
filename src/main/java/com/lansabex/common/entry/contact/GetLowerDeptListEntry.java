/*
 * Holds a query (department, company, language, upper department) and a description of the caller
 * as two nested Entry objects. Unlike GetDeptMemberListEntry, both fields are created when the
 * entry is built, so callers can fill them in place without a null check.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.io.Serializable;

public class GetLowerDeptListEntry extends Entry implements Serializable {
	@EntryField(type = LowerDeptListQueryVo.class) 
	public LowerDeptListQueryVo query = new LowerDeptListQueryVo();
	
	@EntryField(type = LowerDeptListUserInfoVo.class)
	public LowerDeptListUserInfoVo user = new LowerDeptListUserInfoVo();
	
	public static class LowerDeptListUserInfoVo extends Entry implements Serializable {
		public String suborgCd;
		public String secuGrdCd;
		public String deptCd;
		public String compCd;
		public String epid;
		public String sysId;
		
		public LowerDeptListUserInfoVo() {}
		
		/**
		 * sysId is always the fixed "square_mobile" here, and suborgCd is left null.
		 */
		public LowerDeptListUserInfoVo(String secuGrd, String deptCd, String compCd, String epid) {
			this.secuGrdCd = secuGrd;
			this.deptCd = deptCd;
			this.compCd = compCd;
			this.epid = epid;
			this.sysId = "square_mobile";
		}
	}
	
	public static class LowerDeptListQueryVo extends Entry implements Serializable {
		public String deptCd;
		public String compCd;
		public String lang;
		public String uprDeptCd;
		
		public LowerDeptListQueryVo() {}

		/**
		 * No constructor sets uprDeptCd, so it stays null unless assigned directly.
		 */
		public LowerDeptListQueryVo(String deptCd, String compCd, String lang) {
			this.compCd = compCd;
			this.deptCd = deptCd;
			this.lang = lang;
		}
	}
}
