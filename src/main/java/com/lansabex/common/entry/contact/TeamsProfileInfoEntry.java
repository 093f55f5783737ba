/*
 * Flat record of one user's profile on the TeamsEntry side. It mirrors ProfileInfoEntry but adds
 * tenantId, two agreement flags and memberType. It lacks compInviteUrl, botCommand and
 * botGroupChat. Fields are public and mutable with no logic. Boolean and Integer fields may be
 * null, whereas the long and int fields read as 0 when unset.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class TeamsProfileInfoEntry extends TeamsEntry {

    public long userID;

    public String epid;

    /**
     * An Integer, so a tenant that was never set stays null rather than 0.
     */
    public Integer tenantId;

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

    public String profileImageUrl;

    public String statusMsg;

    public long profileUpdateMsec;

    public String gmt;

    public Boolean block;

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


    public String vip;

    public Boolean openProfileImage;

    public Boolean auth;

    public int userStatusCd;

    public long profileImgUpdateMsec;

    public String botProviderCd;

    /**
     * Boolean objects, so each agreement flag can be true, false or null.
     */
    public Boolean isNecessaryAgreement;

    public Boolean isOptionalAgreement;

    /**
     * An Integer, as in TeamsMyInfo, so it may be null.
     */
    public Integer memberType;


}
