/*
 * Abstract data-binding base for a screen with an app bar, toolbar, title text, close button,
 * loading view and web view; its constructor forwards the binding component, root view and local
 * field count to ViewDataBinding.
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

public abstract class AbstractTodoBinding extends ViewDataBinding {
    public AbstractTodoBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBarLayout, ImageButton closeIb, CustomLoadingView loadingViewCl, Toolbar mainTb, TextView titleTv, WebView webView) {
        super(bindingComponent, root, localFieldCount);
    }
}
