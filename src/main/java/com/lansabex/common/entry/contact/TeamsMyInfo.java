/*
 * Holds one profile snapshot as a final class: presence, status message, names, position,
 * division, company, two numbers, email, an image-visibility flag, a web conference code and a
 * member type. The only constructor takes all thirteen values, so there is no no-argument form.
 * Each field also has a getter and setter. Because the fields are public as well, direct access
 * and the setters change the same state.
 */
package com.lansabex.common.entry.contact;

public final class TeamsMyInfo {


    public String presence;
    public String statusmessage;
    public String name;
    public String englishName;
    public String position;
    public String division;
    public String company;
    public String phonenumber;
    public String biznumber;
    public String email;
    /**
     * A Boolean object, so null is possible and is distinct from false. Unboxing a null result of
     * getShowProfileImage into a boolean throws NullPointerException.
     */
    public Boolean showProfileImage;
    public String webconferenceCd;
    /**
     * An Integer, so it may be null; unboxing null into an int throws NullPointerException.
     */
    public Integer memberType;

    /**
     * Arguments map one-to-one onto fields in declaration order. Ten of them are Strings, so
     * swapping two adjacent String arguments still compiles and silently stores values in the
     * wrong fields. Nothing is validated or defaulted, so nulls pass straight through.
     */
    public TeamsMyInfo(String presence, String statusmessage, String name, String englishName, String position, String division, String company, String phonenumber, String biznumber, String email, Boolean showProfileImage, String webconferenceCd, Integer memberType) {
        this.presence = presence;
        this.statusmessage = statusmessage;
        this.name = name;
        this.englishName = englishName;
        this.position = position;
        this.division = division;
        this.company = company;
        this.phonenumber = phonenumber;
        this.biznumber = biznumber;
        this.email = email;
        this.showProfileImage = showProfileImage;
        this.webconferenceCd = webconferenceCd;
        this.memberType = memberType;
    }

    public String getPresence() {
        return presence;
    }

    public void setPresence(String presence) {
        this.presence = presence;
    }

    public String getStatusmessage() {
        return statusmessage;
    }

    public void setStatusmessage(String statusmessage) {
        this.statusmessage = statusmessage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getBiznumber() {
        return biznumber;
    }

    public void setBiznumber(String biznumber) {
        this.biznumber = biznumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getShowProfileImage() {
        return showProfileImage;
    }

    public void setShowProfileImage(Boolean showProfileImage) {
        this.showProfileImage = showProfileImage;
    }

    public String getWebconferenceCd() {
        return webconferenceCd;
    }

    public void setWebconferenceCd(String webconferenceCd) {
        this.webconferenceCd = webconferenceCd;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }
}
