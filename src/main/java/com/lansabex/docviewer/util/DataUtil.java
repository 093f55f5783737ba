/*
 * Turns a JSON object of bookmark titles mapped to page numbers into a list of Bookmark objects
 * ordered by page.
 */
package com.lansabex.docviewer.util;

import android.text.TextUtils;
import android.util.Log;

import com.lansabex.docviewer.model.Bookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DataUtil{
    public static List<Bookmark> parsingBookmark(final String bookmarks){
        List<Bookmark> bookmarkList = new ArrayList<Bookmark>();
        // Null or empty input yields an empty list without a parse attempt.
        if (TextUtils.isEmpty(bookmarks)) {
            return bookmarkList;
        }
        try {
            Map<String, Integer> map = new Gson().fromJson(bookmarks, new TypeToken<Map<String, Integer>>() {}.getType());
            List<Map.Entry<String, Integer>> bookmark_list = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
            // Sorting is ascending by page: {"End":9,"Intro":1,"Body":4} gives Intro, Body, End.
            // Collections.sort is stable, so titles on the same page keep the parsed map's
            // iteration order.
            Collections.sort(bookmark_list, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> entryA, Map.Entry<String, Integer> entryB) {
                    return entryA.getValue() - entryB.getValue();
                }
            });
            for (Map.Entry<String, Integer> mapEntry : bookmark_list) {
                Bookmark data = new Bookmark(mapEntry.getKey(), mapEntry.getValue());
                bookmarkList.add(data);
                Log.d("bookmark", "title:" + mapEntry.getKey() + " pageNo:" + mapEntry.getValue());
            }
        } catch (Exception e) {
            // A failure while parsing or sorting is only logged, and the list returned stays
            // empty.
            Log.w("DataUtil",e.getMessage());
        }
        return bookmarkList;
    }
}
