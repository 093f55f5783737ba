/*
 * Abstract binding base that passes the root and local field count to ViewDataBinding and keeps
 * four of its five view arguments in final fields.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutBindingBase2 extends ViewDataBinding {
	public final Button confirmButton;
	public final NestedScrollView contentScrollView;
	public final TextView subtitleView;
	public final TextView titleView;
	/**
	 * The ImageView argument is accepted for the subclass constructor's call shape but is not
	 * stored here.
	 */
	public LayoutBindingBase2(Object bindingComponent, View root, int localFieldCount
			, Button confirmButton
			, ImageView imageView
			, NestedScrollView contentScrollView
			, TextView subtitleView
			, TextView titleView
	) {
		super(bindingComponent, root, localFieldCount);
		this.confirmButton = confirmButton;
		this.contentScrollView = contentScrollView;
		this.subtitleView = subtitleView;
		this.titleView = titleView;
	}
}
