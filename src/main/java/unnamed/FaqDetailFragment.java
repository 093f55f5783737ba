/*
 * Shows one FAQ article: the title, time and text come from the host activity's intent extras, and
 * the article body is fetched as HTML and rendered in a WebView. onCreate checks the network state
 * first and, when it reports no network, shows a non-cancelable dialog whose OK button or any key
 * closes the host activity. onCreateView inflates the views, reads the extras into articleId,
 * builds a request with makeRequestEntry2 and hands it to the messaging module along with
 * responseHandler. The reply comes back as a Message on the main thread, where the handler hides
 * the loading view and either loads the body or shows a toast.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.PostSupportArticleDetailEntry;
import com.lansabex.common.entry.lifecycle.SupportArticleDetailResponseEntry;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.global.MainApplication;

import java.util.Locale;

/**
 * description : FAQ  Fragment
 */
public class FaqDetailFragment extends Fragment {

    public final String logTag = FaqDetailFragment.class.getSimpleName();
    public CustomLoadingView loadingView;

    public WebView webView;

    public ChatDataAccessor articleService = null;

    public String articleId = null;


    /**
     * Bound to the main looper so the toast, loading view and WebView calls in handleMessage run
     * on the UI thread; msg.obj is read as a BlueHttpTextResponseEntry or null.
     */
    public final Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
            // When no reply arrived and the Wi-Fi check fails, a toast is shown and the handler
            // returns before hideLoading, so the loading view stays shown.
            if (entry == null && !DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
                return;
            }

