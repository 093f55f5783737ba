/*
 * Shows one legal or notice text, chosen by an int type passed in the arguments, and fetches it
 * from the server when the device is online. onCreateView either requests the text at once or
 * first asks for server info. Both replies arrive on the main-thread handler: reply 1 chains into
 * request 2, and reply 2 fills the text view, may load a web page for types 2 and 3, and hides the
 * loading view. Offline, it shows the text DisclaimerManager already holds, or a toast if there is
 * none. type must be read in onCreate before onCreateView and getToolbarTitle use it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.squaremessenger.R;

public class DisclaimerDetailFragment extends BaseToolbarFragment
{
    public static final String TAG = DisclaimerDetailFragment.class.getSimpleName();

    public TextView disclaimerText;
    public WebView webView;
    public CustomLoadingView loadingView;

    /**
     * Obtained in onCreate; if ModuleManager throws, the exception is only logged and this keeps
     * its null value.
     */
    public ILifeCycleModule lifeCycleModule = null;
    /**
     * Read from the "type" argument. Values 1 to 4 pick titles in getToolbarTitle, and 2 and 3
     * also allow the web view. Without arguments it stays 0.
     */
    public int type;

    /**
     * Bound to the main looper so replies from the lifecycle module update views on the UI thread.
     * The what codes are the ones passed to getGLDServerInfo (1) and callDisclaimer (2).
     */
    public final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            String strMsg = "";
            BlueHttpTextResponseEntry response;
            String errorMessage;
            switch (msg.what)
            {
                // Server-info reply. On success the disclaimer request goes out with what 2 and
                // the loading view stays up for it. On failure or a null reply the loading view is
                // hidden and the error text is only logged.
                case 1:
                    response = (BlueHttpTextResponseEntry) msg.obj;

                    if (response != null)
                    {
                        if (response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR)
                        {
                            lifeCycleModule.callDisclaimer(handler, 2, BlueHttpTextRequestEntry.RequestMethod.GET, null);
                        }
                        else
                        {
                            hideLoadingView();
                            errorMessage = (String) response.getHttpResponseErrorObject();
                            strMsg = errorMessage;
                        }
                    }
                    else
                    {
                        hideLoadingView();
                    }

                    if (Logger2.isVerboseEnabled())
                        Logger2.logWarning("REQ_GET_SERVER : " + strMsg, TAG);
                    break;
                // Disclaimer reply. The text is read from DisclaimerManager even when the reply
                // reports an error, so a text it already holds still shows. With a null reply,
                // result stays empty and the text view is cleared.
                case 2:
                    response = (BlueHttpTextResponseEntry) msg.obj;
                    String result = "";
                    if (response != null)
                    {
                        if (!response.isConnectionSuccess() || response.getHttpResultCode() == HttpResultCode.ERROR)
                        {
                            errorMessage = (String) response.getHttpResponseErrorObject();
                            strMsg = errorMessage;
                        }
                        result = DisclaimerManager.getInstance().getDisclaimer(type);
                    }
                    // The web view is shown only when the feature flag is on and type is 2 or 3;
                    // in every other case it is hidden and only the text view carries content.
                    if (FeatureConfig.privacyPolicyWebViewEnabled && (type == 2 || type == 3))
                    {
                        webView.setWebViewClient(new WebViewClient());

                        webView.getSettings().setJavaScriptEnabled(true);
                        // Requests focus on press and release so the page can take input. It
                        // returns false so the web view still handles the touch itself; if an
                        // exception occurs it is logged and the touch is reported as consumed.
                        webView.setOnTouchListener(new View.OnTouchListener()
                        {
                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onTouch(View v, MotionEvent event)
                            {
                                try
                                {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                                    {
                                        if (!v.hasFocus())
                                        {
                                            v.requestFocus();
                                        }
                                    }

                                    return false;
                                }
                                catch (Exception e)
                                {
                                    Logger2.logError("initWebView e : " + e.getMessage(), TAG);
                                }

                                return true;
                            }
                        });

                        // Pins text zoom at 100 percent so the system font scale does not resize
                        // the page.
                        webView.getSettings().setTextZoom(100);
                        webView.getSettings().setDomStorageEnabled(true);

                        //zoom control button
                        webView.getSettings().setDisplayZoomControls(true);
                        webView.loadUrl("https://www.mail-service.example/static/employee/memberadmin/html/privacypolicy_ms.html");

                        webView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        webView.setVisibility(View.GONE);
                    }

                    disclaimerText.setText(result);
                    if (Logger2.isVerboseEnabled())
                        Logger2.logWarning("REQ_GET_DISCLAIMER : " + strMsg, TAG);
                    hideLoadingView();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Stores type in the arguments bundle so it survives fragment re-creation; onCreate reads it
     * back under the same key.
     */
    public static DisclaimerDetailFragment newInstance(int type)
    {
        DisclaimerDetailFragment frag = new DisclaimerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        frag.setArguments(bundle);

        return frag;
    }

    /**
     * Sets up the toolbar and wires the back icon to the activity's back handling, so leaving this
     * screen behaves like the system back key.
     */
    public final void initToolbar(View view)
    {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.setting_toolbar);
        setupToolbar(toolbar, -1);

        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().onBackPressed();
            }
        });
    }

    public final void hideLoadingView()
    {
        loadingView.hide();
    }

    public final void showLoadingView()
    {
        loadingView.showMessage(getResources().getString(R.string.setting_webview_please_wait));
    }

    @Override
    public String getToolbarTitle()
    {
        // Types 1 to 4 map to their own titles. Any other value, including the default 0, falls
        // back to the generic disclaimer title.
        switch (type)
        {
            case 1:
                return getResources().getString(R.string.terms_and_condition);
            case 2:
                return getResources().getString(R.string.privacy_policy);
            case 3:
                return getResources().getString(R.string.show_collection_and_user_data);
            case 4:
                return getResources().getString(R.string.service_notification);
        }
        return getResources().getString(R.string.disclaimer_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        }
        catch (Exception e)
        {
            if (Logger2.isErrorEnabled()) Logger2.logException(e, TAG);
        }

        if (getArguments() != null)
        {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_lifecycle_disclaimer_detail, container, false);

        loadingView = (CustomLoadingView) view.findViewById(R.id.loading_view);
        disclaimerText = (TextView) view.findViewById(R.id.main_text);
        webView = (WebView) view.findViewById(R.id.main_webview);

        // A type of -1 skips all loading and leaves only the toolbar set up.
        if (type != -1)
        {
            if (DeviceUtils.isNetworkAvailable())
            {
                showLoadingView();
                String serverAddress = HttpServerWhat.APP_PROXY.getServerAddress();
                // An address of at least 10 characters counts as already known, so the disclaimer
                // is requested at once. A shorter or null address means server info is fetched
                // first, and its reply (what 1) then requests the disclaimer.
                if (serverAddress != null && serverAddress.length() >= 10)
                {
                    lifeCycleModule.callDisclaimer(handler, 2, BlueHttpTextRequestEntry.RequestMethod.GET, null);
                }
                else
                {
                    lifeCycleModule.getGLDServerInfo(handler, 1, null);
                }
            }
            else
            {
                // Offline path: shows the text DisclaimerManager already holds for this type, or a
                // no-network toast when it has none.
                String disclaimer = DisclaimerManager.getInstance().getDisclaimer(type);
                if (!TextUtils.isEmpty(disclaimer))
                {
                    try
                    {
                        disclaimerText.setText(disclaimer);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    ToastUtil.showStringResToast(getContext(), R.string.popup_no_network_connection);
                }
            }
        }

        initToolbar(view);
        return view;
    }
}
