/*
 * Serves as an abstract data binding base class. It keeps three of the views it is constructed
 * with, and a viewModel field typed as ApproverSearchFragment that subclasses set through
 * setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ViewModelBindingBase extends ViewDataBinding {

	public ApproverSearchFragment viewModel;
	public final TextView primaryTextView;
	public final ScrollView scrollView;

	public final TextView secondaryTextView;


	public ViewModelBindingBase(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, TextView titleTextView, TextView primaryTextView, ImageView imageView, ScrollView scrollView, TextView secondaryTextView) {
		// Hands the binding component, root view and local field count to ViewDataBinding.
		super(bindingComponent, root, localFieldCount);

		this.primaryTextView = primaryTextView;
		this.scrollView = scrollView;
		this.secondaryTextView = secondaryTextView;


	}

	public abstract void setViewModel(ApproverSearchFragment viewModel);
}
