/*
 * Holds a custom message's type and contents strings and maps type names or numbers to a fixed
 * enum that falls back to UNDEFINED.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class CustomMsgEntry extends Entry {
    // CustomMsgEntry is a JSON object of type string,
    // it must have {'type','contents'} key.
    // the values of 'type' are `company_announcement`, ...

    public String type;
    public String contents;

    /**
     * Each constant pairs a number with the wire name; UNDEFINED uses -1 as the value for anything
     * unrecognized.
     */
    public enum CustomMsgType {
        UNDEFINED(-1, "undefined"),
        COMPANY_ANNOUNCEMENT(1, "company_announcement");

        public int mValue;
        public String mName;

        CustomMsgType(int value, String name) {
            mValue = value;
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear scan over values(); any number with no constant, such as 2, returns UNDEFINED
         * rather than null.
         */
        public static CustomMsgType get(int value) {
            for(CustomMsgType msgType : CustomMsgType.values()) {
                if(msgType.getValue() == value) {
                    return msgType;
                }
            }
            return UNDEFINED;
        }

        /**
         * Matching is exact and case-sensitive, so "Company_Announcement" or a null name returns
         * UNDEFINED.
         */
        public static CustomMsgType get(String name) {
            for(CustomMsgType msgType : CustomMsgType.values()) {
                if(msgType.getName().equals(name)) {
                    return msgType;
                }
            }
            return UNDEFINED;
        }
    }
}
