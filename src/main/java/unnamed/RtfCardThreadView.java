/*
 * Shows an RTF card message as a thread feed item. It supplies the RTF card layout and looks up
 * its own views after the base class's. On bind it shows a fixed label in the file-name view, then
 * lays out the thread title and count.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.lansabex.docviewer.R;

public class RtfCardThreadView extends MsgItemView {

    public TextView fileNameTextView;
    public RtfCardThreadView(Context context) {
        super(context);
    }

    @Override
    public void bind(MyFeedMessage message) {
        super.bind(message);
        // bind relies on findViews having already assigned fileNameTextView.
        fileNameTextView.setText(R.string.show_table);
        setThreadViewLayout(message);

    }

    @Override
    public void findViews() {
        super.findViews();
        fileNameTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_file_name);
        threadView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.thread_title_tv);
        threadCount = (TextView) findViewById(com.lansabex.squaremessenger.R.id.thread_count_tv);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_my_feed_thread_view_rtf_card;
    }

    @Override
    public TextView getMessageTextView() {
        return fileNameTextView;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // Looked up on every call rather than stored in a field.
        return (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public TextView getTransMessageTextView() {
        // This layout has no view for translated text, so null is returned.
        return null;
    }

}
