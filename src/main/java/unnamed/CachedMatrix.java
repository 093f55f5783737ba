/*
 * Keeps a float copy of the matrix's nine values so the scale and translation getters can read
 * them without calling getValues on every access. Each overridden scale or translate mutator marks
 * the copy stale, and the next getter call refreshes it once and clears the flag.
 */
package unnamed;

import android.graphics.Matrix;

public class CachedMatrix extends Matrix {

	/**
	 * Starts as the identity, matching a freshly constructed Matrix, so the cache is valid before
	 * any mutation.
	 */
	public final float[] values = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
	public boolean valuesStale = false;

	public float getScaleX() {
		if (valuesStale) {
			getValues(values);
			valuesStale = false;
		}
		return values[MSCALE_X];
	}

	public float getTranslateX() {
		if (valuesStale) {
			getValues(values);
			valuesStale = false;
		}
		return values[MTRANS_X];
	}

	public float getTranslateY() {
		if (valuesStale) {
			getValues(values);
			valuesStale = false;
		}
		return values[MTRANS_Y];
	}

	public void setScaleTranslate(float scale, float transX, float transY) {
		// Writes into the cached array and then pushes all nine entries, so the other five keep
		// their cached values.
		values[MSCALE_X] = scale;
		values[Matrix.MSCALE_Y] = scale;
		values[Matrix.MTRANS_X] = transX;
		values[Matrix.MTRANS_Y] = transY;
		setValues(values);
	}
	
	@Override
	public boolean postScale(float sx, float sy) {
		boolean r = super.postScale(sx, sy);
		valuesStale = true;
		return r;
	}

	@Override
	public boolean postTranslate(float dx, float dy) {
		boolean r = super.postTranslate(dx, dy);
		valuesStale = true;
		return r;
	}
	
	@Override
	public void setScale(float sx, float sy, float px, float py) {
		super.setScale(sx, sy, px, py);
		valuesStale = true;
	}
	
	@Override
	public void setTranslate(float dx, float dy) {
		super.setTranslate(dx, dy);
		valuesStale = true;
	}
	
	@Override
	public boolean postScale(float sx, float sy, float px, float py) {
		boolean r = super.postScale(sx, sy, px, py);
		valuesStale = true;
		return r;
	}
}