            if (entry != null) {
                hideLoading();

                // Success needs both a completed connection and a result code other than ERROR; if
                // either fails, the flow goes to the toast branch below.
                if (entry.isConnectionSuccess() &&
                        entry.getHttpResultCode() != HttpResultCode.ERROR ) {
                    // Handle normal response
                    final SupportArticleDetailResponseEntry listEntry =
                            (SupportArticleDetailResponseEntry) entry.getHttpResponseObject();


                    // Needs a response object, a non-null getActivity() and a non-null body, since
                    // artiClobcn is read from the body.
                    if(listEntry != null && getActivity() != null && listEntry.data.result.body != null){

                        // The HTML is loaded only while the WebView is visible; otherwise the body
                        // is dropped without any logging.
                        if(webView.getVisibility() == View.VISIBLE) {

                            String htmlText =  listEntry.data.result.body.artiClobcn;

                            if (Logger2.isInfoEnabled()) {
                                Logger2.logInfo("htmlText==========" + " : " + htmlText, logTag);
                            }

                            // The MIME type names the charset and the encoding argument is utf-8,
                            // so the article HTML is read as UTF-8 text.
                            webView.loadData(htmlText, "text/html; charset=utf-8", "utf-8");
                        }
                    }else{
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning("listEntry" + " : " + "error", logTag);
                        }
                    }

                } else {
                    String errorObject = (String) entry.getHttpResponseErrorObject();

                    // unexpected error
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("GET_ANNOUNCEMENT_LIST" + " : " + errorObject, logTag);
                    }
                    ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
                }
            }

        }
    };


    /**
     * Builds the article-detail request from articleId, which onCreateView fills from the intent
     * before calling this. Any exception, for instance from a contact-service call, is logged and
     * the partly filled entry is still returned, so the caller never gets null; fields after the
     * failing step are simply left unset by this method.
     */
    public final PostSupportArticleDetailEntry makeRequestEntry2() {
        Logger2.logWarning("makeRequestEntry()", logTag);
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        PostSupportArticleDetailEntry entry = new PostSupportArticleDetailEntry();
        try {

            // Null when the launching intent lacked any of the four required extras.
            entry.artiId = articleId;

            entry.userProfile = new PostSupportArticleDetailEntry.UserProfileVoEntry();
            entry.userProfile.sorgId = "C60";
            entry.userProfile.userLevel = "9";
            entry.userProfile.compId = contactService.getMyCompanyCode();

            Locale locale;
            // From API 24 the first locale of the application's configuration is used; older
            // versions fall back to the JVM default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList locales = MainApplication.getInstance().getResources().getConfiguration().getLocales();
                locale = locales.get(0);
            } else {
                locale = Locale.getDefault();
            }
            // Only the language code is compared: a Korean locale such as ko_KR gives GMT+9, while
            // en_US or any other language gives GMT+0.
            entry.userProfile.timezone = locale.getLanguage().equals("ko") ? "GMT+9" : "GMT+0";
            entry.userProfile.deptId = contactService.getMyDepartmentCode();
            entry.userProfile.serviceLevel = "B=G";
            entry.userProfile.listCount = "1000";
            entry.userProfile.userId = contactService.getMyEPID();

        } catch (Exception e) {
            Logger2.logError("makeRequestEntry error", logTag);
        }

        return entry;
    }


    public void showLoading(String message, boolean cancelButtonable) {
        loadingView.showMessage(message);
    }

    public void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            FragmentUtils.removeFragments2(getActivity(), new String[]{logTag});
        }

        // Any exception from the network check or the dialog setup is logged, and creation
        // continues.
        try {
            int netState = NetworkState.getNetState(getActivity());
            // no usable network
            if (-3 == netState || -2 == netState) {

                // Only these two states open the dialog; every other value returned by getNetState
                // lets the fragment go on as usual.
                MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(com.lansabex.squaremessenger.R.string.settings_no_network_title,
                        com.lansabex.squaremessenger.R.string.settings_no_network_message);
                // Not cancelable, so a back press goes to the key listener below instead of just
                // closing the dialog.
                dialog.setCancelable(false);

                // Runs for every key event the dialog receives, so the first key press dismisses
                // the dialog and finishes the host activity; returning false leaves the event
                // unconsumed.
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {

                    dialog1.dismiss();
                    if (null != getActivity()) {
                        getActivity().finish();
                    }

                    return false;
                });

                dialog.setOkButton(getString(R.string.dialog_ok), (d, id) -> {
                    dialog.dismiss();
                    if (null != getActivity()) {
                        getActivity().finish();
                    }
                });

                // Shown only while getActivity() is non-null.
                if (getActivity() != null) {
                    dialog.show(getFragmentManager(), logTag);
                }
            }

        } catch (Exception e) {
            Logger2.logError(e.toString(), logTag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater built from the activity context rather than the one passed in;
        // attachToRoot is false because the fragment manager adds the returned view.
        LayoutInflater myInflater = LayoutInflater.from(getActivity());
        final View view = myInflater.inflate(com.lansabex.squaremessenger.R.layout.setting_faq_main, container, false);

        loadingView = view.findViewById(com.lansabex.squaremessenger.R.id.loading_view);

        ImageView titleUnderLine = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.title_layout_underline);

        TextView date = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.detail_faq_date);
        TextView title = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.detail_faq_main_title);
        TextView text = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.detail_faq_main_text);
        webView = (WebView) view.findViewById(com.lansabex.squaremessenger.R.id.detail_faq_main_web);


        // Zoom support and a wide viewport let the loaded article HTML be pinch-zoomed and laid
        // out with a wide viewport.
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);

        title.setTextColor(UiUtils.loadColorStateList(R.drawable.setting_text_title_selector));
        date.setTextColor(UiUtils.loadColorStateList(R.drawable.setting_text_content_selector));
        text.setTextColor(UiUtils.loadColorStateList(R.drawable.setting_text_title_selector));


        titleUnderLine.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_list_item_divider_color));

        if (getActivity() != null) {
            Intent intent = new Intent(getActivity().getIntent());
            // All four extras must be present; if any is missing, the text views keep their layout
            // contents, the activity title stays unchanged and articleId stays null.
            if (intent.hasExtra("title") && intent.hasExtra("time") && intent.hasExtra("text") && intent.hasExtra("articleId")) {
                String title2 = intent.getExtras().getString("title");
                getActivity().setTitle(String.format(CommonUtils.getStringSafe(getActivity(), com.lansabex.squaremessenger.R.string.settings_detail_announcement_title), title2));
                title.setText(title2);
                String time2 = intent.getExtras().getString("time");
                date.setText(time2);
                String text2 = intent.getExtras().getString("text");
                text.setText(text2);
                articleId = intent.getExtras().getString("articleId");
            }

        }

        // The loading view is shown before the request and is hidden by responseHandler once a
        // non-null reply arrives.
        showLoading(getResources().getString(com.lansabex.squaremessenger.R.string.setting_webview_please_wait), true);
        // The request key is the current time in milliseconds as a decimal string, so two requests
        // made in the same millisecond would share one key.
        String uuidKey = Long.toString(System.currentTimeMillis());
        PostSupportArticleDetailEntry entry = makeRequestEntry2();
        articleService = ModuleManager.getInstance().getMessagingModule();
        // The reply is delivered to responseHandler, which reads the response entry from msg.obj.
        articleService.requestSupportArticleDetail(responseHandler, 0, uuidKey, entry);


        return view;
    }
}
