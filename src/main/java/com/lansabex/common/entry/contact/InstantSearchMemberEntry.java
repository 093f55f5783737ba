/*
 * Holds one member hit as flat public fields: names, titles and codes, many of them in a plain and
 * an En-prefixed pair, plus phone numbers and email. Every field is a String, so the Yn flags are
 * kept as text rather than booleans.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.io.Serializable;

/**
 * <PRE>
 * 
 * Searched member list
 * 
 * </PRE>
 */
public class InstantSearchMemberEntry extends Entry implements Serializable {
	public String jobgrdJobpoIndiCd;
	public String dispEnJobgrdNm;
	public String dispJobgrdNm;
	public String compNm;
	public String emailAddr;
	public String rlnmYn;
	public String myPinYn;
	public String fnm;
	public String jobpoNm;
	public String compTelNo;
	public String deptNm;
	public String secuGrdCd;
	public String epid;
	public String enDeptNm;
	public String enJobpoNm;
	public String enFnm;
	public String empNo;
	public String mphonNo;
	public String execYn;
	public String jobgrdNm;
	public String enJobgrdNm;
	public String enCompNm;
	public String userTypeCd;
}
