/*
 * Holds one link search result and moves it between Android components through a Parcel. The
 * Parcel constructor reads, and writeToParcel writes, twelve strings, then isUpdated, then three
 * nullable Longs, in one shared order. Equality is left as Object identity, so two entries with
 * the same msgId are still distinct in lists and sets.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkSearchResultModelEntry implements Parcelable {
    /**
     * In this multi-name declaration, the empty-string initializer applies only to mOgJsonData;
     * every other string here, including the one named Long, starts null. The Parcel order differs
     * from this declaration order, with glonm placed before link.
     */
    public String lclnm, link, glonm, usrId, channelName, colorCode, workspaceTitle, chatroomId, Long, workspaceId, linkText, mOgJsonData = "";
    public Long parentMsgId, tmsp_message, msgId;
    /**
     * Boxed and defaulting to false, but it can still become null through setUpdated or a Parcel
     * round trip.
     */
    public Boolean isUpdated = false;


    public String getLclnm() {
        return lclnm;
    }

    public void setLclnm(String lclnm) {
        this.lclnm = lclnm;
    }

    public String getGlonm() {
        return glonm;
    }

    public void setGlonm(String glonm) {
        this.glonm = glonm;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getWorkspaceTitle() {
        return workspaceTitle;
    }

    public void setWorkspaceTitle(String workspaceTitle) {
        this.workspaceTitle = workspaceTitle;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    /**
     * Returns the string field named Long, not a number.
     */
    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        Long = aLong;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public Long getParentMsgId() {
        return parentMsgId;
    }

    public void setParentMsgId(Long parentMsgId) {
        this.parentMsgId = parentMsgId;
    }

    public Long getTmsp_message() {
        return tmsp_message;
    }

    public void setTmsp_message(Long tmsp_message) {
        this.tmsp_message = tmsp_message;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }


    public String getmOgJsonData() {
        return mOgJsonData;
    }

    public void setmOgJsonData(String mOgJsonData) {
        this.mOgJsonData = mOgJsonData;
    }

    public Boolean getUpdated() {
        return isUpdated;
    }

    public void setUpdated(Boolean updated) {
        isUpdated = updated;
    }

    /* below methods will allow us to store an object in Parcel */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves mOgJsonData as an empty string and isUpdated as false; every other field is null.
     */
    public LinkSearchResultModelEntry() {
    }

    /**
     * Reads in exactly writeToParcel's order; a null mOgJsonData written by the sender is read
     * back as null, replacing the empty-string default.
     */
    public LinkSearchResultModelEntry(Parcel parcel) {
        lclnm = parcel.readString();
        glonm = parcel.readString();
        link = parcel.readString();
        usrId = parcel.readString();
        channelName = parcel.readString();
        colorCode = parcel.readString();
        workspaceTitle = parcel.readString();
        chatroomId = parcel.readString();
        Long = parcel.readString();
        workspaceId = parcel.readString();
        linkText = parcel.readString();
        mOgJsonData = parcel.readString();
        // readValue restores the Boolean or a null, so getUpdated can return null after a round
        // trip if isUpdated was null when written.
        isUpdated = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        parentMsgId = (Long) parcel.readValue(Long.class.getClassLoader());
        tmsp_message = (Long) parcel.readValue(Long.class.getClassLoader());
        msgId = (Long) parcel.readValue(Long.class.getClassLoader());


    }

    /**
     * The write order is the contract with the Parcel constructor, so any new field must be added
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(lclnm);
        parcel.writeString(glonm);
        parcel.writeString(link);
        parcel.writeString(usrId);
        parcel.writeString(channelName);
        parcel.writeString(colorCode);
        parcel.writeString(workspaceTitle);
        parcel.writeString(chatroomId);
        parcel.writeString(Long);
        parcel.writeString(workspaceId);
        parcel.writeString(linkText);
        parcel.writeString(mOgJsonData);
        // The Boolean and the Longs go through writeValue so that null values survive instead of
        // needing to be unboxed.
        parcel.writeValue(isUpdated);
        parcel.writeValue(parentMsgId);
        parcel.writeValue(tmsp_message);
        parcel.writeValue(msgId);
    }

    /**
     * Android uses createFromParcel to rebuild one entry and newArray to allocate an array of the
     * requested size.
     */
    public static final Parcelable.Creator<LinkSearchResultModelEntry> CREATOR = new Parcelable.Creator<LinkSearchResultModelEntry>() {
        @Override
        public LinkSearchResultModelEntry createFromParcel(Parcel in) {
            return new LinkSearchResultModelEntry(in);
        }

        @Override
        public LinkSearchResultModelEntry[] newArray(int size) {
            return new LinkSearchResultModelEntry[size];
        }
    };

}
