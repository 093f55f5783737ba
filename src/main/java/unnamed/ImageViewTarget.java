package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows load states on an ImageView. Subclasses decide how the final resource is displayed.
 */
public abstract class ImageViewTarget<Z> extends
		ImageTarget2<ImageView, Z> implements ResourceReadyListener.ImageTarget {

	public ImageViewTarget(ImageView view) {
		super(view);
	}

	/**
	 * Sets the given {@link Drawable} on the view using
	 * {@link ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
	 *
	 * @param drawable The {@link Drawable} to display in the view.
	 */
	@Override
	public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
	}

	/**
	 * Returns the current {@link Drawable} displayed in the {@link android.widget.ImageView} by
	 * calling {@link ImageView#getDrawable()}.
	 */
	@Override
	public Drawable getDrawable2() {
		return view.getDrawable();
	}

	/**
	 * Sets the given {@link Drawable} on the view using
	 * {@link ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
	 *
	 * @param placeholder The {@link Drawable} to display in the view.
	 */
	@Override
	public void onLoadCleared(Drawable placeholder) {
        // A null placeholder clears the image.
        view.setImageDrawable(placeholder);
	}

	/**
	 * Sets the given {@link Drawable} on the view using
	 * {@link ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
	 *
	 * @param errorDrawable The {@link Drawable} to display in the view.
	 */
	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
	}

	/**
	 * Sets the given {@link Drawable} on the view using
	 * {@link ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
	 *
	 * @param placeholder The {@link Drawable} to display in the view.
	 */
	@Override
	public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
	}

	/**
	 * Sets the given resource on the view using
	 * {@link #setResource(Object)}.
	 *
	 * @param resource The resource to display in the view.
	 */
	@Override
	public void onResourceReady(Z resource,
                                ResourceReadyListener<? super Z> resourceReadyListener) {

		// The listener gets the first chance. If it returns true, it has handled display and
		// setResource is skipped. A null listener always leads to setResource.
		if (resourceReadyListener == null
				|| !resourceReadyListener.accept(resource, this)) {
			setResource(resource);
		}
	}

	/**
	 * Sets the given resource on the view.
	 *
	 * @param resource The resource for the view.
	 */
	public abstract void setResource(Z resource);
}
