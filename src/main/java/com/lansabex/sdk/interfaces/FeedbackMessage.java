package com.lansabex.sdk.interfaces;

/**
 * 사용자 입력 정보인 STT 정보. 한 발화 단위 문장을 구분하기 위해 음성 입력 시작부터 문장단위가 끊길 때까지를 하나의 발화로 정의.
 */
public interface FeedbackMessage {
    public String getActorId();

    public boolean getIsFinal();

    public String getLanguage();

    public String getText();

    public String getTime();

    /**
     * Utterance counter; one utterance runs from the start of voice input until the sentence
     * breaks.
     */
    public long getUtteranceSeq();

    public void setActorId(String value);

    public void setIsFinal(boolean value);

    public void setLanguage(String value);

    public void setText(String value);

    public void setTime(String value);

    public void setUtteranceSeq(long value);
}
