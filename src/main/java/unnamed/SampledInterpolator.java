/*
 * Interpolator that maps an animation fraction through a table of samples spaced evenly from 0 to
 * 1, drawing straight lines between neighbouring samples; subclasses supply the table.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class SampledInterpolator implements Interpolator {

	public final float[] table;
	public final float step;

	public SampledInterpolator(final float[] table) {
		this.table = table;

		// Distance between samples on the input axis; five entries give 0.25. The table needs at
		// least two entries.
		this.step = 1.f / (table.length - 1);
	}

	@Override
	public float getInterpolation(final float input) {
		if (input >= 1.f) {
			return 1.f;
		} else if (input <= 0.f) {
			return 0.f;
		} else {
			// Example with five entries: input 0.6 gives position 2, quantized 0.5, weight 0.4, so
			// the result lies 40% of the way from table[2] to table[3]; the min keeps position+1
			// inside the table.
			final int position = Math.min((int) (input * (this.table.length - 1)), this.table.length - 2);
			final float quantized = position * this.step;
			final float difference = input - quantized;
			final float weight = difference / this.step;
			final float interpolation = this.table[position] + weight * (this.table[position + 1] - this.table[position]);
			return interpolation;
		}
	}
}
