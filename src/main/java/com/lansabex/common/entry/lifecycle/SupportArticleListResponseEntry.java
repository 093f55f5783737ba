/*
 * Models a paged support article list that is reached as data.result.article, where article holds
 * the paging counters and the elements list of SupportArticleListElementVoEntry rows.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class SupportArticleListResponseEntry extends Entry {

    public static class SupportArticleListResponseDataEntry extends Entry {
        @EntryField(type = SupportArticleListResponseResultEntry.class)
        public SupportArticleListResponseResultEntry result;
    }

    public static class SupportArticleListResponseResultEntry extends Entry {
        @EntryField(type = SupportArticleListResponseArticleEntry.class)
        public SupportArticleListResponseArticleEntry article;
    }

    /**
     * The paging counters are primitives, so a missing value reads as 0; totalElements is a long,
     * while pageSize, pageNumber and totalPages are int.
     */
    public static class SupportArticleListResponseArticleEntry extends Entry {
        public int pageSize;
        public int pageNumber;
        public int totalPages;
        public long totalElements;
        /**
         * The annotation names SupportArticleListElementVoEntry as the declared class of each list
         * element.
         */
        @EntryField(type = SupportArticleListElementVoEntry.class)
        public ArrayList<SupportArticleListElementVoEntry> elements;
    }

    @EntryField(type = SupportArticleListResponseDataEntry.class)
    public SupportArticleListResponseDataEntry data;

}
