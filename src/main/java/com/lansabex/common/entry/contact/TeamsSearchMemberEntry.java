/*
 * Describes one member from a Teams search: identifiers, names, departments, contact details,
 * status, relationship flags and a bot provider code. Compared with SearchMemberEntry, it adds
 * singleID and holds presence as a String. It also drops the bot command and group-chat fields.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamsSearchMemberEntry extends TeamsEntry implements Serializable {

    public ArrayList<String> departmentList;

    public String department;

    public String userID;

    public String singleID;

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

    public Integer userStatusCd;

    public Boolean favorite;

    public Boolean contact;

    public String vchatCd;

    public String bizNumber;

    public String presence;

    public String companyName;

    public String profileImageUrl;

    public String vip;

    public Boolean block;

    public Boolean auth;

    public String deptCd;

    public String compCd;

    public String uid;

    public String botProviderCd;

    public String addedMyPin;

    /**
     * Marked transient, so Java serialization skips it and a deserialized copy reads false.
     */
    public transient boolean isSelected = false;

}
