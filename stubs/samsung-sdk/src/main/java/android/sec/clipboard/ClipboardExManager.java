/*
 * Stand-in for the device clipboard service of older Samsung firmware ("clipboardEx"). Other devices
 * have no such service: getSystemService returns null and the app skips it. This class keeps the
 * clips of one process in memory.
 */
package android.sec.clipboard;

import android.content.Context;
import android.sec.clipboard.data.list.ClipboardDataText;

import java.util.ArrayList;
import java.util.List;

public class ClipboardExManager {

    public static final int FORMAT_TEXT = 2;

    private final List<ClipboardDataText> clips = new ArrayList<>();

    public boolean hasDataOf(int format) {
        return format == FORMAT_TEXT && !clips.isEmpty();
    }

    public boolean setData(Context context, ClipboardDataText data) {
        clips.add(0, data);
        return true;
    }
}
