/*
 * Holds a two-part request: a query with department, company, language, paging and sort settings,
 * and a user object describing the caller. Both nested classes extend Entry and implement
 * Serializable. Both outer fields start null, so callers must assign each one before the entry is
 * used.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.io.Serializable;

public class GetDeptMemberListEntry extends Entry implements Serializable {
	@EntryField(type = DeptMemberListQueryVo.class)
	public DeptMemberListQueryVo query;
	
	@EntryField(type = LowerDeptListUserInfoVo.class)
	public LowerDeptListUserInfoVo user;
	
	public static class LowerDeptListUserInfoVo extends Entry implements Serializable {
		public String suborgCd;
		public String secuGrdCd;
		public String deptCd;
		public String compCd;
		public String epid;
		public String sysId;
		
		public LowerDeptListUserInfoVo() {}
		
		/**
		 * suborgCd is not set here and stays null. The secuGrd argument is stored in secuGrdCd.
		 */
		public LowerDeptListUserInfoVo(String secuGrd, String deptCd, String compCd, String epid, String sysId) {
			this.secuGrdCd = secuGrd;
			this.deptCd = deptCd;
			this.compCd = compCd;
			this.epid = epid;
			this.sysId = sysId;
		}
	}
	
	public static class DeptMemberListQueryVo extends Entry implements Serializable {
		public String deptCd;
		public String compCd;
		public String lang;
		public boolean allResults;

		public int currentPage;
		public int empListCount;
		
		public String sortKey;
		public String sortOrder;
		
		public String includeRetired;
		public String suborgCd;

		public DeptMemberListQueryVo() {}
		
		/**
		 * currentPage and empListCount stay 0, and the sort, includeRetired and suborgCd fields
		 * stay null. lang is fixed to "ko".
		 */
		public DeptMemberListQueryVo(String deptCd, String compCd, boolean allResults) {
			this.compCd = compCd;
			this.deptCd = deptCd;
			this.allResults = allResults;
			this.lang = "ko";
		}
		
		public DeptMemberListQueryVo(String deptCd, String compCd, boolean allResults, int currentPage, int empListCount) {
			this.compCd = compCd;
			this.deptCd = deptCd;
			this.allResults = allResults;
			this.lang = "ko";
			
			this.currentPage = currentPage;
			this.empListCount = empListCount;
		}
	}
}
