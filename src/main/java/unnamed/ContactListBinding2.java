/*
 * Abstract data-binding holder for a contact list layout. A subclass passes the binding component,
 * root view and local field count, which go straight to ViewDataBinding, followed by the views
 * found in the layout. Five of those views are kept as public fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class ContactListBinding2 extends ViewDataBinding {

    public final View headerView;
    public final CustomLoadingView loadingView;
    public final TextView titleView;
    public final RecyclerView listView;
    public final TextView footerView;

    /**
     * Only the header, loading view, title, list and the footer container are stored; the other
     * views passed in are accepted but not kept.
     */
    public ContactListBinding2(Object _bindingComponent, View _root, int _localFieldCount, View const_header, TextView const_listEmptyMsg, LinearLayout const_headerShowcaseHeaderContainer, CustomLoadingView const_loading, TextView const_title, RecyclerView const_list, ImageView const_sileencIcon, TextView const_a11yHeaderTitle, TextView const_a11yHeaderSilenceCount, TextView const_a11yHeaderPinMore, TextView const_footerShowcaseFooterContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = const_header;
        this.loadingView = const_loading;
        this.titleView = const_title;
        this.listView = const_list;
        this.footerView = const_footerShowcaseFooterContainer;
    }
}
