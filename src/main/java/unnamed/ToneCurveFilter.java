/*
 * Applies tone curves to a Bitmap: one master curve and one curve per colour channel, each given
 * as control points. process sorts each point array by x and builds a lookup table per curve,
 * caching it in the lut fields. It then passes all four tables and src to
 * BitmapFilters.applyCurves and returns the same Bitmap object.
 */
package unnamed;

import android.graphics.Bitmap;

public class ToneCurveFilter implements BitmapProcessor
{
  public CurvePoint[] masterPoints;
  public CurvePoint[] redPoints;
  public CurvePoint[] greenPoints;
  public CurvePoint[] bluePoints;

  public int[] masterLut;
  public int[] redLut;
  public int[] greenLut;
  public int[] blueLut;

  public ToneCurveFilter(CurvePoint[] master, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue)
  {
    super();
    
    // The identity line from (0,0) to (255,255); every channel left null shares this one array
    // instance.
    CurvePoint[] defaultCurve = new CurvePoint[]{
        new CurvePoint(0.0f, 0.0f),
        new CurvePoint(255.0f, 255.0f)
    };
    
    if (master == null)
      masterPoints = defaultCurve;
    else masterPoints = master;
    
    if (red == null)
      redPoints = defaultCurve;
    else redPoints = red;
    
    if (green == null)
      greenPoints = defaultCurve;
    else greenPoints = green;
    
    if (blue == null)
      bluePoints = defaultCurve;
    else bluePoints = blue;
  }

  @Override
  public Bitmap process(Bitmap src)
  {
    // Precompute all the lookup tables, prioritizing any prior-set lookup tables
    masterPoints = sortPoints(masterPoints);
    redPoints = sortPoints(redPoints);
    greenPoints = sortPoints(greenPoints);
    bluePoints = sortPoints(bluePoints);

    // After the first call, later edits to the point arrays have no effect unless the matching
    // table is set back to null.
    if (masterLut == null) masterLut = CurveUtils.createLookupTable(masterPoints);
    if (redLut == null) redLut = CurveUtils.createLookupTable(redPoints);
    if (greenLut == null) greenLut = CurveUtils.createLookupTable(greenPoints);
    if (blueLut == null) blueLut = CurveUtils.createLookupTable(bluePoints);

    // Process
    BitmapFilters.applyCurves(masterLut, redLut, greenLut, blueLut, src);

    return src;
  }

  /**
   * Sorts in place and returns the same array, so an array given to the constructor is reordered
   * for its caller too; equal x values keep their order. Example: x values 255, 0, 128 become 0,
   * 128, 255 within the first pass.
   */
  public CurvePoint[] sortPoints(CurvePoint[] p)
  {
    if (p == null) return null;

    // Bubble sort of the points by their x values
    for (int i = 1; i < p.length; i++) {
      for (int j = 0; j <= p.length - 2; j++) {
        if (p[j].x > p[j + 1].x) {
          CurvePoint temp = p[j];
          p[j] = p[j + 1];
          p[j + 1] = temp;
        }
      }
    }
    return p;
  }
}
