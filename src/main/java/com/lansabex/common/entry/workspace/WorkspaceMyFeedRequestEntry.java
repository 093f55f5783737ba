/*
 * Holds the query for feed items: channel ids, an optional date range, mention and sender flags,
 * and from and size values, each with a getter and a setter. Two constructors fill it in one call,
 * and the shorter one leaves startDate and endDate null. No field is checked or given a default
 * value, so channelsId stays null unless supplied.
 */
package com.lansabex.common.entry.workspace;

import java.util.ArrayList;

public class WorkspaceMyFeedRequestEntry {
    public ArrayList<Long> channelsId;
    public Long startDate;
    public Long endDate;
    /**
     * These are primitive booleans, so unlike the boxed fields they default to false rather than
     * null.
     */
    public boolean isMention;
    public boolean isSender;
    public Long from;
    public Long size;

    public ArrayList<Long> getChannelsId() {
	return channelsId;
    }

    public Long getEndDate() {
	return endDate;
    }

    public Long getFrom() {
	return from;
    }

    public Long getSize() {
	return size;
    }

    public Long getStartDate() {
	return startDate;
    }

    public boolean isMention() {
	return isMention;
    }

    public boolean isSender() {
	return isSender;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setChannelsId(ArrayList<Long> channelsId) {
	this.channelsId = channelsId;
    }

    public void setEndDate(Long endDate) {
	this.endDate = endDate;
    }

    public void setFrom(Long from) {
	this.from = from;
    }

    public void setMention(boolean mention) {
	isMention = mention;
    }

    public void setSender(boolean sender) {
	isSender = sender;
    }

    public void setSize(Long size) {
	this.size = size;
    }

    public void setStartDate(Long startDate) {
	this.startDate = startDate;
    }

    public WorkspaceMyFeedRequestEntry() {
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show in this
     * request.
     */
    public WorkspaceMyFeedRequestEntry(ArrayList<Long> channelsId, Long startDate, Long endDate, boolean isMention, boolean isSender, Long from, Long size) {
	this.channelsId = channelsId;
	this.startDate = startDate;
	this.endDate = endDate;
	this.isMention = isMention;
	this.isSender = isSender;
	this.from = from;
	this.size = size;
    }

    /**
     * Leaves startDate and endDate null; otherwise it fills the same fields as the full
     * constructor.
     */
    public WorkspaceMyFeedRequestEntry(ArrayList<Long> channelsId, boolean isMention, boolean isSender, Long from, Long size) {
	this.channelsId = channelsId;
	this.isMention = isMention;
	this.isSender = isSender;
	this.from = from;
	this.size = size;
    }
}
