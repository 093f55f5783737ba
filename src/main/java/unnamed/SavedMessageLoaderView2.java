/*
 * List item view that shows a loading image in the saved-messages list, with the layout id
 * item_saved_msg_loader_ws_ch_v2. It has no message, name or translation text views and only
 * stores bound data.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class SavedMessageLoaderView2 extends NoticeBoardMsgView {

  public ImageView loadingImageView;

  public SavedMessageLoaderView2(Context context) {
    super(context);
    // findViews runs right after the superclass constructor, so loadingImageView is set before
    // hideLoadingImage can be called.
    findViews();
  }

  @Override
  public TextView getMessageTextView() {
    return null;
  }

  @Override
  public TextView getNameTextView() {
    return null;
  }

  @Override
  public void bindData(TeamsMessageModel data) {
    this.data = data;
  }

  @Override
  public void findViews() {
    loadingImageView =
            (ImageView) findViewById(R.id.custom_loading_image_view);
  }

  public void hideLoadingImage() {
    loadingImageView.setVisibility(View.GONE);
  }

  @Override
  public TextView getTransMessageTextView() {
    return null;
  }

  @Override
  public TextView getWSChannelDividerTextView() {
    // Looked up on each call rather than cached.
    return (TextView) findViewById(R.id.tv_ws_ch_divider);
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.item_saved_msg_loader_ws_ch_v2;
  }
}
