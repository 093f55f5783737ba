/*
 * Search request for support articles. It holds a date range, a keyword, paging and filter strings
 * and a nested user profile, and brdNo is preset to the same default as in
 * PostSupportArticleDetailEntry.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

public class PostSupportArticleListEntry extends Entry {
    public long brdNo = 250136;
    public String endDt;
    public String keyword;
    public String myQuestionYn;
    public String pageNo;
    public String qnaHomeYn;
    public String strtDt;
    public String supportCd;
    public String type;
    @EntryField(type = UserProfileVoEntry.class) public UserProfileVoEntry userProfile;

    /**
     * This type is separate from the UserProfileVoEntry of the detail request even though the
     * fields are identical. An instance of one cannot be used where the other is expected.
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
