/*
 * Fills or clears a link-preview holder: bindOpenGraphPreview hands the preview JSON to the holder
 * and starts an image load keyed by room and message id, and clearOpenGraphPreview cancels that
 * load and empties the image view.
 */
package unnamed;

import android.widget.ImageView;

import com.lansabex.mysinglesquare.core.model.OpenGraphJsonEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ExternalImageManager;

public class OpenGraphPreviewHelper {

    /**
     * Bind OpenGraph preview data on the given view holder.
     */
    public void bindOpenGraphPreview(int messageType, OpenGraphView openGraphVH, String openGraphJson, long roomId, long messageId) {
        // Non-text messages get null preview data and no image load.
        if (MessageType.fromCode(messageType) != MessageType.TEXT) {
            openGraphVH.setOgData(null);
            return;
        }

        //OpenGraph Json
        openGraphVH.setOgData(openGraphJson);
        String ogImagePath = new OpenGraphJsonEntity(openGraphJson).getOgImageUrl("");
        ImageView ogPreviewImageView = openGraphVH.getOpengraphImageView();
        if (ogPreviewImageView == null)
            return;

        // The image is loaded only when a URL is present and the holder exposes an image view.
        if (ogImagePath != null && !ogImagePath.isEmpty()) {
            ExternalImageManager.loadOgImage(ogPreviewImageView, ogImagePath, roomId, messageId);
        }
    }

    public void clearOpenGraphPreview(OpenGraphView openGraphVH) {
        ImageView ogPreviewImageView = openGraphVH.getOpengraphImageView();
        if (ogPreviewImageView != null) {
            ExternalImageManager.cancelLoad(ogPreviewImageView);
            ogPreviewImageView.setImageBitmap(null);
            ogPreviewImageView.setImageDrawable(null);
        }
    }
}
