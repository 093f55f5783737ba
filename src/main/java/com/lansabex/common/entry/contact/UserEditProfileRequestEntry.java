/*
 * Request entry naming a user by epid, with sysId preset to a fixed default that setSysId or
 * direct field access can replace.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class UserEditProfileRequestEntry extends Entry {

    public String sysId = "MSPROFILE";
    public String epid;

    public String getEpid() {
        return epid;
    }

    public String getSysId() {
        return sysId;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }
}
