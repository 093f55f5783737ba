/*
 * Holds one member's profile and contact details as a flat set of public fields on an Entry
 * subclass, with no methods of its own; VipAlarmListInfoEntry carries a list of these records.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class VipAlarmInfoEntry extends Entry{
	
	public String	chargeBiz	;
	public String	phoneNumber	;	//			mobile number
	public String	userTypeCd	;	//			member type
	public int	seqId	;	//			serial number
	public int	userStatusCd	;	//			member status
	public String	globalName	;
	public String	position	;
	public String	department	;
	public String	nickName	;
	
	public String email;
	public String bizNumber;
	public String secuGrdCd	;	//		security level
	
	public String epId;
	public String localName;
	
	// unique user ID
	public long userID;
	
	public String profileImageUrl;

	public String companyName;
	public String en_companyName;
	public String deptCd;
	public String compCd;
	public String subOrgCd;
	public String jobGrdValue;
	public String en_department;
	public String en_position;
	
	/**
	 * Boxed Boolean, so it stays null when no value is set, unlike the primitive int and long
	 * fields here, which default to zero.
	 */
	public Boolean isExecutive;
	public long profileImgUpdateMsec;
	public int presence;
	public String statusMsg;
	public String voipNumber;
}
