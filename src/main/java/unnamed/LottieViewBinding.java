/*
 * Abstract data binding for a layout holding a single animation view, exposed as lottieView. The
 * root view and local field count pass unchanged to ViewDataBinding.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieViewBinding extends ViewDataBinding {

	public final LottieAnimationView lottieView;

	public LottieViewBinding(Object bindingComponent, View root, int localFieldCount, LottieAnimationView lottieView) {
		super(bindingComponent, root, localFieldCount);
		this.lottieView = lottieView;
	}
}
