package com.lansabex.knox.main.emoticon;

/**
 * An emoticon set as read from the emoticon set table: its names and descriptions in Korean and
 * English, update time, tab type, the URL of its tab image and its download size.
 */
public class EmoticonDetailSetItem {
    public final int id;
    public final String name;
    public final String enName;
    public final String description;
    public final String enDescription;
    public final long updateTime;
    public final int tabType;
    public final String typeUrl;
    public final long size;

    public EmoticonDetailSetItem(int id, String name, String enName, String description, String enDescription,
                                 long updateTime, int tabType, String typeUrl, long size) {
        this.id = id;
        this.name = name;
        this.enName = enName;
        this.description = description;
        this.enDescription = enDescription;
        this.updateTime = updateTime;
        this.tabType = tabType;
        this.typeUrl = typeUrl;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getEnName() {
        return enName;
    }

    public String getDescription() {
        return description;
    }

    public String getEnDescription() {
        return enDescription;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public String getImageUrl() {
        return typeUrl;
    }
}
