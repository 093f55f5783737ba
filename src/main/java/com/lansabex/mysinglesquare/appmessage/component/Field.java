/*
 * A title and value pair shown in an attachment's fields list, read by Gson, with display caps and
 * a platform filter.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

public class Field{

    private String type;
    private String title;
    private String value;

    /**
     * "short" is a Java keyword, so the JSON key is mapped onto isShort.
     */
    @SerializedName("short")
    private boolean isShort;

    @SerializedName("os_type")
    private String osType;

    /**
     * Title and value are each capped at 300 characters on read, while isEmpty tests the raw
     * strings.
     */
    public String getTitle() {
        return TextRuleUtil.substring(title, 300);
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return TextRuleUtil.substring(value, 300);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(title) &&
                TextUtils.isEmpty(value);
    }

    public boolean isShort() {
        return isShort;
    }

    public boolean isSupportByOsType() {
        if(TextUtils.isEmpty(osType) || osType.toLowerCase().contains("android")){
            return true;
        }else{
            return false;
        }
    }

    public void setShort(boolean isShort) {
        this.isShort = isShort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
