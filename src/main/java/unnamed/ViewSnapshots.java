/*
 * Builds static image copies of views: createSnapshotView maps a view's bounds through one Matrix
 * built from scroll and view transforms, has drawViewToBitmap render the view through that same
 * matrix, and lays out an ImageView at the mapped position. drawViewToBitmap may briefly move a
 * detached view into the scene root's overlay to draw it, then returns it to its parent.
 * mergeAnimators combines two optional animators into one.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSnapshots {

	/**
	 * Version flags read once at class load; they choose between the drawing paths below.
	 */
	public static final boolean isApi19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static final boolean isApi18 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	public static final boolean isApi28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

	public static View createSnapshotView(ViewGroup sceneRoot, View view, View snapshotContainer) {
		final Matrix matrix = new Matrix();
		// Starts by undoing the container's scroll, then the two ViewTransformUtil calls add the
		// view's and scene root's transforms to the same matrix.
		matrix.setTranslate(-snapshotContainer.getScrollX(), -snapshotContainer.getScrollY());
		ViewTransformUtil.applyViewTransform(view, matrix);
		ViewTransformUtil.applyContainerTransform(sceneRoot, matrix);

		RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
		// Bounds are mapped before drawViewToBitmap runs, because that method post-translates and
		// post-scales the matrix in place.
		matrix.mapRect(bounds);

		final int left = Math.round(bounds.left);
		final int top = Math.round(bounds.top);
		final int right = Math.round(bounds.right);
		final int bottom = Math.round(bounds.bottom);

		final ImageView snapshot = new ImageView(view.getContext());
		// CENTER_CROP lets a bitmap shrunk by the pixel limit fill the full mapped bounds.
		snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);

		Bitmap bitmap = drawViewToBitmap(view, matrix, bounds, sceneRoot);
		// A null bitmap, from a zero-sized view or a detached one that cannot be drawn, leaves the
		// ImageView without an image but still sized and placed.
		if (bitmap != null) {
			snapshot.setImageBitmap(bitmap);
		}

		// Measured exactly to the rounded mapped size and laid out at the mapped position, without
		// being added to any parent.
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);
		snapshot.measure(widthSpec, heightSpec);
		snapshot.layout(left, top, right, bottom);

		return snapshot;
	}

	public static Bitmap drawViewToBitmap(View view, Matrix matrix, RectF bounds, ViewGroup sceneRoot) {
		// If we're using API 19 or higher, we can use ViewGroup.isAttachedToWindow()
		boolean viewIsAttachedToWindow = false, sceneRootAttachedToWindow = false;
		if (isApi19) {
			// Despite its name, this flag is true when the view is not attached; below API 19 both
			// flags stay false, so the overlay step is skipped.
			viewIsAttachedToWindow = !view.isAttachedToWindow();
			sceneRootAttachedToWindow = sceneRoot != null && sceneRoot.isAttachedToWindow();
		}

		ViewGroup parent = null;
		int indexInParent = 0;
		if (isApi18 && viewIsAttachedToWindow) {
			if (sceneRootAttachedToWindow) {
				// Move the detached view into the scene root's overlay while it is drawn
				parent = (ViewGroup) view.getParent();
				indexInParent = parent.indexOfChild(view);
				sceneRoot.getOverlay().add(view);
			} else {
				// The scene root isn't attached to the window either, so nothing is drawn
				return null;
			}
		}

		final int bitmapWidth = Math.round(bounds.width());
		final int bitmapHeight = Math.round(bounds.height());

		Bitmap bitmap = null;
		if (bitmapWidth > 0 && bitmapHeight > 0) {
			// Scale down so the bitmap holds at most 1048576 pixels
			float scale = Math.min(1F, 1048576F / (bitmapWidth * bitmapHeight));
			// Example: a 2048 by 1024 area has 2097152 pixels, so scale is 0.5 and the bitmap is
			// 1024 by 512.
			int scaledWidth = Math.round(bitmapWidth * scale);
			int scaledHeight = Math.round(bitmapHeight * scale);

			// Now translate the matrix by the (-left, -top)
			matrix.postTranslate(-bounds.left, -bounds.top);
			// Scaling after the translation shrinks around the bounds' top-left corner, which is
			// now the origin.
			matrix.postScale(scale, scale);

			// From API 28 the drawing is recorded into a Picture and converted to a bitmap;
			// earlier versions draw straight into an ARGB_8888 bitmap.
			if (isApi28) {
				final Picture picture = new Picture();
				final Canvas canvas = picture.beginRecording(scaledWidth, scaledHeight);
				canvas.concat(matrix);
				view.draw(canvas);
				picture.endRecording();
				bitmap = Bitmap.createBitmap(picture);
			} else {
				bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(bitmap);
				canvas.concat(matrix);
				view.draw(canvas);
			}
		}

		// Takes the view out of the overlay and puts it back in its former parent at its former
		// index.
		if (isApi18 && viewIsAttachedToWindow) {
			sceneRoot.getOverlay().remove(view);
			parent.addView(view, indexInParent);
		}

		return bitmap;
	}

	public static Animator mergeAnimators(Animator animator1, Animator animator2) {
		// Either input may be null: two nulls give null, one null gives the other animator, and
		// two animators are wrapped in an AnimatorSet that starts them together.
		if (animator1 == null) {
			return animator2;
		} else if (animator2 == null) {
			return animator1;
		} else {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(animator1, animator2);
			return set;
		}
	}
}
