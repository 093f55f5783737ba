/*
 * Carries the settings for creating a meeting tied to a chat room: title, time, reminder email,
 * SMS and email flags, guest email language, agenda, drawing role, incoming type and auto
 * extension. Each field is public and also has a plain getter and setter, so callers may use
 * either path; the accessors add no checks or conversion, so whatever string is set is stored and
 * returned as is.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class CreateMeetingWCEntry extends Entry {
	public String chatroomId;
	public String title;
	public String progTime;
	public String remindEmail;
	/**
	 * Flag fields here are plain strings that callers must fill with the exact text expected; no
	 * setter in this class converts a boolean, unlike the boolean setters in CreatePollEntry.
	 */
	public String smsYN;
	public String emailYN;
	public String guestEmailLang;
	public String agenda;
	public String drawingRole;
	public String incommingType;
	public String autoExtension;
	
	public String getAutoExtension() {
		return autoExtension;
	}
	public void setAutoExtension(String autoExtension) {
		this.autoExtension = autoExtension;
	}
	public String getChatroomId() {
		return chatroomId;
	}
	public void setChatroomId(String chatroomId) {
		this.chatroomId = chatroomId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getProgTime() {
		return progTime;
	}
	public void setProgTime(String progTime) {
		this.progTime = progTime;
	}
	public String getRemindEmail() {
		return remindEmail;
	}
	public void setRemindEmail(String remindEmail) {
		this.remindEmail = remindEmail;
	}
	public String getSmsYN() {
		return smsYN;
	}
	public void setSmsYN(String smsYN) {
		this.smsYN = smsYN;
	}
	public String getEmailYN() {
		return emailYN;
	}
	public void setEmailYN(String emailYN) {
		this.emailYN = emailYN;
	}
	public String getGuestEmailLang() {
		return guestEmailLang;
	}
	public void setGuestEmailLang(String guestEmailLang) {
		this.guestEmailLang = guestEmailLang;
	}
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	public String getDrawingRole() {
		return drawingRole;
	}
	public void setDrawingRole(String drawingRole) {
		this.drawingRole = drawingRole;
	}
	public String getIncommingType() {
		return incommingType;
	}
	public void setIncommingType(String incommingType) {
		this.incommingType = incommingType;
	}
	
	
	
	
}
