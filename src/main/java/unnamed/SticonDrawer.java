/*
 * Draws a chat message's emoticon image and releases it when the view is recycled. After setting
 * the label text, bindSticon takes one of four outcomes: the file name as text for external users,
 * a default background when no access token is available, an authenticated image load when the
 * content has a media URL, or an error image otherwise. recycle stops any running animation and
 * clears the image.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;

public class SticonDrawer {
    public final String TAG = SticonDrawer.class.getSimpleName();

    /**
     * Returns null instead of throwing when the lifecycle module or token lookup fails, which
     * bindSticon treats as "show the default background".
     */
    public static Object loadAccessToken() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SticonDrawer");
            return null;
        }
    }

    /**
     * Boxed device id, or null when the lookup throws.
     */
    public static Object loadDeviceId() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SticonDrawer");
            return null;
        }
    }

    public void bindSticon(ChatMessageView holder, String content) {
        ImageView imageView = holder.getSticonView();
        TextView sticonTextView = holder.getSticonTextView();
        TextView sticonTextForExternalUserView = holder.getSticonTextForExternalUserView();

        if (imageView == null) {
            Logger2.logError("view is null", TAG);
            return;
        }

        if (sticonTextView != null) {
            sticonTextView.setText(com.lansabex.squaremessenger.R.string.emoticon);
        }

        // External users never load the image; they see only the file name taken from the content.
        if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()) {
            imageView.setVisibility(View.GONE);
            if (sticonTextForExternalUserView != null) {
                sticonTextForExternalUserView.setVisibility(View.VISIBLE);
                sticonTextForExternalUserView.setText(MediaMessageHelper.getFilename(content));
            }
            return;
        }


        String emoticonUrl = MediaMessageHelper.getMediaUrl(content);

        // The token fills the x-access-token header below, so without one the default background
        // is shown and nothing is loaded.
        if (loadAccessToken() == null) {
            imageView.setImageDrawable(CommonApplication.getAppContext().getResources().getDrawable(com.lansabex.docviewer.R.drawable.bubble_image_view_default_bg));

            return;
        }

        if (emoticonUrl != null && !emoticonUrl.isEmpty()) {

            // A media URL u becomes u?os=Android&size=large.
            String imageUrl = emoticonUrl + "?os=" + "Android" + "&size=" + "large";

            // The token is fetched a second time here, and all three headers travel with the image
            // request through the LazyHeaders model.
            UrlModel model = new UrlModel(imageUrl, new LazyHeaders.Builder()
                    .addHeader("x-access-token", (String) loadAccessToken())
                    .addHeader("x-device-id", Long.toString((long) loadDeviceId()))
                    .addHeader("x-device-type", "mobile")
                    .build());

            DrawableTarget<AnimatedDrawableBase> target = new DrawableTarget<AnimatedDrawableBase>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imageView.setImageResource(com.lansabex.docviewer.R.drawable.chat_image_thum_error);

                }

                @Override
                public void onResourceReady(AnimatedDrawableBase resource,
                        ResourceReadyListener<? super AnimatedDrawableBase> glideAnimation) {
                    if (resource == null) {
                        imageView.setImageResource(com.lansabex.docviewer.R.drawable.chat_image_thum_error);
                        Logger2.logError("resource is null", TAG);
                        return;
                    }

                    // An animation that should play but is not running is moved to frame 4 and
                    // started; any other resource is shown as is.
                    if (resource.isPlaybackActive() && !resource.isRunning()) {
                        resource.setFrameIndex(4);
                        imageView.setImageDrawable(resource);
                        resource.start();
                    } else {
                        imageView.setImageDrawable(resource);
                    }
                }
            };

            // DiskCacheStrategy.NONE keeps the fetched image out of Glide's disk cache, so every
            // bind fetches it again unless the memory cache still holds it.
            ImageLoader.getRequestManager(CommonApplication.getAppContext())
                    .load(model)
                    .error(com.lansabex.docviewer.R.drawable.chat_image_thum_error)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(target);
        } else {
            imageView.setImageDrawable(CommonApplication.getAppContext().getResources().getDrawable(com.lansabex.docviewer.R.drawable.chat_image_thum_error));
            Logger2.logError("emoticonUrl is null", TAG);
        }
    }

    public void recycle(ChatMessageView holder) {
        // Stopping first keeps an animation from running on after the view is reused for another
        // message.
        if (holder.getSticonView().getDrawable() instanceof AnimatedDrawableBase) {
            ((AnimatedDrawableBase) holder.getSticonView().getDrawable()).stop();
        }
        holder.getSticonView().setImageBitmap(null);
        holder.getSticonView().setImageDrawable(null);
    }
}
