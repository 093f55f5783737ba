/*
 * Holds a department-name search: a query with the name, company, language and an optional Y/N web
 * flag, and a user object describing the caller. Neither nested class has a no-argument
 * constructor. Both outer fields start null.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.io.Serializable;

public class GetSearchDeptNameEntry extends Entry implements Serializable {
	@EntryField(type = DepNameQueryVo.class)
	public DepNameQueryVo query;
	
	@EntryField(type = SearchDepNameUserInfoVo.class)
	public SearchDepNameUserInfoVo user;
	
	public static class SearchDepNameUserInfoVo extends Entry implements Serializable {
		public String suborgCd;
		public String secuGrdCd;
		public String deptCd;
		public String compCd;
		public String epid;
		public String sysId;
		
		/**
		 * This is the only constructor, and it never sets suborgCd, so that field stays null.
		 */
		public SearchDepNameUserInfoVo(String secuGrdCd, String deptCd, String compCd, String epid, String sysId) {
			this.secuGrdCd = secuGrdCd;
			this.deptCd = deptCd;
			this.compCd = compCd;
			this.epid = epid;
			this.sysId = sysId;
		}
	}
	
	public static class DepNameQueryVo extends Entry implements Serializable {
		public String deptNm;
		public String compCd;
		public String lang;
		public String byWebYn;

		/**
		 * byWebYn stays null here, which differs from the "N" that the four-argument constructor
		 * writes for false.
		 */
		public DepNameQueryVo(String deptNm, String compCd, String lang) {
			this.deptNm = deptNm;
			this.compCd = compCd;
			this.lang = lang;
		}
		
		public DepNameQueryVo(String deptNm, String compCd, String lang, boolean byWeb) {
			this.deptNm = deptNm;
			this.compCd = compCd;
			this.lang = lang;
			if(byWeb){
				this.byWebYn = "Y";
			}else{
				this.byWebYn = "N";
			}
		}
	}
}
