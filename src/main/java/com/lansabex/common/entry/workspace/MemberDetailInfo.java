/*
 * Member profile record that is compared and hashed by userid alone; its text fields start empty,
 * except memberStatus, which starts null.
 */
package com.lansabex.common.entry.workspace;

import android.os.Build;

import com.lansabex.common.entry.io.Entry;

import java.util.Objects;

public class MemberDetailInfo extends Entry {

    public Long userid;
    public String name = "";
    public String profileImage = "";
    public String position = "";
    public String department = "";
    public String company = "";
    public String memberType = "";
    public String memberStatus ;

    public MemberDetailInfo() {
    }

    public MemberDetailInfo(Long userid) {
        this.userid = userid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal this one when the userids match, and the
        // ternary treats two null userids as equal.
        if (!(o instanceof MemberDetailInfo)) return false;
        MemberDetailInfo person = (MemberDetailInfo) o;
        return userid == null ? person.userid == null : userid.equals(person.userid);
    }

    @Override
    public int hashCode() {
        // On KitKat and later, a null userid hashes to 31 and a userid of 7L hashes to 38.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(userid);
        } else {
            return userid.hashCode();
        }
    }
}
