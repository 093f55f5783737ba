/*
 * A list item view shown as a loading row among saved messages. It inflates its own layout, finds
 * a loading image and a divider text view, and stores the bound message without rendering it. It
 * has no name or message text views, so those getters return null.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class SavedMessageLoadingView extends MsgItemView {
    public ImageView loadingImageView;

    public SavedMessageLoadingView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_saved_msg_loader_ws_ch_v2;
    }

    @Override
    public void bind(MyFeedMessage myFeedMessage) {
        // The message is only stored; nothing in this view shows it.
        this.messageData = myFeedMessage;
    }

    @Override
    public void findViews() {
        this.loadingImageView = (ImageView) findViewById(R.id.custom_loading_image_view);
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return (TextView) findViewById(R.id.tv_ws_ch_divider);
    }

    @Override
    public TextView getNameTextView() {
        return null;
    }

    @Override
    public TextView getMessageTextView() {
        return null;
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    public void hideLoading() {
        // findViews must have run first, or loadingImageView is still null here.
        this.loadingImageView.setVisibility(View.GONE);
    }
}
