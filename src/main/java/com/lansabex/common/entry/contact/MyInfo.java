/*
 * Holds one person's profile and presence values in seventeen public fields. The only constructor
 * sets all of them together, and each field has one getter and one setter. The class is final and
 * has no no-argument constructor. Unlike the other holders here, it neither extends Entry nor
 * implements Serializable or Parcelable. Because the fields are public, callers can change them
 * either through the setters or directly.
 */
package com.lansabex.common.entry.contact;

/**
 * <PRE>
 * 
 * My information
 * 
 * </PRE>
 */
public final class MyInfo {

	public String presence;
	public String statusmessage;
	public String name;
	public String englishName;
	public String position;
	public String division;
	public String englishDivision;
	public String company;
	public String phonenumber;
	public String biznumber;
	public String email;
	/**
	 * This is a boxed Boolean, so it may be null as well as true or false.
	 */
	public Boolean showProfileImage;
	public String webconferenceCd;
	public String epid;
	public String compCd;
	public String deptCd;
	public String secuGrdCd;
	
	/**
	 * All arguments are positional and most are Strings, so swapped arguments still compile. The
	 * order is presence, statusmessage, name, englishName, position, division, englishDivision,
	 * company, phonenumber, biznumber, email, showProfileImage, webconferenceCd, epid, compCd,
	 * deptCd, secuGrdCd. No value is checked, so nulls are stored as given.
	 */
	public MyInfo(String presence, String statusmessage, String name, String englishName, String position, String division,
			String englishDivision, String company, String phonenumber, String biznumber, String email,
			Boolean showProfileImage, String webconferenceCd, String epid, String compCd, String deptCd,
			String secuGrdCd) {
		this.presence = presence;
		this.statusmessage = statusmessage;
		this.name = name;
		this.englishName = englishName;
		this.position = position;
		this.division = division;
		this.englishDivision = englishDivision;
		this.company = company;
		this.phonenumber = phonenumber;
		this.biznumber = biznumber;
		this.email = email;
		this.showProfileImage = showProfileImage;
		this.webconferenceCd = webconferenceCd;
		this.epid = epid;
		this.compCd = compCd;
		this.deptCd = deptCd;
		this.secuGrdCd = secuGrdCd;
	}
	
	/**
	 * Each accessor reads or writes one field directly, with no validation.
	 */
	public String getBiznumber() {
		return biznumber;
	}
	
	public String getCompCd() {
		return compCd;
	}
	
	public String getCompany() {
		return company;
	}
	
	public String getDeptCd() {
		return deptCd;
	}
	
	public String getDivision() {
		return division;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getEnglishDivision() {
		return englishDivision;
	}
	
	public String getEnglishName() {
		return englishName;
	}
	
	public String getEpid() {
		return epid;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPhonenumber() {
		return phonenumber;
	}
	
	public String getPosition() {
		return position;
	}
	
	public String getPresence() {
		return presence;
	}
	
	public String getSecuGrdCd() {
		return secuGrdCd;
	}
	
	/**
	 * Unboxing a null result into a boolean throws NullPointerException, so callers must check for
	 * null first.
	 */
	public Boolean getShowProfileImage() {
		return showProfileImage;
	}
	
	public String getStatusmessage() {
		return statusmessage;
	}
	
	public String getWebconferenceCd() {
		return webconferenceCd;
	}
	
	public void setBiznumber(String biznumber) {
		this.biznumber = biznumber;
	}
	
	public void setCompCd(String compCd) {
		this.compCd = compCd;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}
	
	public void setDeptCd(String deptCd) {
		this.deptCd = deptCd;
	}
	
	public void setDivision(String division) {
		this.division = division;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setEnglishDivision(String englishDivision) {
		this.englishDivision = englishDivision;
	}
	
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	
	public void setEpid(String epid) {
		this.epid = epid;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	
	public void setPosition(String position) {
		this.position = position;
	}
	
	public void setPresence(String presence) {
		this.presence = presence;
	}
	
	public void setSecuGrdCd(String secuGrdCd) {
		this.secuGrdCd = secuGrdCd;
	}
	
	public void setShowProfileImage(Boolean showProfileImage) {
		this.showProfileImage = showProfileImage;
	}

	public void setStatusmessage(String statusmessage) {
		this.statusmessage = statusmessage;
	}

	public void setWebconferenceCd(String webconferenceCd) {
		this.webconferenceCd = webconferenceCd;
	}

}
