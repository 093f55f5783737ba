package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

/**
 * Contact record. Primitive fields default to 0; most others start null.
 */
public class ContactEntry extends Entry {

    /**
     * A primitive int, so an absent value reads as 0.
     */
    public int userStatusCd;
    public String userID;
    public String nickName;
    public String byName;
    public String localName;
    public String globalName;
    public String chargeBiz;
    public String department;
    public String subOrgCd;
    public String deptCd;
    public String position;
    public String email;
    public String presence;
    public String statusMsg;
    public String phoneNumber;
    public String profileImageUrl;
	/**
	 * Held as a long, while profileUpdateMsec on the next line is a String.
	 */
	public long profileImgUpdateMsec;
	public String profileUpdateMsec;
    /**
     * Held as text, not a Boolean.
     */
    public String favorite;
    /**
     * Defaults to false, unlike botGroupChat, which starts null.
     */
    public Boolean isTop = false;
    public String compCd;
    /**
     * 가상번호
     */
    public String bizNumber;
    /**
     * 음성통화번호
     */
    public String voipNumber;
    public String vip;
    /**
     * 현재 대상이 그룹이면서 챗봇이 포함되어 있는지확인
     */
    public Boolean botGroupChat;
    public String botProviderCd;
    public String botCommand;
    public String userTypeCd;
    /**
     * 회사 영문 이름
     */
    public String en_companyName;
    /**
     * 부서영문이름
     */
    public String en_department;
    /**
     * 직무 영문 이름
     */
    public String en_chargeBiz;
    /**
     * 직책 영문 이름
     */
    public String en_position;
    /**
     * 임원 여부
     */
    public String isExecutive;

    /**
     * 웹콘퍼런스 계정 유무
     */
    public String webConferenceCd;
    
    /**
     * 그룹연결번호
     */
    public String vchatCd;
    
    /**
     * 회사명
     */
    public String companyName;
    
    /**
     * 사용자의 서비스 목록 코드
     */
    public String userServiceCdList;
    
    /**
     * 사용자의 보안 등급 코드
     */
    public String secuGrdCd;
    
    /**
     * 사용자에 대한 epid
     */
    public String epid;
}
