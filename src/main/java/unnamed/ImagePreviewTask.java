/*
 * Prepares one image for sending in the background. It runs the ImageEditor steps on the
 * PreviewData, decides whether the result is a content URI or a local path, and posts a
 * PreviewSendRunnable to the forwarder's main handler.
 */
package unnamed;

import android.os.AsyncTask;

import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

public class ImagePreviewTask extends AsyncTask<PreviewData, Void, Void> {

   public final MessageForwarder forwarder;
   public final ChatroomEntity entity;

   public ImagePreviewTask(MessageForwarder forwarder, ChatroomEntity entity) {
      this.forwarder = forwarder;
      this.entity = entity;
   }

   @Override
   public Void doInBackground(PreviewData... params) {
      PreviewData previewData = params[0];
      ImageEditor.renderEditedImage(previewData);
      ImageEditor.resizeImage(previewData);
      ImageEditor.recreateImage(previewData);
      String qualitySetting = (String)PolicyManager.getInstance().get(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);
      // content URIs and local file paths are passed separately
      String contentUri;
      String localPath;
      // A crop file path wins. Otherwise image data beginning with "content" is kept as a URI, and
      // anything else, including null, is treated as a local path.
      if(previewData.getCropFilePath() == null) {
         contentUri = previewData.getImageData();
         if(contentUri != null && contentUri.startsWith("content")) {
            localPath = null;
         } else {
            localPath = contentUri;
            contentUri = null;
         }
      } else {
         localPath = previewData.getCropFilePath();
         contentUri = null;
      }

      String message = previewData.getMessage();
      // The 100 ms delayed post moves the actual send onto the handler's thread.
      this.forwarder.mainHandler.postDelayed(new PreviewSendRunnable(this, localPath, contentUri, message, qualitySetting), 100L);
      return null;
   }

   @Override
   public void onPostExecute(Void result) {
      super.onPostExecute(result);
   }

   @Override
   public void onPreExecute() {
      super.onPreExecute();
   }

}
