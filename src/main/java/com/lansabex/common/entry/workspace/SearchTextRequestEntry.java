/*
 * Holds the filters of a text search as plain public fields with a getter and a setter for each.
 * Nothing here checks or combines the filters, so any field may be left null. The two lists start
 * empty rather than null, but the setters accept any list, including null, and store it as given.
 */
package com.lansabex.common.entry.workspace;

import java.util.ArrayList;

public class SearchTextRequestEntry {
    /**
     * The raw `new ArrayList()` is assigned to a typed list. Because it starts empty,
     * getChannelsId returns an empty list rather than null until a setter replaces it.
     */
    public ArrayList<Long> channelsId = new ArrayList();
    public String searchText;
    public String from;
    public String to;
    public String sender;
    /**
     * startDate and endDate are boxed Longs, so an unset bound stays null instead of becoming 0.
     */
    public Long startDate;
    public Long endDate;
    public String content;
    public String fileName;
    public String fileContent;
    public String type;
    /**
     * Starts as an empty list, like channelsId, so getFiletype returns an empty list until
     * replaced.
     */
    public ArrayList<String> filetype = new ArrayList<>();



    public ArrayList<Long> getChannelsId() {
	return channelsId;
    }

    public String getContent() {
	return content;
    }

    public Long getEndDate() {
	return endDate;
    }

    public String getFileContent() {
	return fileContent;
    }

    public String getFileName() {
	return fileName;
    }

    public ArrayList<String> getFiletype() {
	return filetype;
    }

    public String getFrom() {
	return from;
    }

    public String getSearchText() {
	return searchText;
    }

    public String getSender() {
	return sender;
    }

    public Long getStartDate() {
	return startDate;
    }

    public String getTo() {
	return to;
    }

    public String getType() {
	return type;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this request;
     * passing null replaces the empty default with null.
     */
    public void setChannelsId(ArrayList<Long> channelsId) {
	this.channelsId = channelsId;
    }

    public void setContent(String content) {
	this.content = content;
    }

    public void setEndDate(Long endDate) {
	this.endDate = endDate;
    }

    public void setFileContent(String fileContent) {
	this.fileContent = fileContent;
    }

    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    public void setFiletype(ArrayList<String> filetype) {
	this.filetype = filetype;
    }

    public void setFrom(String from) {
	this.from = from;
    }

    public void setSearchText(String searchText) {
	this.searchText = searchText;
    }

    public void setSender(String sender) {
	this.sender = sender;
    }

    public void setStartDate(Long startDate) {
	this.startDate = startDate;
    }

    public void setTo(String to) {
	this.to = to;
    }

    public void setType(String type) {
	this.type = type;
    }

}
