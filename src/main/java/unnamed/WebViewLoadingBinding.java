/*
 * A data-binding holder for a layout with a web view, an included toolbar binding and a loading
 * view. The constructor passes the binding component, root and local field count to
 * ViewDataBinding and stores the three views for direct access.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class WebViewLoadingBinding extends ViewDataBinding
{
    @NonNull
    public final WebView webView;

    @NonNull
    public final LayoutBubbleBinding toolbar;

    @NonNull
    public final CustomLoadingView loadingView;

    public WebViewLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView, LayoutBubbleBinding toolbar, CustomLoadingView loadingView)
    {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.toolbar = toolbar;
        this.loadingView = loadingView;
    }
}
