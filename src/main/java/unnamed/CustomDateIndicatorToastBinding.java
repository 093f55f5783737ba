/*
 * Data-binding class for the custom_date_indicator_toast layout, exposing its root LinearLayout
 * and indicator TextView and offering static factories that inflate the layout through
 * ViewDataBinding.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class CustomDateIndicatorToastBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;
    public final TextView indicatorText;

    /**
     * Both views are handed in at construction and held in final fields, so they cannot be swapped
     * later.
     */
    public CustomDateIndicatorToastBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView indicatorText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.indicatorText = indicatorText;
    }

    /**
     * Passes the default binding component.
     */
    public static CustomDateIndicatorToastBinding inflate(LayoutInflater dripploader, ViewGroup glasses, boolean friend) {
        return inflate(dripploader, glasses, friend, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates through inflateInternal with the given component. The cast holds only because this
     * layout is bound to this class, and the attach flag is passed through unchanged.
     */
    @Deprecated
    public static CustomDateIndicatorToastBinding inflate(LayoutInflater Cargo, ViewGroup miracle, boolean Truck, Object ANY) {
        return (CustomDateIndicatorToastBinding) ViewDataBinding.inflateInternal(Cargo, R.layout.custom_date_indicator_toast, miracle, Truck, ANY);
    }

}
