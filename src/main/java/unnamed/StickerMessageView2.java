/*
 * Chat item that shows a sticon message. It inflates its own layout, finds the image view and the
 * fallback text view once at construction, and on each bind picks one of two displays. External
 * users see the item's local path as text. Everyone else gets an image loaded through the shared
 * image loader from a media URL keyed by the sender id, sent with access-token, device-id and
 * device-type headers; an animated drawable whose playback is active but stopped is restarted from
 * a set frame.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class StickerMessageView2 extends BaseMessageItemView implements ChatMessageView {
    public ImageView sticonImage;
    public TextView externalUserText;

    public StickerMessageView2(Context context) {
        super(context);
        this.findViews();
    }

    /**
     * Reads the access token from the lifecycle module; any exception is logged under the
     * SticonDrawer tag and becomes a null return.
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
     * Same pattern for the device id: failures are logged and yield null instead of propagating.
     */
    private static Object getDeviceID() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SticonDrawer");
            return null;
        }
    }

    /**
     * Static accessor that the anonymous load target in bind uses to reach this view's image
     * field.
     */
    public static ImageView getSticonImage(StickerMessageView2 view) {
        return view.sticonImage;
    }

    /**
     * Runs the base bind first, then chooses the text or the image display depending on whether
     * the current member is external.
     */
    @Override
    public void bind(ChatMessageItem2 data) {
        super.bind(data);
        if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()) {
            // external users get the sticon as plain text
            this.sticonImage.setVisibility(GONE);
            this.externalUserText.setVisibility(VISIBLE);
            this.externalUserText.setText(data.getLocalPath());
        } else {
            String sticonUrl = MediaMessageHelper.getMediaUrl(data.getSenderId());
            // With a null or empty URL no request is made, so the image view is left as it was.
            if (sticonUrl != null && !sticonUrl.isEmpty()) {
                sticonUrl = sticonUrl + "?os=Android&size=large";
                // The query suffix and three headers are attached before loading; the device id is
                // cast to Long and sent as its decimal string.
                UrlModel finalSticonUrl = new UrlModel(sticonUrl, new LazyHeaders.Builder().addHeader("x-access-token", (String) getAccessToken()).addHeader("x-device-id", Long.toString((Long) getDeviceID())).addHeader("x-device-type", "mobile").build());
                // Disk caching is off, so a later bind fetches the URL again rather than reading
                // it from disk; on failure the docviewer error drawable is shown.
                ImageLoader.getRequestManager(CommonApplication.getAppContext()).load(finalSticonUrl).error(com.lansabex.docviewer.R.drawable.chat_image_thum_error).diskCacheStrategy(DiskCacheStrategy.NONE).into(new DrawableTarget<AnimatedDrawableBase>() {
                    @Override
                    public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> listener) {
                        // A drawable whose playback is active but not running is moved to frame 4,
                        // attached, then started; any other drawable is attached as is.
                        if (resource.isPlaybackActive() && !resource.isRunning()) {
                            resource.setFrameIndex(4);
                            getSticonImage(StickerMessageView2.this).setImageDrawable(resource);
                            resource.start();
                        } else {
                            getSticonImage(StickerMessageView2.this).setImageDrawable(resource);
                        }

                    }
                });
            }
        }

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_saved_msg_sticon_ws_ch_v2;
    }

    /**
     * Called from the constructor once the base class is built, so both fields are set before any
     * bind.
     */
    @Override
    public void findViews() {
        super.findViews();
        this.sticonImage = (ImageView) this.findViewById(R.id.sticon_image_msg);
        this.externalUserText = (TextView) this.findViewById(R.id.sticon_text_for_external_user_msg_ws_ch_v2);
    }

    /**
     * Message text maps to the external-user text view; the translation, sticon-text and
     * external-user sticon-text getters return null, so callers must accept null.
     */
    @Override
    public TextView getMessageTextView() {
        return this.externalUserText;
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return this.senderNameView;
    }

    @Override
    public TextView getSticonTextForExternalUserView() {
        return null;
    }

    @Override
    public TextView getSticonTextView() {
        return null;
    }

    @Override
    public ImageView getSticonView() {
        return this.sticonImage;
    }

    /**
     * Looked up on every call rather than cached in findViews.
     */
    @Override
    public TextView getWSChannelDividerTextView() {
        return (TextView) this.findViewById(R.id.tv_ws_ch_divider);
    }
}
