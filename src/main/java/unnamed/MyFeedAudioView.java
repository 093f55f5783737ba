package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * My Feed thread card of a file-like message (file, audio, video, document, contact, calendar,
 * link) or a poll. A file shows its name and type icon as MyFeedFileThreadView does; a message
 * without a file name (a poll) shows its preview text and no icon.
 */
public class MyFeedAudioView extends MyFeedFileThreadView {

    public MyFeedAudioView(Context context) {
        super(context);
    }

    @Override
    public void bind(MyFeedMessage message) {
        super.bind(message);
        if (TextUtils.isEmpty(message.getFileName())) {
            mediaTypeImageView.setVisibility(View.GONE);
            messageTextView.setText(message.getPreviewText());
        } else {
            mediaTypeImageView.setVisibility(View.VISIBLE);
        }
    }
}
