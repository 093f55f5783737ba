package com.lansabex.common.entry.messaging;

import android.text.TextUtils;

import com.lansabex.common.entry.io.Entry;

/**
 * 공개 키 정보 목록 Entry
 */
public class PublicKeyInfoEntry extends Entry {
    public Long deviceid;
    public String publickey;
    public String signkey;

    /**
     * 기기 id, 공개 키, 서명 키가 모두 유효한지 확인합니다.
     */
    public boolean isValid() {
        boolean isValidComponent = true;

        // Rejects a null or non-positive device id, then an empty public or sign key. The first
        // failing check returns false.
        if (deviceid == null) {
            return false;   // invalid
        } else if (deviceid <= 0) {
            return false;   // invalid
        }
        if (TextUtils.isEmpty(publickey)) {
            return false;   // invalid
        }
        if (TextUtils.isEmpty(signkey)) {
            return false;   // invalid
        }

        return isValidComponent;
    }
}
