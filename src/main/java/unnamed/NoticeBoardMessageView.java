package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * A text notice on the notice board: the saved-message text view with its translation line
 * (tv_translation_msg_content), which NoticeBoardViewHolder2 gives click handlers like the text.
 */
public class NoticeBoardMessageView extends SavedMessageTextItemView {
    public TextView transMessageTextView;

    public NoticeBoardMessageView(Context context) {
        super(context);
    }

    @Override
    public void findViews() {
        super.findViews();
        transMessageTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_translation_msg_content);
    }

    @Override
    public TextView getTransMessageTextView() {
        return transMessageTextView;
    }
}
