/*
 * Describes one member returned by a search: identifiers, names, departments, contact details,
 * status, relationship flags and bot fields. It both extends Entry and implements Serializable.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchMemberEntry extends Entry implements Serializable {

    public ArrayList<String> departmentList;

    public String department;

    public String userID;

    public String localName;

    public String globalName;

    public String epid;

    public String type;

    public String phoneNumber;

    public String email;

    public String position;

    public String userTypeCd;

    public String secuGrdCd;

    public Boolean isExecutive;

    public String statusMsg;

    /**
     * Integer rather than int, so a status that was never set stays null.
     */
    public Integer userStatusCd;

    public Boolean favorite;

    public Boolean contact;

    public String vchatCd;

    public String bizNumber;

    /**
     * A primitive int, so a presence that was never set reads as 0; TeamsSearchMemberEntry holds
     * presence as a String instead.
     */
    public int presence;

    public String companyName;

    public String profileImageUrl;

    public String vip;

    public Boolean block;

    public Boolean auth;

    public String deptCd;

    public String compCd;

    public String uid;

    public Boolean botGroupChat;

    public String botProviderCd;

    public String botCommand;

    public String addedMyPin;


}
