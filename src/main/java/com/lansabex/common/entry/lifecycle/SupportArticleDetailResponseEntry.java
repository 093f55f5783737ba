/*
 * Models the detail response as nested objects: data, then result, then body, so code that reads
 * the article goes through data.result.body, and any level may be null. Besides the typed body,
 * the result level holds rpl, a list of Object that carries no @EntryField.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class SupportArticleDetailResponseEntry extends Entry {
    /**
     * Has the same simple name as the nested class in SupportArticleListResponseEntry but is a
     * separate type, and its result field leads to a different result class.
     */
    public static class SupportArticleListResponseDataEntry extends Entry {
        @EntryField(type = SupportArticleListResponseResultEntry.class)
        public SupportArticleListResponseResultEntry result;
    }

    public static class SupportArticleListResponseResultEntry extends Entry {
        public ArrayList<Object> rpl;
        @EntryField(type = SupportArticleDetailBodyVoEntry.class)
        public SupportArticleDetailBodyVoEntry body;
    }

    @EntryField(type = SupportArticleListResponseDataEntry.class)
    public SupportArticleListResponseDataEntry data;

}
