/*
 * Shows spreadsheet content, handed over as the excel_data argument, inside a WebView with a back
 * button. newInstance stores the string in the argument Bundle. onCreate reads it back and builds
 * an ExcelPresenter around this fragment, which must exist before onCreateView asks it to load the
 * data. The presenter reports back through the ChatStatusCallback methods: onProgress resets the
 * scale and lets the presenter apply WebView settings, and onError renders its message as HTML.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.Objects;

/**
 * Webview fragment that shows excel document content.
 */
public class ExcelWebViewFragment extends BaseFragment2 implements ChatStatusCallback {
	public String excelData;

	public WebView webView;

	public ExcelPresenter presenter;

	/**
	 * Returns a new instance that shows the given excel data.
	 *
	 * @param excelData excel content to show
	 * @return new fragment instance
	 */
	public static ExcelWebViewFragment newInstance(String excelData) {
		ExcelWebViewFragment excelWebViewFragment = new ExcelWebViewFragment();

		Bundle args = new Bundle();
		args.putString("excel_data", excelData);
		excelWebViewFragment.setArguments(args);

		return excelWebViewFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(getArguments());
		presenter = new ExcelPresenter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_layout_excel_webview_teams, container, false);

		ImageButton addFirstAttachFileBtn = rootView.findViewById(R.id.iv_back);
		addFirstAttachFileBtn.setOnClickListener(this::navigateBack);

		webView = rootView.findViewById(R.id.excel_webview);
		setupWebView();

		presenter.loadExcelData(excelData);

		return rootView;
	}

	/**
	 * Removes fragment.
	 */
	private void navigateBack(View v) {
		// Pops this fragment off the parent back stack, then plays a slide-out transition;
		// requireNonNull throws if the fragment has no activity.
		getParentFragmentManager().popBackStack();
		Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.nothing, R.anim.slide_out);
	}

	/**
	 * When the key is missing, excelData stays null and is passed to the presenter as is; the
	 * activity title is set only while an activity is attached.
	 */
	public final void readArguments(Bundle arguments) {
		if (arguments != null) {
			if (arguments.containsKey("excel_data")) {
				excelData = arguments.getString("excel_data");
			}

			if (getActivity() != null) {
				getActivity().setTitle(Objects.requireNonNull(getContext()).getResources().getString(com.lansabex.docviewer.R.string.excel_document_content_view));
			}
		}
	}

	public final void setupWebView() {
		// Force-dark is set only when the StringCheckProxy check passes: a dark mode value of 0
		// maps to setting 0, and any other value maps to 2.
		if (StringCheckProxy.check("FORCE_DARK")) {
			if (ThemeUtils.getDarkModeValue(CommonApplication.getAppContext()) == 0) {
				DarkModeUtils.setForceDarkMode(webView.getSettings(), 0);
			} else {
				DarkModeUtils.setForceDarkMode(webView.getSettings(), 2);
			}
		}
		webView.getSettings().setJavaScriptEnabled(false);

		// Returning true from shouldOverrideUrlLoading keeps the WebView from navigating when a
		// link is followed, so the loaded content stays on screen.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return true;
			}
		});

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);

		// The horizontal scroll bar was disabled above; this later call wins, so it ends up
		// enabled.
		webView.setHorizontalScrollBarEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);

		// setMixedContentMode exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}


		// Returning true consumes every long press, so the WebView's own long-press handling does
		// not run.
		webView.setOnLongClickListener(v -> true);
	}


	@Override
	public void onProgress(int newProgress) {
		webView.setInitialScale(1);
		WebSettings s = webView.getSettings();
		presenter.applySettings(s);
	}

	@Override
	public void onError(String message) {
		// Loads message as UTF-8 HTML with a null base URL and a null history URL.
		webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
	}

	/**
	 * True only while an activity is attached and the fragment is neither being removed nor
	 * detached.
	 */
	@Override
	public boolean isAttached() {
		// if isRemoving() returns false, page still exists.
		return !isRemoving() && getActivity() != null && !isDetached();
	}
}
