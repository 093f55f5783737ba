/*
 * Flat record of one user's profile: identifiers, contact numbers, names, organisation fields,
 * locale and time-zone values, image and status data, relationship flags and en-prefixed English
 * variants of several text fields. Fields are public and mutable, and the class has no logic. The
 * Boolean flags are objects, so they can be null as well as false. The primitive long and int
 * fields read as 0 when no value was set.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class ProfileInfoEntry extends Entry {

    public long userID;

    public String epid;

    public String bizNumber;

    public String voipNumber;

    public String phoneNumber;

    public String faxNumber;

    public String chargeBiz;

    public String globalName;

    public String localName;

    public String byname;

    public String email;

    public String userTypeCd;

    public String position;

    public String deptCd;

    public String department;

    public String compCd;

    public String companyName;

    public String secuGrdCd;

    public String companyAddr;

    public String vchatCd;

    public String webConferenceCd;

    public String cntryCd;

    public String timeZone;

    public ArrayList<String> userServiceCdList;

    public String companyZipNo;

    public String itnlDeptCd;

    public String subOrgCd;

    public String compInviteUrl;

    public String profileImageUrl;

    public String statusMsg;

    /**
     * A separate millisecond value from profileImgUpdateMsec; both read as 0 when unset.
     */
    public long profileUpdateMsec;

    public String gmt;

    public Boolean block;

    /**
     * Held as a String here, while SearchMemberEntry holds isExecutive as a Boolean.
     */
    public String isExecutive;

    public String nickName;

    public Boolean contact;

    public Boolean favorite;

    public String isIntelNotiSender;

    public String en_companyName;

    public String en_department;

    public String en_position;

    public String en_companyAddr;

    public String en_chargeBiz;

    public String botCommand;

    public String vip;

    public Boolean openProfileImage;

    public Boolean auth;

    public int userStatusCd;

    public long profileImgUpdateMsec;

    public Boolean botGroupChat;

    public String botProviderCd;

}
