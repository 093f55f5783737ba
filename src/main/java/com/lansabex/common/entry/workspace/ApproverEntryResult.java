/*
 * Plain record of department and department-head fields, mostly strings plus an int orgLvl. Only
 * dheadUserId has a getter and setter, and both read and write the same public field, so direct
 * access and the accessors stay in step.
 */
package com.lansabex.common.entry.workspace;

public class ApproverEntryResult
{

	public String dheadUserId;

	public String getDheadUserId()
	{
		return dheadUserId;
	}

	public void setDheadUserId(String dheadUsreId)
	{
		this.dheadUserId = dheadUsreId;
	}

	/**
	 * The remaining fields are public with no accessors and are filled or read directly.
	 */
	public String deptCd;
	public String uprDeptCd;
	public int orgLvl;
	public String deptNm;
	public String uprDeptNm;
	public String bdivCd;
	public String bdivNm;
	public String compCd;
	public String compNm;
	public String dheadJobpoNm;
	public String dheadEnJobgrdNm;
	public String dheadEmInofcStatsCd;
	public String rgnCd;
	public String enSuborgNm;
	public String itnlDeptCd;
	public String dheadFnm;
	public String suborgCd;
	public String rgnNm;
	public String suborgNm;
	public String dheadEnFnm;
	public String enUprDeptNm;
	public String dheadJobgrdJobpoIndiCd;
	public String enRgnNm;
	public String enCompnm;
	public String dheadEnJobpoNm;
	public String prefLangCd;
	public String enDeptNm;
	public String alignNo;
	public String chagBizCn;
	public String dheadJobgrdNm;
	public String enBdivNm;
	public String lowDeptExistYn;
	public String idmDelYn;
	public String zipno;
	public String sidoAddr;
	public String sigunguAddr;
	public String detailAddr;
	public String telNo;
	public String addrCntryCd;
}
