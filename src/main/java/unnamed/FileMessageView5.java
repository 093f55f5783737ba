/*
 * Shows a file message item in a feed list. It loads the file-type icon from a URL through Glide
 * with access headers and puts the result into fileTypeImageView. bind lets the parent bind first,
 * then builds the icon URL from the message. findViews must have set the image view field before a
 * load finishes. The message and translation text views are reported as null, and the sender name
 * view serves as the name view.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class FileMessageView5 extends MsgItemView {
    public ImageView fileTypeImageView;

    public FileMessageView5(Context context) {
        super(context);
    }

    @Override
    public void bind(MyFeedMessage message) {
        super.bind(message);
        // The URL comes from MediaMessageHelper, given the message's date label; a null or empty
        // result loads nothing.
        setSticonView(MediaMessageHelper.getMediaUrl(message.getDateLabel()));
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }


    @Override
    public TextView getMessageTextView() {
        return null;
    }

    @Override
    public void findViews() {
        super.findViews();

        fileTypeImageView = findViewById(R.id.file_type_image_view);
    }
    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_my_feed_msg_file_list_view;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return (TextView) findViewById(R.id.tv_ws_ch_divider);
    }

    public void setSticonView(String sticon) {
        if(sticon != null && !sticon.isEmpty()){
            // Query parameters ask for the small Android variant of the icon.
            sticon = sticon+"?os=Android&size=small";
            // The headers carry the access token, device id and device type. The casts require
            // getAccessToken to return a String and getDeviceID a Long, otherwise a
            // ClassCastException is thrown.
            UrlModel model = new UrlModel(sticon, new LazyHeaders.Builder()
                    .addHeader("x-access-token", (String) getAccessToken())
                    .addHeader("x-device-id", Long.toString((Long) getDeviceID()))
                    .addHeader("x-device-type", "mobile").build());
            ImageLoader.getRequestManager(CommonApplication.getAppContext()).load(model)
                    .error(com.lansabex.docviewer.R.drawable.chat_image_thum_error)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(new DrawableTarget<AnimatedDrawableBase>() {
                @Override
                public void onResourceReady(AnimatedDrawableBase animatedDrawableBase, ResourceReadyListener<? super AnimatedDrawableBase> transition) {
                    // The callback reaches the outer view's field through the static accessor
                    // below.
                    getFileTypeImageView(FileMessageView5.this).setImageDrawable(animatedDrawableBase);
                }
            });
        }
    }

    public static ImageView getFileTypeImageView(FileMessageView5 fileMessageView) {
        return fileMessageView.fileTypeImageView;
    }
}
