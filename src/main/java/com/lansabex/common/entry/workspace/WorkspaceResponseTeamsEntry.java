/*
 * Holds one workspace record as public fields with getters and a few setters, on top of the Entry
 * base type. The constructor gives the deleted and invite flags and the active-user count non-null
 * defaults. The channel and member lists start empty, so readers of a new instance meet no nulls
 * there. Every other boxed field stays null until it is assigned. Profile sharing is kept as a raw
 * string and is only interpreted when isProfileShareAll is called.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class WorkspaceResponseTeamsEntry extends Entry {

    public Long workspaceTenantId;
    public Integer workspaceId;
    public Boolean isDeleted;
    public String color;
    public String typeCode;
    public String title;
    public String introduction;
    public Integer activeusercount;

    public Boolean inviteRegular;

    /**
     * 외부인을 초대할 수 있는지 여부
     */
    public Boolean inviteExternal;

    /**
     * Both lists start empty rather than null, and their getters hand out these same instances, so
     * adding to a returned list changes this entry.
     */
    public ArrayList<ChannelListInfoEntryDetail> channelinfodetail = new ArrayList<>();
    public ArrayList<MemberDetailInfo> workspacememberinfo = new ArrayList<>();

    public Long ownerUserId;
    public Long createdBy;
    public Long creationDateTime;
    public Integer status;
    public Long updatedBy;
    public Long updatedDateTime;
    public Integer displayIndex;
    public String storagePeriod;
    public String icon;
    public String text;
    public String profileShareAll;

    /**
     * Only these four fields get defaults; every other boxed field, such as status or
     * displayIndex, stays null and its getter can return null.
     */
    public WorkspaceResponseTeamsEntry(){
        isDeleted = false;
        activeusercount = 0;
        inviteRegular = false;
        inviteExternal = false;
    }

    public Integer getActiveusercount() {
        return activeusercount;
    }

    public ArrayList<ChannelListInfoEntryDetail> getChannelinfodetail() {
        return channelinfodetail;
    }

    public String getColor() {
        return color;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public Long getCreationDateTime() {
        return creationDateTime;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public Integer getDisplayIndex() {
        return displayIndex;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Boolean getInviteExternal() {
        return inviteExternal;
    }

    public Boolean getInviteRegular() {
        return inviteRegular;
    }

    public Long getOwnerUserId() {
        return ownerUserId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStoragePeriod() {
        return storagePeriod;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public Long getUpdatedBy() {
        return updatedBy;
    }

    public Long getUpdatedDateTime() {
        return updatedDateTime;
    }

    public Integer getWorkspaceId() {
        return workspaceId;
    }

    public Long getWorkspaceTenantId() {
        return workspaceTenantId;
    }

    public ArrayList<MemberDetailInfo> getWorkspacememberinfo() {
        return workspacememberinfo;
    }

    public boolean isProfileShareAll() {
        // A null value counts as sharing; otherwise the text is lowercased and compared, so "TRUE"
        // or "true" give true while "yes" or "" give false.
        return profileShareAll == null || profileShareAll.toLowerCase().equals("true");
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Stores the string unchanged, and parsing waits until isProfileShareAll is called.
     */
    public void setIsProfileShareAll(String profileShareAll) {
        this.profileShareAll = profileShareAll;
    }

    public void setText(String text) {
        this.text = text;
    }
}
