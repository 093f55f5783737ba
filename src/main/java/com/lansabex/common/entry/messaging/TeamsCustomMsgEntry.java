package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

/**
 * Teams Custom 메시지 정보 Entry
 */
public class TeamsCustomMsgEntry extends TeamsEntry {
    /**
     * CustomMsgType.get(String) maps this name, and an unknown name gives UNDEFINED.
     */
    public String type;
    public String contents;

    /**
     * Teams Custom 메시지 타입
     */
    public enum CustomMsgType {
        UNDEFINED(-1, "undefined"),              // Undefined
        COMPANY_ANNOUNCEMENT(1, "company_announcement");    // 글로벌 회사 공지 기능

        public int mValue;
        public String mName;

        private CustomMsgType(int value, String name) {
            mValue = value;
            mName = name;
        }

        /**
         * Teams Custom 메시지 타입 이름에 해당하는 타입을 반환해 줍니다.
         *
         * @param msgTypeName 메시지 타입 이름
         * @return 매칭된 타입. 매칭 실패시 CustomMsgType.UNDEFINED 반환
         */
        public static CustomMsgType get(String msgTypeName) {
            for (CustomMsgType type : values()) {
                // equals is called on the constant's name, so a null argument returns UNDEFINED
                // instead of throwing. The match is case-sensitive.
                if (type.getName().equals(msgTypeName)) {
                    return type;
                }
            }

            return UNDEFINED;
        }

        /**
         * Custom 메시지 이름를 반환해 줍니다.
         *
         * @return 메시지 이름
         */
        public String getName() {
            return mName;
        }

        /**
         * Custom 메시지 type을 반환해 줍니다.
         *
         * @return 메시지 type
         */
        public int getValue() {
            return mValue;
        }

        /**
         * Teams Custom 메시지 타입 값에 해당하는 타입을 반환해 줍니다.
         *
         * @param msgTypeValue 메시지 타입 값
         * @return 매칭된 타입. 매칭 실패시 CustomMsgType.UNDEFINED 반환
         */
        public static CustomMsgType get(int msgTypeValue) {
            for (CustomMsgType type : values()) {
                // An unknown value such as 2 gives UNDEFINED, the same result as passing -1.
                if (type.getValue() == msgTypeValue) {
                    return type;
                }
            }

            return UNDEFINED;
        }
    }
}
