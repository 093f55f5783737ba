/*
 * Pairs each color stop with the position at the same index, and can overwrite itself with a blend
 * of two other gradients.
 */
package unnamed;

public class Gradient {
  public final int[] colors;
  public final float[] positions;

  /**
   * Keeps the caller's arrays without copying them, so a later interpolate changes those arrays
   * too.
   */
  public Gradient(float[] positions, int[] colors) {
    this.positions = positions;
    this.colors = colors;
  }

  public int[] getColors() {
    return this.colors;
  }

  public float[] getPositions() {
    return this.positions;
  }

  public int getColorCount() {
    return this.colors.length;
  }

  public void interpolate(Gradient startGradient, Gradient endGradient, float fraction) {
    // Only the color counts are compared, and this gradient's arrays must be at least that long,
    // since the loop writes into them in place.
    if (startGradient.colors.length == endGradient.colors.length) {
      for (int i = 0; i < startGradient.colors.length; i++) {
        this.positions[i] = CurveMathUtils.lerpFloat(startGradient.positions[i], endGradient.positions[i], fraction);
        this.colors[i] = SrgbColorUtils.blendColors(fraction, startGradient.colors[i], endGradient.colors[i]);
      }
      return;
    }
    throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" + startGradient.colors.length + " vs " + endGradient.colors.length + ")");
  }
}
