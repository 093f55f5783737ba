/*
 * Holds one search's results as public mutable fields that start as empty lists and zero counts.
 * Every setter returns this, so calls can be chained. Each list setter stores the caller's list
 * itself, not a copy. getResults builds a fresh combined list on each call.
 */
package com.lansabex.teams.main.channel.model;

import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One search over the channels, split into the four result tabs (channels, messages, links,
 * files). Each count is the server's total for its tab, which can be larger than the list it
 * came with.
 */
public class ChannelSearchResultModel {

    /**
     * These are public and writable directly, so callers can skip the setters; they start empty,
     * not null.
     */
    public List<SearchedResultModel> channels = new ArrayList<>();
    public List<SearchedResultModel> messages = new ArrayList<>();
    public List<SearchedResultModel> links = new ArrayList<>();
    public List<SearchedResultModel> files = new ArrayList<>();
    /**
     * Each count starts at 0 and holds only what its setter was given; nothing here ties it to its
     * list's size.
     */
    public Integer channelCount = 0;
    public Integer messageCount = 0;
    public Integer linkCount = 0;
    public Integer fileCount = 0;

    public List<SearchedResultModel> getChannels() {
        return channels;
    }

    public ChannelSearchResultModel setChannelList(List<SearchedResultModel> channels) {
        this.channels = channels;
        return this;
    }

    public Integer getChannelCount() {
        return channelCount;
    }

    public ChannelSearchResultModel setChannelCount(Integer channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    public List<SearchedResultModel> getMessages() {
        return messages;
    }

    public ChannelSearchResultModel setMessageList(List<SearchedResultModel> messages) {
        this.messages = messages;
        return this;
    }

    /**
     * Same as setMessageList; both names store into the same field.
     */
    public ChannelSearchResultModel setMessages(List<SearchedResultModel> messages) {
        return setMessageList(messages);
    }

    public Integer getMessageCount() {
        return messageCount;
    }

    public ChannelSearchResultModel setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
        return this;
    }

    public List<SearchedResultModel> getLinks() {
        return links;
    }

    public ChannelSearchResultModel setLinkList(List<SearchedResultModel> links) {
        this.links = links;
        return this;
    }

    public ChannelSearchResultModel setLinks(List<SearchedResultModel> links) {
        return setLinkList(links);
    }

    public Integer getLinkCount() {
        return linkCount;
    }

    public ChannelSearchResultModel setLinkCount(Integer linkCount) {
        this.linkCount = linkCount;
        return this;
    }

    public List<SearchedResultModel> getFiles() {
        return files;
    }

    public ChannelSearchResultModel setFileList(List<SearchedResultModel> files) {
        this.files = files;
        return this;
    }

    public ChannelSearchResultModel setFiles(List<SearchedResultModel> files) {
        return setFileList(files);
    }

    public Integer getFileCount() {
        return fileCount;
    }

    public ChannelSearchResultModel setFileCount(Integer fileCount) {
        this.fileCount = fileCount;
        return this;
    }

    /**
     * The message, link and file results together (the same objects, so changes to them show in
     * their tabs).
     */
    public List<SearchedResultModel> getResults() {
        // The order is messages, then links, then files, and channels are left out. The new list
        // copies only the references, so adding or removing here leaves the tabs unchanged. All
        // three lists must be non-null, or the copy constructor or addAll throws
        // NullPointerException. Example: 2 messages, 1 link and 0 files give a list of 3.
        List<SearchedResultModel> results = new ArrayList<>(messages);
        results.addAll(links);
        results.addAll(files);
        return results;
    }
}
