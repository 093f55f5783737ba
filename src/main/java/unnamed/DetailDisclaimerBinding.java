package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDetailDisclaimerActivity;

/**
 * Binding base of layout_brity_detail_disclaimer_view: the disclaimer web view under a title
 * and a header title, with a loading view. The activity is its one variable.
 */
public abstract class DetailDisclaimerBinding extends ViewDataBinding {

    public final WebView webView;
    public final TextView titleText;
    public final TextView headerTitleText;
    public final CustomLoadingView loadingView;

    public DetailDisclaimerBinding(Object bindingComponent, View root, int localFieldCount,
            WebView webView,
            TextView titleText,
            TextView headerTitleText,
            CustomLoadingView loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
        this.titleText = titleText;
        this.headerTitleText = headerTitleText;
        this.loadingView = loadingView;
    }

    public BrityDetailDisclaimerActivity activity;

    public abstract void setActivity(BrityDetailDisclaimerActivity activity);
}
