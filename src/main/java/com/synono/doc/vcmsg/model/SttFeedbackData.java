/*
 * Carries one speech-to-text result event: channel and actor ids, event type, language, a time
 * string, the recognized text, whether the result is final, an utterance sequence number and a
 * list of sequence entries. Every field is written and read only through its accessor pair, and
 * the time and language strings are not parsed here.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class SttFeedbackData extends MsgBody
{
	private String channelId;
	private String actorId;
	private String eventType;
	private String language;
	private String time;
	private boolean isFinal;
	private String text;
	/**
	 * utteranceSeq is a 64-bit long that is 0 until set, and nothing here links it to the entries
	 * in sttSeqList.
	 */
	private long utteranceSeq;
	private List<StringModel> sttSeqList;
	
	public String getActorId() {
		return actorId;
	}
	public String getChannelId() {
		return channelId;
	}
	public String getEventType() {
		return eventType;
	}
	public boolean getIsFinal() {
		return isFinal;
	}
	public String getLanguage() {
		return language;
	}
	public List<StringModel> getSttSeqList() {
		return sttSeqList;
	}
	public String getText() {
		return text;
	}
	public String getTime() {
		return time;
	}
	public long getUtteranceSeq() {
		return utteranceSeq;
	}
	public void setActorId(String actorId) {
		this.actorId = actorId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}	
	
	public void setIsFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setSttSeqList(List<StringModel> sttSeqList) {
		this.sttSeqList = sttSeqList;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUtteranceSeq(long utteranceSeq) {
		this.utteranceSeq = utteranceSeq;
	}
}
