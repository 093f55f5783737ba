/*
 * Holds typed references to the views of a web-view screen: a loading view, a toolbar with close
 * and more buttons, a title text and the WebView. The data-binding base class receives the
 * component, the root view and the field count.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class WebViewLayoutBinding extends ViewDataBinding {
  public final CustomLoadingView progressBarView;
  public final Toolbar sndcWebViewToolbar;
  public final ImageButton ibWebViewClose;
  public final ImageButton ibWebViewMore;
  public final TextView tvWebViewTitle;
  public final WebView webViewMessaging;

  /**
   * Passes the binding component, root view and local field count to ViewDataBinding, then stores
   * each supplied view in its final field for direct access.
   */
  public WebViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBarLayout2, CustomLoadingView progressBarView, Toolbar sndcWebViewToolbar, ImageButton ibWebViewClose, ImageButton ibWebViewMore, TextView tvWebViewTitle, WebView webViewMessaging) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarView = progressBarView;
    this.sndcWebViewToolbar = sndcWebViewToolbar;
    this.ibWebViewClose = ibWebViewClose;
    this.ibWebViewMore = ibWebViewMore;
    this.tvWebViewTitle = tvWebViewTitle;
    this.webViewMessaging = webViewMessaging;
  }
}
