/*
 * A list-item view that binds a feed message by running the parent binding, then the thread
 * layout, then fetching a small media image into its icon view. findViews fills the icon, title
 * and count fields, so it must run before bind and before any image arrives. The image request
 * carries access-token and device headers.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class MyFeedPollView extends MsgItemView {

    public MyFeedPollView(Context context) {
        super(context);
    }

    @Override
    public void bind(MyFeedMessage myFeedMessage) {
        super.bind(myFeedMessage);

        setThreadViewLayout(myFeedMessage);

        // The media URL is derived from the message's date-label value as passed, and may be null
        // or empty.
        String media = MediaMessageHelper.getMediaUrl(myFeedMessage.getDateLabel());
        setSticonView(media);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_my_feed_thread_view_file_card;
    }

    @Override
    public void findViews() {
        super.findViews();

        // The image-load callback writes into this field.
        mediaTypeImage = (ImageView) findViewById(R.id.img_media_type);

        threadView = (TextView) findViewById(R.id.thread_title_tv);
        threadCount = (TextView) findViewById(R.id.thread_count_tv);
    }

    public ImageView mediaTypeImage;

    @Override
    public TextView getWSChannelDividerTextView() {
        return (TextView) findViewById(R.id.tv_ws_ch_divider);
    }

    @Override
    public TextView getMessageTextView() {
        // Returning null means this card layout has no message body or translated text view.
        return null;
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    public void setSticonView(String mediaUrl) {
        // A null or empty URL skips loading and leaves the current image in place.
        if (mediaUrl != null && !mediaUrl.isEmpty()) {
            // For example, "/m/1" becomes "/m/1?os=Android&size=small".
            String url = mediaUrl + "?os=Android&size=small";

            // The Glide headers are sent with the request, and the device ID is sent as decimal
            // text.
            UrlModel urlModel = new UrlModel(url, new LazyHeaders.Builder()
                    .addHeader("x-access-token", (String) getAccessToken())
                    .addHeader("x-device-id", Long.toString((Long) getDeviceID()))
                    .addHeader("x-device-type", "mobile")
                    .build());

            ImageLoader
                    .getRequestManager(CommonApplication.getAppContext())
                    .load(urlModel)
                    .error(com.lansabex.docviewer.R.drawable.chat_image_thum_error)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(new DrawableTarget<AnimatedDrawableBase>() {
                        @Override
                        public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<?
                                super AnimatedDrawableBase> glideAnimation) {
                            // This runs only on a successful load. A failed load shows the error
                            // drawable set above instead.
                            getMediaTypeImage(MyFeedPollView.this).setImageDrawable(resource);
                        }
                    });
        }
    }

    public static ImageView getMediaTypeImage(MyFeedPollView view) {
        return view.mediaTypeImage;
    }
}
