/*
 * Stand-in for the Samsung clipboard service ("semclipboard"). Other devices have no such service:
 * getSystemService returns null and the app skips it. This class keeps the clips of one process in
 * memory, keyed by clip id.
 */
package com.samsung.android.content.clipboard;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.content.clipboard.data.SemTextClipData;

import java.util.LinkedHashMap;
import java.util.Map;

public class SemClipboardManager {

    public interface OnAddClipResultListener {
        void onSuccess();

        void onFailure(int errorCode);
    }

    private final Map<String, SemTextClipData> clips = new LinkedHashMap<>();

    public boolean addClip(Context context, SemTextClipData clip, OnAddClipResultListener listener) {
        clips.put(clip.getClipId(), clip);
        if (listener != null) {
            listener.onSuccess();
        }
        return true;
    }

    public boolean removeClip(String clipId) throws RemoteException {
        return clips.remove(clipId) != null;
    }
}
