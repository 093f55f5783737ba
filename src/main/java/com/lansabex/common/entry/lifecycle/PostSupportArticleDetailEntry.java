/*
 * Request for one support article, named by artiId, with a nested user profile. Three fields have
 * preset defaults that every new instance carries until they are overwritten.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

public class PostSupportArticleDetailEntry extends Entry {
    public String artiId;
    public String boardSupportType = "SP";
    /**
     * Matches the brdNo default preset in PostSupportArticleListEntry.
     */
    public long brdNo = 250136;
    public String contentNo = "1";
    @EntryField(type = UserProfileVoEntry.class) public UserProfileVoEntry userProfile;

    /**
     * Its fields match PostSupportArticleListEntry.UserProfileVoEntry, but the two nested classes
     * are separate types.
     */
    public static class UserProfileVoEntry extends Entry {
        public String compId;
        public String deptId;
        public String listCount;
        public String serviceLevel;
        public String sorgId;
        public String timezone;
        public String userId;
        public String userLevel;
    }
}
