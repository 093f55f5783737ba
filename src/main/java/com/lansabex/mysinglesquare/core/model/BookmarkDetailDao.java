/*
 * Mutable holder for one bookmark's channel and workspace details; callers fill it through the
 * setters and read it back through the getters, and no method checks, converts or derives any
 * value.
 */
package com.lansabex.mysinglesquare.core.model;

public class BookmarkDetailDao {
    private String channelName;
    /**
     * Starts as an empty string, so getChannelSecurityLevel returns "" rather than null until a
     * setter call replaces it.
     */
    private String channelSecurityLevel = "";
    /**
     * The Long identifiers here and below are boxed, so each reads as null until set, unlike
     * is_default, which starts as false.
     */
    private Long clientChatroomID;
    private String workspaceColor;
    private Long workspaceID;
    private String workspaceIconId;
    private String workspaceName;
    private Long workspaceTenantID;
    private boolean is_default;

    /**
     * Leaves every field at its starting value: null for the strings and Longs, the empty security
     * level, and false for is_default.
     */
    public BookmarkDetailDao() {
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getChannelSecurityLevel() {
        return this.channelSecurityLevel;
    }

    public Long getClientChatroomID() {
        return this.clientChatroomID;
    }

    public String getWorkspaceColor() {
        return this.workspaceColor;
    }

    public Long getWorkspaceID() {
        return this.workspaceID;
    }

    public String getWorkspaceIconId() {
        return this.workspaceIconId;
    }

    public String getWorkspaceName() {
        return this.workspaceName;
    }

    public Long getWorkspaceTenantID() {
        return this.workspaceTenantID;
    }

    public boolean isIs_default() {
        return this.is_default;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelSecurityLevel(String channelSecurityLevel) {
            // Stores the argument as given, so passing null replaces the empty-string default with
            // null.
            this.channelSecurityLevel = channelSecurityLevel;
    }

    public void setClientChatroomID(Long clientChatroomID) {
        this.clientChatroomID = clientChatroomID;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public void setWorkspaceColor(String workspaceColor) {
        this.workspaceColor = workspaceColor;
    }

    public void setWorkspaceID(Long workspaceID) {
        this.workspaceID = workspaceID;
    }

    public void setWorkspaceIconId(String workspaceIconId) {
        this.workspaceIconId = workspaceIconId;
    }

    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }

    public void setWorkspaceTenantID(Long workspaceTenantID) {
        this.workspaceTenantID = workspaceTenantID;
    }

}
