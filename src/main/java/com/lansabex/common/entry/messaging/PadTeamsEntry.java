package com.lansabex.common.entry.messaging;

import android.text.TextUtils;

import com.lansabex.common.entry.io.Entry;

/**
 * 노트 정보 목록 Entry
 */
public class PadTeamsEntry extends Entry {
    public String id;
    public String title;
    public String owner;
    public String ownerId;
    public String status;
    /**
     * Kept as a string; the getter returns it unparsed.
     */
    public String createdUtcEpochMilli;

    /**
     * Instance constant, not static; getOwnerId returns it as its fallback id.
     */
    public final String WRONG_USER_ID = "-1";

    /**
     * 생성 날짜를 반환해 줍니다.
     *
     * @return the createdUtcEpochMilli 생성 날짜
     */
    public String getCreatedUtcEpochMilli() {
        return createdUtcEpochMilli;
    }

    /**
     * 노트 고유 id를 반환해 줍니다.
     *
     * @return the id 노트 고유 id
     */
    public String getId() {
        return id;
    }

    /**
     * 노트를 생성한 사람을 반환해 줍니다.
     *
     * @return the owner 노트를 생성한 사람
     */
    public String getOwner() {
        return owner;
    }

    /**
     * 노트를 생성한 사람의 Id를 반환해 줍니다.
     *
     * @return the ownerId 노트를 생성한 사람 Id
     */
    public String getOwnerId() {
        // TextUtils.isEmpty treats null and "" alike, so either one yields "-1" and this getter
        // never returns null or empty.
        return (!TextUtils.isEmpty(ownerId) ? ownerId : WRONG_USER_ID);
    }

    /**
     * 노트의 상태를 반환해 줍니다.
     *
     * @return the status 노트의 상태
     */
    public String getStatus() {
        return status;
    }

    /**
     * 노트의 제목을 반환해 줍니다.
     *
     * @return the title 노트의 제목
     */
    public String getTitle() {
        return title;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id:").append(id);
        sb.append(", title:").append(title);
        sb.append(", owner:").append(owner);
        // Prints the raw ownerId, not the "-1" fallback from getOwnerId.
        sb.append(", ownerId:").append(ownerId);
        sb.append(", createdUtcEpochMilli:").append(createdUtcEpochMilli);
        sb.append(", status:").append(status).append(", ");

        return sb.toString();
    }
}
