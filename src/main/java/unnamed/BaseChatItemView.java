/*
 * Abstract RelativeLayout base for chat item views. The constructor inflates the layout id
 * returned by the subclass's getLayoutResourceId() directly into this view, and the view carries a
 * message id set by callers.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class BaseChatItemView extends RelativeLayout {

    public long originalMessageId;

    public BaseChatItemView(Context context) {
        super(context);
        // This runs inside the superclass constructor, before subclass fields are initialised, so
        // getLayoutResourceId() must not rely on them.
        inflateLayout();
    }

    public void inflateLayout() {
        int layoutResourceId = getLayoutResourceId();
        LayoutInflater.from(getContext()).inflate(layoutResourceId, this, true);
    }

    public abstract int getLayoutResourceId();

    /**
     * Empty here; a subclass that handles clicks must override it.
     */
    public void setOnChatItemClickListener(BubbleActionListener listener) {
    }

    public long getOriginalMessageId() {
        return originalMessageId;
    }

    public void setOriginalMessageId(long originalMessageId) {
        this.originalMessageId = originalMessageId;
    }
}
