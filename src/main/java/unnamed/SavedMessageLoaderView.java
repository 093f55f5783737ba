/*
 * Message item view that inflates a loader layout for saved messages. It has no message, name or
 * translated text views, so those getters return null. Only the container and the divider label
 * are found by id.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.squaremessenger.R;

public class SavedMessageLoaderView extends MessageItemView {

    public SavedMessageLoaderView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        super.setChatMessage(chatMessage);
    }

    public final void initViews() {

        ImageView imageView = findViewById(R.id.custom_loading_image_view);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_saved_msg_loader_ws_ch_v2;
    }

    @Override
    public ConstraintLayout getContainerLayout() {
        // Looks up the container with an id from a different R class than the other views in this
        // file.
        return findViewById(com.lansabex.docviewer.R.id.container);
    }

    /**
     * Returns null because the loader layout shows no message text; the same holds for the name
     * and translated text below.
     */
    @Override
    public TextView getMessageTextView() {
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return null;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return findViewById(R.id.tv_ws_ch_divider);
    }
    @Override
    public TextView getTransMessageTextView() {
        return null;
    }
}
