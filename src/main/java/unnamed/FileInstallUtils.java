/*
 * Tells the user that installing a file is not supported. The message depends on whether the
 * file's path lies under the messenger's internal files directory, and it is always shown from the
 * main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;

import java.io.File;

public class FileInstallUtils
{
	public static String TAG = "g12";
	
	/**
	 * Returns false at once, before the toast appears; the zero delay still defers the toast to
	 * the main thread's queue.
	 */
	public static boolean  showNotSupportedToast(File f) {
        new Handler(Looper.getMainLooper())
                .postDelayed(new NotSupportedToastRunnable(f), 0L);
        
        return false;
    }
	
	/**
	 * A null or empty path gives false without calling MessengerStorage; otherwise this is a plain
	 * substring match anywhere in the path.
	 */
	public static boolean containsRootPath(String path) {
        return !TextUtils.isEmpty(path) && path.contains(MessengerStorage.getInternalFilesDir());
    }
	
	private static class NotSupportedToastRunnable implements Runnable {
		File file;
		
		public NotSupportedToastRunnable(File file)
		{
			this.file = file;
		}

		@Override
		public void run() {
			String filePath = file.getAbsolutePath();
			String fileName = file.getName();
			String toast = CommonApplication.getAppContext().getString(STC_StringIds.installation_is_not_supported_update, fileName);
			// An internal path replaces the update text, which carries the file name, with the
			// fixed share text.
			if (isValidPath(filePath)) {
				toast = CommonApplication.getAppContext().getString(STC_StringIds.installation_is_not_supported_share);
			}

			Logger2.logWarning(" filePath :" + filePath + ", fileName :" + fileName, getTag());
			Toast.makeText(CommonApplication.getAppContext(), toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static String getTag() {
        return TAG;
    }

	public static boolean isValidPath(String filePath)
	{
		return containsRootPath(filePath);
	}
}
