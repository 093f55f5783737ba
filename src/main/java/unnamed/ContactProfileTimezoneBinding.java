/*
 * Data binding for the contact profile time-zone row, holding its text view and its divider. The
 * inflate overload without a component argument passes the default binding component to the
 * overload that takes one. That overload inflates contact_profile_timezone_layout through
 * ViewDataBinding.inflateInternal and casts the result to this type.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class ContactProfileTimezoneBinding extends ViewDataBinding {
    public final TextView timezoneText;

    public final View timezoneDivider;

    public ContactProfileTimezoneBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , TextView textView
            , View bindViewDivider
    ) {
        super(bindingComponent, root, localFieldCount);
        this.timezoneText = textView;
        this.timezoneDivider = bindViewDivider;
    }

    public static ContactProfileTimezoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ContactProfileTimezoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast succeeds only if the binding generated for this layout is this class or a
        // subclass of it.
        return (ContactProfileTimezoneBinding) ViewDataBinding.inflateInternal(inflater, R.layout.contact_profile_timezone_layout, root, attachToRoot, component);
    }
}
