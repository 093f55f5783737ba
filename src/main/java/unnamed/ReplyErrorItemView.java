/*
 * Chat list item view that supplies the reply-error layout id and, after the base inflation, looks
 * up its chatText view.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class ReplyErrorItemView extends BaseChatItemView {

    public ReplyErrorItemView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        TextView chatText = (TextView) findViewById(R.id.chatText);
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_reply_error;
    }
}
