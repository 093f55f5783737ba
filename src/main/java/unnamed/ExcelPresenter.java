package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * Turns the excel data of a message (compressed HTML behind the excel header) into the page that
 * ExcelWebViewFragment shows. The view gets onProgress when the page is to be fitted to the screen
 * (it then asks applySettings for the fitting settings) and onError with the HTML to load.
 */
public class ExcelPresenter {
	public static final String TAG = ExcelPresenter.class.getSimpleName();

	public final ChatStatusCallback view;

	public ExcelPresenter(ChatStatusCallback view) {
		this.view = view;
	}

	public void loadExcelData(String excelData) {
		// Empty or null data leaves the web view without any content loaded.
		if (TextUtils.isEmpty(excelData)) {
			Logger2.logError("excel data is empty", TAG);
			return;
		}

		String content = excelData;
		// If the header removal or decompression throws, the raw data is loaded as HTML.
		try {
			content = StringUtils.decompress(ChatTextUtil.removeExcelHeader(excelData));
		} catch (Exception ex) {
			Logger2.logDebug("got exception in showOpenExcelData :" + ex, TAG);
		}

		if (!view.isAttached()) {
			return;
		}

		// Fitting applies only when the policy asks for it and the content has a <head>.
		Boolean fitScreen = (Boolean) PolicyManager.getInstance().getValue(PolicyKey.CHAT_AUTO_FIT_SCREEN);
		if (content.contains("<head>") && fitScreen) {
			view.onProgress(1);
			content = content.replace(
					"<head>",
					"<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, minimum-scale=1.0, user-scalable=yes\">"
			);
		}

		view.onError(content);
	}

	/**
	 * Overview mode and a wide viewport show the whole page fitted to the screen width on first
	 * load.
	 */
	public void applySettings(WebSettings settings) {
		if (Build.VERSION.SDK_INT < 19) {
			if (!settings.getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
				settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}
		} else {
			if (!settings.getLoadWithOverviewMode()) {
				settings.setLoadWithOverviewMode(true);
			}
			if (!settings.getUseWideViewPort()) {
				settings.setUseWideViewPort(true);
			}
		}
	}
}
