package com.lansabex.knox.main.emoticon;

/**
 * One emoticon of a downloaded set, as read from the emoticon detail table: the set it belongs
 * to, its order in the set, its name, file name, update time and image URL.
 */
public class EmoticonDetailItem {
    public final int setId;
    public final int detailOrder;
    public final String name;
    public final String fileName;
    public final long updateTime;
    public final String url;
    public final String fileType;

    public EmoticonDetailItem(int setId, int detailOrder, String name, String fileName, long updateTime, String url, String fileType) {
        this.setId = setId;
        this.detailOrder = detailOrder;
        this.name = name;
        this.fileName = fileName;
        this.updateTime = updateTime;
        this.url = url;
        this.fileType = fileType;
    }

    public int getPackageId() {
        return setId;
    }

    public int getStickerId() {
        return setId;
    }

    public String getEmoticonId() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getEmoticonUrl() {
        return url;
    }

    /**
     * The location of the emoticon's file: its given type tag, or its URL when it has none.
     */
    public String getFileType() {
        return fileType != null ? fileType : url;
    }

    public String getEmotionName() {
        return name;
    }

    public String getEmotionGroupSize() {
        return String.valueOf(setId);
    }

    public String getEmotionIndex() {
        return String.valueOf(detailOrder);
    }

    public String getEspFileId() {
        return url;
    }

    public String getGuid() {
        return String.valueOf(detailOrder);
    }

    public String getVersion() {
        return String.valueOf(updateTime);
    }

    public int getFrameNumber() {
        return 1;
    }

    public int getFrameTime() {
        return 0;
    }
}
