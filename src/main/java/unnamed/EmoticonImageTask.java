/*
 * Loads a large emoticon image from the app's private files on a background thread and shows it in
 * the task's ImageView, or shows a placeholder drawable when nothing usable was decoded. The
 * KeyedTask base drives the steps: onPreExecute frees any earlier result bitmap, doInBackground
 * decodes the file, and onPostExecute or onCancelled updates the view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;

public class EmoticonImageTask extends KeyedTask<String> {

    public String key;
    public String contentType;
    public String contentName;
    public long emoticonId;


    public EmoticonImageTask(String key, String contenttype, long id, String name) {
        super(key);
        this.key = key;
        this.contentType = contenttype;
        this.emoticonId = id;
        this.contentName = name;
    }

    @Override
    public void onPreExecute() {
        Bitmap bitmap = getResult();
        setView(null);
        // The isRecycled check keeps a bitmap that was already freed from being recycled a second
        // time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public Object doInBackground() {
        if (this.key != null) {
            try {
                // Only the "large_emoticon" type, matched ignoring case, is decoded; other types
                // return null, and a null contentType throws and is caught below, which also gives
                // null.
                if (this.contentType.equalsIgnoreCase("large_emoticon")) {
                    String requiredStr = "/files/emoticon/" + this.emoticonId +"/large/" + this.contentName;
                    // For id 7 and name "smile.png" this gives
                    // "data/data/<package>/files/emoticon/7/large/smile.png"; decodeFile returns
                    // null when the file is missing or cannot be decoded.
                    String path = "data/data/" + CommonApplication.getAppContext().getPackageName() + requiredStr;
                    Bitmap bitmap = BitmapFactory.decodeFile(path);

                    return bitmap;
                }
                return null;
            } catch (OutOfMemoryError error) {
                Logger.logException(error, EmoticonImageTask.class.getSimpleName());
            } catch (Exception ex) {
                Logger.logException(ex, EmoticonImageTask.class.getSimpleName());
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object object, boolean cancelled) {
        try {
            Bitmap bitmap = (Bitmap) object;
            // A null or already recycled bitmap shows the placeholder resource instead.
            if (bitmap == null || bitmap.isRecycled()) {
                getView().setImageResource(R.drawable.attach_popup_image_nor);
            } else {
                getView().setImageBitmap(bitmap);
            }
        } catch (OutOfMemoryError error) {
            Logger.logException(error, EmoticonImageTask.class.getSimpleName());
        } catch (Exception ex) {
            Logger.logException(ex, EmoticonImageTask.class.getSimpleName());
        }
    }

    @Override
    public void onCancelled() {
        getView().setImageDrawable(null);
    }

    @Override
    public Bitmap getResult() {
        return (Bitmap) super.getResult();
    }

    public ImageView getView() {
        return (ImageView) super.getView2();
    }
}
