package com.lansabex.mysinglesquare.core.module.messaging;

/**
 * SurveyStatus 채팅채널방 설문 참여 상태에 대한 메타데이터
 * <ul>
 *     <li>SURVEY_IN_PROGRESS : 설문 아직 진행 중</li>
 *     <li>SURVEY_COMPLETED : 설문 완료</li>
 * </ul>
 */

public enum SurveyStatus {
    /** 설문 아직 진행 중 */
    SURVEY_IN_PROGRESS("SURVEY_IN_PROGRESS"),

    /** 설문 완료 */
    SURVEY_COMPLETED("SURVEY_COMPLETED"),
    ;

    /**
     * Equals the constant name, so SurveyStatus.valueOf(getValue()) returns the same constant.
     */
    public final String value;

    SurveyStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
