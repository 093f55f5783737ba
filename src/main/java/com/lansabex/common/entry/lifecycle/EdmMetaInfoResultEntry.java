/*
 * Holds a result with a message, a numeric result code and nested data whose detailMessage carries
 * per-language text. getErrorMessage picks the text to show from the device locale, falling back
 * to a bundled string resource.
 */
package com.lansabex.common.entry.lifecycle;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import unnamed.StringResources;

public class EdmMetaInfoResultEntry extends Entry {
    public String message;
    @EntryField(type = Data.class)
    public Data data;
    public int resultCode;

    /**
     * Leaves out data, so the nested detail messages never appear in this string.
     */
    @Override
    public String toString() {
        return "EdmMetaInfoResultEntry{" +
                "message='" + message + '\'' +
                ", resultCode=" + resultCode +
                '}';
    }

    public String getErrorMessage() {
        String defaultMessage = CommonApplication.getAppContext().getString(StringResources.edm_error_msg_60301);
        if (data == null || data.detailMessage == null) {
            return defaultMessage;
        }

        // Only the language part of the locale is compared: ko picks the Korean text, any other
        // language picks English, and detailMessageCn is not read here. For a ko_KR locale with an
        // empty Korean text, English is not tried and the default resource string is returned.
        String language = CommonApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if ("ko".equals(language)) {
            if (!TextUtils.isEmpty(data.detailMessage.detailMessageKo)) {
                return data.detailMessage.detailMessageKo;
            }
        } else if (!TextUtils.isEmpty(data.detailMessage.detailMessageEn)) {
            return data.detailMessage.detailMessageEn;
        }
        return defaultMessage;
    }


    public static class Data extends Entry {
        @EntryField(type = DetailMessage.class)
        public DetailMessage detailMessage;
    }

    public static class DetailMessage extends Entry {
        public String detailMessageKo;
        public String detailMessageEn;
        public String detailMessageCn;
    }


}
