/*
 * Holds one file search result as public fields, carries it between Android components through a
 * Parcel, and identifies it by msgId alone. writeToParcel and the Parcel constructor walk the same
 * fixed field order: twenty-five strings, three nullable Longs, workspaceTitle, then multiMsgId.
 * CREATOR is the entry point Android uses to call that constructor. equals and hashCode look only
 * at msgId, so an entry built with just a msgId can find a full entry in a list or hash set. Most
 * fields also have a getter and setter; multiMsgId has only a getter, which maps null to zero.
 */
package com.lansabex.common.entry.workspace;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class FileSearchResultModelEntry implements Parcelable {
        /**
         * Text fields, each written with writeString and read with readString, so a null stays
         * null across a Parcel round trip.
         */
        public String id, deviceType, fileName, indexingStr, espStatus, stepResult, ownerId,
                workSpaceFilePostProcessId, deviceId, token, updatedDateTime, otpKey, fileSize, stepName,
                fileExtension, fileType, channelId, fileId, workspaceId, status, creationDateTime, glonm,
                lclnm, channelName, colorCode, workspaceTitle;
        /**
         * Nullable ids and a timestamp; they go through writeValue and readValue rather than
         * writeLong, which keeps a null from turning into a number.
         */
        public Long parentMsgId, tmsp_message,   msgId;
        /**
         * Has no setter; getMultiMsgId reports 0 while it is null, so callers can't tell an unset
         * value from a stored 0.
         */
        public Long multiMsgId;

        /**
         * Leaves every field null; msgId should be set before the entry is compared or hashed.
         */
        public FileSearchResultModelEntry() {
        }
    /**
     * Builds a lookup key: since equality depends only on msgId, new
     * FileSearchResultModelEntry(42L) equals any full entry whose msgId is 42L, for example in
     * List.indexOf or HashSet.contains.
     */
    public FileSearchResultModelEntry(Long msgId) {
        this.msgId = msgId;
    }

    public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getIndexingStr() {
            return indexingStr;
        }

        public void setIndexingStr(String indexingStr) {
            this.indexingStr = indexingStr;
        }

        public String getEspStatus() {
            return espStatus;
        }

        public void setEspStatus(String espStatus) {
            this.espStatus = espStatus;
        }

        public String getStepResult() {
            return stepResult;
        }

        public void setStepResult(String stepResult) {
            this.stepResult = stepResult;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getWorkSpaceFilePostProcessId() {
            return workSpaceFilePostProcessId;
        }

        public void setWorkSpaceFilePostProcessId(String workSpaceFilePostProcessId) {
            this.workSpaceFilePostProcessId = workSpaceFilePostProcessId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUpdatedDateTime() {
            return updatedDateTime;
        }

        public void setUpdatedDateTime(String updatedDateTime) {
            this.updatedDateTime = updatedDateTime;
        }

        public String getOtpKey() {
            return otpKey;
        }

        public void setOtpKey(String otpKey) {
            this.otpKey = otpKey;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getStepName() {
            return stepName;
        }

        public void setStepName(String stepName) {
            this.stepName = stepName;
        }

        public String getFileExtension() {
            return fileExtension;
        }

        public void setFileExtension(String fileExtension) {
            this.fileExtension = fileExtension;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getWorkspaceId() {
            return workspaceId;
        }

        public void setWorkspaceId(String workspaceId) {
            this.workspaceId = workspaceId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreationDateTime() {
            return creationDateTime;
        }

        public void setCreationDateTime(String creationDateTime) {
            this.creationDateTime = creationDateTime;
        }

        public String getGlonm() {
            return glonm;
        }

        public void setGlonm(String glonm) {
            this.glonm = glonm;
        }

        public String getLclnm() {
            return lclnm;
        }

        public void setLclnm(String lclnm) {
            this.lclnm = lclnm;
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

        /**
         * Unboxes multiMsgId, returning 0L when it was never assigned or was read back as null, so
         * callers get a primitive without a null check.
         */
        public long getMultiMsgId() {
            return multiMsgId==null? 0L:multiMsgId;
        }

        public String getWorkspaceTitle() {
            return workspaceTitle;
        }

        public void setWorkspaceTitle(String workspaceTitle) {
            this.workspaceTitle = workspaceTitle;
        }


        /* below methods will allow us to store an object in Parcel */

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Rebuilds an entry from a Parcel by reading in exactly the order writeToParcel writes; a
         * Parcel carries no field names, so inserting, removing or reordering a field on one side
         * only shifts every later read onto the wrong data.
         */
        public FileSearchResultModelEntry(Parcel parcel) {
            id =  parcel.readString();
            deviceType=  parcel.readString();
            fileName= parcel.readString();
            indexingStr=parcel.readString();
            espStatus= parcel.readString();
            stepResult =  parcel.readString();
            ownerId= parcel.readString();
            workSpaceFilePostProcessId=parcel.readString();
            deviceId= parcel.readString();
            token=parcel.readString();
            updatedDateTime=parcel.readString();
            otpKey= parcel.readString();
            fileSize=parcel.readString();
            stepName= parcel.readString();
            fileExtension=parcel.readString();
            fileType=  parcel.readString();
            channelId=parcel.readString();
            fileId=parcel.readString();
            workspaceId= parcel.readString();
            status=  parcel.readString();
            creationDateTime=  parcel.readString();
            glonm=  parcel.readString();
            lclnm=  parcel.readString();
            channelName= parcel.readString();
            colorCode= parcel.readString();
            // readValue returns the boxed Long or the null that writeValue stored for parentMsgId,
            // and the next two reads do the same for tmsp_message and msgId.
            parentMsgId= (Long) parcel.readValue(Long.class.getClassLoader());
            tmsp_message= (Long) parcel.readValue(Long.class.getClassLoader());
            msgId= (Long) parcel.readValue(Long.class.getClassLoader());
            // workspaceTitle comes after the three Longs, then multiMsgId, to match the write order.
            workspaceTitle= parcel.readString();
            multiMsgId= (Long) parcel.readValue(Long.class.getClassLoader());

        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes fields in the order the Parcel constructor reads them; the flags argument is
            // not used.
            parcel.writeString(id);
            parcel.writeString(deviceType);
            parcel.writeString(fileName);
            parcel.writeString(indexingStr);
            parcel.writeString(espStatus);
            parcel.writeString(stepResult);
            parcel.writeString(ownerId);
            parcel.writeString(workSpaceFilePostProcessId);
            parcel.writeString(deviceId);
            parcel.writeString(token);
            parcel.writeString(updatedDateTime);
            parcel.writeString(otpKey);
            parcel.writeString(fileSize);
            parcel.writeString(stepName);
            parcel.writeString(fileExtension);
            parcel.writeString(fileType);
            parcel.writeString(channelId);
            parcel.writeString(fileId);
            parcel.writeString(workspaceId);
            parcel.writeString(status);
            parcel.writeString(creationDateTime);
            parcel.writeString(glonm);
            parcel.writeString(lclnm);
            parcel.writeString(channelName);
            parcel.writeString(colorCode);
            // writeValue prefixes a type tag, so a null Long is written as null instead of needing
            // the unboxing that writeLong would require.
            parcel.writeValue(parentMsgId);
            parcel.writeValue(tmsp_message);
            parcel.writeValue(msgId);
            parcel.writeString(workspaceTitle);
            parcel.writeValue(multiMsgId);
        }

        /**
         * Android calls createFromParcel to rebuild one entry and newArray to allocate a typed
         * array when reading arrays of these entries.
         */
        public static final Parcelable.Creator<FileSearchResultModelEntry> CREATOR = new Parcelable.Creator<FileSearchResultModelEntry>() {
            @Override
            public FileSearchResultModelEntry createFromParcel(Parcel in) {
                return new FileSearchResultModelEntry(in);
            }

            @Override
            public FileSearchResultModelEntry[] newArray(int size) {
                return new FileSearchResultModelEntry[size];
            }
        };

    @Override
    public int hashCode() {
        // Both branches hash only msgId. On KitKat and later, Objects.hash wraps it in an array,
        // so msgId 5L hashes to 31 + 5 = 36 and a null msgId hashes to 31; the older branch
        // returns Long.hashCode directly, 5 for 5L. The values differ between branches but stay
        // consistent with equals on one device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(msgId);
        } else {
            return msgId.hashCode();
        }
    }

    @Override
    public boolean equals(Object o) {
        // The same instance short-circuits to true; the getClass check keeps a subclass instance
        // from ever equaling this class.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileSearchResultModelEntry that = (FileSearchResultModelEntry) o;
        // Compares the boxed values with equals rather than ==, since == on two Long objects
        // outside the small cached range compares references; a null msgId on the other entry
        // gives false.
        return msgId.equals(that.msgId);
    }
}
