/*
 * Chat view for sticker messages. After the base binding it either shows the media path as text,
 * for external users, or loads the sticker from the message's media URL with Glide. That request
 * sends access-token, device-id and device-type headers and skips the disk cache. A loaded
 * animated drawable is put on the image view and started when playback is active but not yet
 * running. Four of the ChatMessageView text getters return null; the name, sticker image and
 * divider getters return views.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.load.model.LazyHeaders;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;

public class StickerMessageView
        extends NoticeBoardMsgView
        implements ChatMessageView {
    public ImageView stickerImage;
    public TextView externalUserText;

    public StickerMessageView(Context context) {
        super(context);
        // The sticker image and external-user text fields stay null until this call.
        findViews();
    }

    @Override
    public void bindData(TeamsMessageModel model) {
        super.bindData(model);
        // External users get the media path as text instead of the image.
        if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()) {
            this.stickerImage.setVisibility(View.GONE);
            this.externalUserText.setVisibility(View.VISIBLE);
            this.externalUserText.setText(model.getMediaPath());
        } else {
            String mediaUrl = MediaMessageHelper.getMediaUrl(model.getRawContent());
            // A null or empty URL loads nothing, so the image view keeps whatever it showed
            // before.
            if (mediaUrl != null && !mediaUrl.isEmpty()) {
                // A media URL U becomes U?os=Android&size=large.
                String urlString = mediaUrl + "?os=" + "Android" + "&size=large";
                UrlModel authenticatedGlideUrl = new UrlModel(
                        urlString, new LazyHeaders.Builder()
                        .addHeader("x-access-token", (String) getAccessToken())
                        .addHeader("x-device-id", Long.toString(((Long) getDeviceID()))).addHeader("x-device-type", "mobile").build());
                ImageLoader.getRequestManager(CommonApplication.getAppContext())
                        .load(authenticatedGlideUrl)
                        .error(com.lansabex.docviewer.R.drawable.chat_image_thum_error)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .into(new DrawableTarget<AnimatedDrawableBase>() {
                            @Override
                            public void onResourceReady(AnimatedDrawableBase gif, ResourceReadyListener<? super AnimatedDrawableBase> anim) {
                                // If playback is active but not running, the frame index is set
                                // before the drawable is shown and started; otherwise the drawable
                                // is shown as it arrives.
                                if (gif.isPlaybackActive() && !gif.isRunning()) {
                                    gif.setFrameIndex(4);
                                    StickerMessageView.stickerImageOf(StickerMessageView.this).setImageDrawable(gif);
                                    gif.start();
                                } else {
                                    StickerMessageView.stickerImageOf(StickerMessageView.this).setImageDrawable(gif);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_sticon_ws_ch_v2;
    }

    @Override
    public void findViews() {
        super.findViews();
        this.stickerImage = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.sticon_image_msg);
        this.externalUserText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.sticon_text_for_external_user_msg_ws_ch_v2);
    }

    @Override
    public TextView getSticonTextForExternalUserView() {
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return this.senderName;
    }

    @Override
    public TextView getMessageTextView() {
        return null;
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public TextView getSticonTextView() {
        return null;
    }

    @Override
    public ImageView getSticonView() {
        return this.stickerImage;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // Looked up on each call rather than stored in a field.
        return (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    /**
     * Static accessor that the anonymous Glide target above uses to reach stickerImage.
     */
    public static ImageView stickerImageOf(StickerMessageView stickerMessageView) {
        return stickerMessageView.stickerImage;
    }

    /**
     * Any exception from the lookup is logged and gives null.
     */
    private static Object getAccessToken() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SticonDrawer");
            return null;
        }
    }

    /**
     * Same pattern for the device id: exceptions are logged and give null.
     */
    private static Object getDeviceID() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SticonDrawer");
            return null;
        }
    }
}
