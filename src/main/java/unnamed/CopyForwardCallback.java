/*
 * Callbacks for copying or forwarding a link shown in a CopyForwardTextView, or opening a URL.
 */
package unnamed;

import com.lansabex.knox.main.widget.CopyForwardTextView;

public interface CopyForwardCallback {
    void onCopyLink(CopyForwardTextView textView, String url);
    void onForwardLink(CopyForwardTextView textView, String url);
    void onOpenLink(String url);
}
