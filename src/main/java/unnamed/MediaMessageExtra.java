/*
 * A mutable holder for the media attached to a chat message: local and media URIs, type, info,
 * file name, server URL, size, encrypted file, quality setting and constraints. It can be built
 * empty, from a URI and numeric type code, as a field-by-field copy of another holder, or filled
 * from a received media message entry. Some setters return this so calls can be chained, others
 * return nothing.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

import java.io.File;

public class MediaMessageExtra {
    public String mFileUri;

    public String mMediaUri;

    public String mInfo;

    public ChatMessageType mType;

    /**
     * Set only through setEncryptedFile or by copying another holder; fromMediaMessage leaves it
     * unchanged.
     */
    public File mEncrytedFile;

    public String mQualitySetting;

    public String mFileName;

    public String mServerFileUrl;

    public long mFileSize;

    public ConstraintEntry mConstraints;

    public MediaMessageExtra() {
    }

    /**
     * The numeric code is mapped through ChatMessageType.fromCode; file name, server URL, size and
     * constraints keep their defaults.
     */
    public MediaMessageExtra(String fileUri, int type) {

        mFileUri = fileUri;
        mMediaUri = null;
        mType = ChatMessageType.fromCode(type);
        mInfo = null;
        mQualitySetting = null;
    }

    /**
     * A shallow copy: the File and ConstraintEntry objects are shared with other, not duplicated.
     * A null argument gives a holder with every field at its default.
     */
    public MediaMessageExtra(MediaMessageExtra other) {
        if (other == null) return;
        this.mFileUri = other.getFileUri();
        this.mMediaUri = other.getMediaUri();
        this.mInfo = other.getInfo();
        this.mType = other.getType();

        this.mEncrytedFile = other.getEncryptedFile();

        this.mQualitySetting = other.getQualitySetting();

        this.mFileName = other.getFileName();
        this.mServerFileUrl = other.getServerFileUrl();
        this.mFileSize = other.getFileSize();

        this.mConstraints = other.getConstraints();
    }

    /**
     * Gives an empty holder to fill with the chaining setters.
     */
    public static MediaMessageExtra create() {
        return new MediaMessageExtra();
    }

    /**
     * Fills this holder in place and returns it. The single media URL goes into the file URI,
     * media URI and server URL, and info goes into both the info and file name. The type is found
     * by label here, unlike the constructor, which maps a numeric code. If entry.media is null
     * nothing changes, constraints included, and the encrypted file and quality setting are never
     * touched.
     */
    public MediaMessageExtra fromMediaMessage(MediaMessageEntry entry) {

        if (entry.media != null) {
            mFileUri = entry.media.url;
            mMediaUri = entry.media.url;
            mInfo = entry.media.info;
            mType = ChatMessageType.fromLabel(entry.media.type);

            mFileName = entry.media.info;
            mServerFileUrl = entry.media.url;
            mFileSize = entry.media.size;

            setConstraints(entry.constraints);
        }

        return this;
    }

    public ConstraintEntry getConstraints() {
        return mConstraints;
    }

    public File getEncryptedFile() {
        return mEncrytedFile;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getFileUri() {
        return mFileUri;
    }

    public String getInfo() {
        return mInfo;
    }

    public String getMediaUri() {
        return mMediaUri;
    }

    /**
     * The local copy that the send's prework made of the picked file: PhotoSendTask.sendFile sets
     * it as the file uri.
     */
    public String getCopiedPath() {
        // Reads the same field as getFileUri, so setting either one changes both.
        return getFileUri();
    }

    /** The first commit's name for the message type (getType). */
    public ChatMessageType getMediaType() {
        // Same value as getType.
        return getType();
    }

    public String getQualitySetting() {
        return mQualitySetting;
    }

    public String getServerFileUrl() {
        return mServerFileUrl;
    }

    public ChatMessageType getType() {
        return mType;
    }

    public void setConstraints(ConstraintEntry constraints) {
        mConstraints = constraints;
    }

    public void setEncryptedFile(File encryptedFile) {
        mEncrytedFile = encryptedFile;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public MediaMessageExtra setFileUri(String fileUri) {
        mFileUri = fileUri;
        return this;
    }

    public MediaMessageExtra setInfo(String info) {
        mInfo = info;
        return this;
    }

    public MediaMessageExtra setMediaUri(String mediaUri) {
        mMediaUri = mediaUri;
        return this;
    }

    public MediaMessageExtra setQualitySetting(String qualitySetting) {
        mQualitySetting = qualitySetting;
        return this;
    }

    public void setServerFileUrl(String serverFileUrl) {
        mServerFileUrl = serverFileUrl;
    }

    public MediaMessageExtra setType(ChatMessageType type) {
        mType = type;
        return this;
    }

    /**
     * Includes every field, so the string shows the encrypted file, URIs and server URL as they
     * stand.
     */
    @Override
    public String toString() {
        return "MediaMessageExtraEntity{" + "mFileUri='" + mFileUri + '\'' + ", mMediaUri='" + mMediaUri + '\'' + ", mInfo='" + mInfo + '\'' + ", mType=" + mType + ", " +
                "mEncrytedFile=" + mEncrytedFile + ", mQualitySetting='" + mQualitySetting + '\'' + ", mFileName='" + mFileName + '\'' + ", mServerFileUrl='" + mServerFileUrl +
                '\'' + ", mFileSize=" + mFileSize + "', mConstraints = " + mConstraints + '}';
    }
}
