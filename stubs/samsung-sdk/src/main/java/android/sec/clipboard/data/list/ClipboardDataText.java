/*
 * Stand-in for a text clip of the Samsung "clipboardEx" service (see ClipboardExManager).
 */
package android.sec.clipboard.data.list;

public class ClipboardDataText {

    private CharSequence text;

    public boolean SetText(CharSequence text) {
        this.text = text;
        return true;
    }

    public CharSequence GetText() {
        return text;
    }
}
