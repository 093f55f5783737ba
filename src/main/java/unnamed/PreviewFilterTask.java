/*
 * Renders one filter preview icon off the main thread. doInBackground takes or builds a thumbnail
 * of the preview image, applies the filter named by the view's tag, and wraps the output in a
 * circular drawable; onPostExecute then sets that drawable as the background of the view's filter
 * image.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.squaremessenger.R;

import java.io.File;

public class PreviewFilterTask extends AsyncTask<String, Integer, Object> {
	public static final String TAG = PreviewFilterTask.class.getSimpleName();
	public final PreviewData previewData;
	public View view;
	public final String filterName; 
	public PreviewFilterTask(PreviewData previewData, View view, String filterEffect) {
		this.view = view;
		// The filter name comes from the view tag stored under R.id.image_filter_name.
		filterName = (String) view.getTag(R.id.image_filter_name);
		this.previewData = previewData;
	}

	@Override
	public Object doInBackground(String... params) {
		
		Bitmap originalImage = previewData.getmThumbnailForMakeFilterIcon();
		if(originalImage == null){
			originalImage = AttachmentUtils.createThumbnail(CommonApplication.getAppContext(), new File(previewData.getPreviewImageUri()), true, false, false);	
		}
		if(originalImage != null){
			// Stores the thumbnail back into previewData so later tasks for the same preview reuse
			// it instead of decoding the file again.
			previewData.setThumbnailForMakeFilterIcon(originalImage);
			Bitmap filteredBitamp = ImageEditor.applyFilterByName(filterName,  originalImage);
			return new CircleBitmapDrawable(filteredBitamp);
		}else {
			return null;	
		}
		
	}

	

	@SuppressLint("NewApi")
	@Override
	public void onPostExecute(Object result) {
		try {
			// A null result from a missing thumbnail is only logged; the drawable is applied only
			// while the view is still attached to a window.
			if ( result instanceof Drawable) {
				if(view.isAttachedToWindow()){
					((ImageView)view.findViewById(R.id.filter_image_view)).setBackground((Drawable) result);		
				}
			} else {
				Logger.logWarning("Failed PreviewFilterTask : " + filterName, TAG);
				
			}
		} catch (OutOfMemoryError e) {
			Logger.logException(e, TAG);
		} catch (Exception e) {
			Logger.logException(e, TAG);
		}
	}

	

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

}
