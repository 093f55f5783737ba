/*
 * Static factories that assemble named ImageFilter presets from chains of sub-filters, each taking
 * its display name from a string resource through the Context. Each chain is built with successive
 * addSubFilter calls, usually ending in a ToneCurveFilter. That filter takes four point arrays by
 * position, with null for any position left unset. getAllFilters calls every factory once and
 * builds fresh instances on each call. It alone fixes the order of the returned list.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FilterPresets {
  /**
   * Creates a default instance of amazon
   */
  public static ImageFilter createAmazon(Context context) {
    // Every curve array in this class starts at (0, 0), ends at (255, 255) and has strictly rising
    // first coordinates. The number in each array's name matches the ToneCurveFilter argument
    // position it is passed in.
    CurvePoint[] curvesChannel3 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(11.0f, 40.0f),
        new CurvePoint(36.0f, 99.0f), new CurvePoint(86.0f, 151.0f),
        new CurvePoint(167.0f, 209.0f), new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.amazon));
    filter.addSubFilter(new RoundedCornersTransform(1.2f));
    filter.addSubFilter(new ToneCurveFilter(null, null, null, curvesChannel3));
    return filter;
  }

  /**
   * A single BlurTransformation with the same -100.0f argument that createAudrey and createCruz
   * start with.
   */
  public static ImageFilter createAdele(Context context) {
    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.adele));
    filter.addSubFilter(new BlurTransformation(-100.0f));
    return filter;
  }

  /**
   * createApril and createRise use identical curve points in positions 1 and 3. They differ only
   * in corner factor (1.5f vs 1.9f), BitmapIndexTransformation argument (5 vs 60) and vignette
   * value (150 vs 200).
   */
  public static ImageFilter createApril(Context context) {
    CurvePoint[] curvesChannel3 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(39.0f, 70.0f),
        new CurvePoint(150.0f, 200.0f), new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel1 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(45.0f, 64.0f),
        new CurvePoint(170.0f, 190.0f), new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.april));
    filter.addSubFilter(new RoundedCornersTransform(1.5f));
    filter.addSubFilter(new BitmapIndexTransformation(5));
    filter.addSubFilter(new VignetteTransformation(context, 150));
    filter.addSubFilter(new ToneCurveFilter(null, curvesChannel1, null, curvesChannel3));
    return filter;
  }

  /**
   * Repeats createCruz's three sub-filters with the same arguments in the same order, then adds a
   * curve in position 1 only.
   */
  public static ImageFilter createAudrey(Context context) {
    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.audrey));
    CurvePoint[] curvesChannel1 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(124.0f, 138.0f),
        new CurvePoint(255.0f, 255.0f)
    };

    filter.addSubFilter(new BlurTransformation(-100.0f));
    filter.addSubFilter(new RoundedCornersTransform(1.3f));
    filter.addSubFilter(new BitmapIndexTransformation(20));
    filter.addSubFilter(new ToneCurveFilter(null, curvesChannel1, null, null));
    return filter;
  }

  /**
   * Curves only, with all four positions filled. It uses the no-argument ImageFilter constructor
   * plus setName, as do createBluemess, createLime, createWhisper and createStarlit.
   */
  public static ImageFilter createStruck(Context context) {
    CurvePoint[] curvesChannel0 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(80.0f, 43.0f),
        new CurvePoint(149.0f, 102.0f), new CurvePoint(201.0f, 173.0f),
        new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel1 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(125.0f, 147.0f),
        new CurvePoint(177.0f, 199.0f), new CurvePoint(213.0f, 228.0f),
        new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel2 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(57.0f, 76.0f),
        new CurvePoint(103.0f, 130.0f), new CurvePoint(167.0f, 192.0f),
        new CurvePoint(211.0f, 229.0f), new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel3 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(38.0f, 62.0f),
        new CurvePoint(75.0f, 112.0f), new CurvePoint(116.0f, 158.0f),
        new CurvePoint(171.0f, 204.0f), new CurvePoint(212.0f, 233.0f),
        new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter();
    filter.setName(context.getString(FilterStrings.struck));
    filter.addSubFilter(new ToneCurveFilter(curvesChannel0, curvesChannel1,
        curvesChannel2, curvesChannel3));
    return filter;
  }

  /**
   * The only preset that adds its ToneCurveFilter before its other sub-filters. Its eight-point
   * curve ties with createStarlit's as the longest, and its 1.f corner factor is the smallest
   * here.
   */
  public static ImageFilter createBluemess(Context context) {
    CurvePoint[] curvesChannel1 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(86.0f, 34.0f),
        new CurvePoint(117.0f, 41.0f), new CurvePoint(146.0f, 80.0f),
        new CurvePoint(170.0f, 151.0f), new CurvePoint(200.0f, 214.0f),
        new CurvePoint(225.0f, 242.0f), new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter();
    filter.setName(context.getString(FilterStrings.bluemess));
    filter.addSubFilter(new ToneCurveFilter(null, curvesChannel1, null, null));
    filter.addSubFilter(new BitmapIndexTransformation(30));
    filter.addSubFilter(new RoundedCornersTransform(1.f));
    return filter;
  }

  /**
   * Creates a default instance of clarendon
   */
  public static ImageFilter createClarendon(Context context) {
    CurvePoint[] curvesChannel1 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(56.0f, 68.0f),
        new CurvePoint(196.0f, 206.0f), new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel2 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(46.0f, 77.0f),
        new CurvePoint(160.0f, 200.0f), new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel3 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(33.0f, 86.0f),
        new CurvePoint(126.0f, 220.0f), new CurvePoint(255.0f, 255.0f)
    };

    // The only preset with a negative BitmapIndexTransformation argument (-10), and one of three
    // that fill curve positions 1 to 3 together.
    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.clarendon));
    filter.addSubFilter(new RoundedCornersTransform(1.5f));
    filter.addSubFilter(new BitmapIndexTransformation(-10));
    filter.addSubFilter(new ToneCurveFilter(null, curvesChannel1, curvesChannel2, curvesChannel3));
    return filter;
  }

  /**
   * No curve at all; these three sub-filters are exactly the first three of createAudrey.
   */
  public static ImageFilter createCruz(Context context) {
    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.cruz));
    filter.addSubFilter(new BlurTransformation(-100.0f));
    filter.addSubFilter(new RoundedCornersTransform(1.3f));
    filter.addSubFilter(new BitmapIndexTransformation(20));
    return filter;
  }

  /**
   * Sixteen entries, one per factory in this class, each built anew on every call. The order is
   * set here and differs from the order in which the factories are declared.
   */
  public static List<ImageFilter> getAllFilters(Context context) {
    List<ImageFilter> allFilters = new ArrayList<>();
    allFilters.add(createStruck(context));
    allFilters.add(createClarendon(context));
    allFilters.add(createOldman(context));
    allFilters.add(createMars(context));
    allFilters.add(createRise(context));
    allFilters.add(createApril(context));
    allFilters.add(createAmazon(context));
    allFilters.add(createStarlit(context));
    allFilters.add(createWhisper(context));
    allFilters.add(createLime(context));
    allFilters.add(createHaan(context));
    allFilters.add(createBluemess(context));
    allFilters.add(createAdele(context));
    allFilters.add(createCruz(context));
    allFilters.add(createMetropolis(context));
    allFilters.add(createAudrey(context));
    return allFilters;
  }

  /**
   * The only preset whose sole curve is in position 2. Its BitmapIndexTransformation 60 and
   * vignette 200 match createRise's.
   */
  public static ImageFilter createHaan(Context context) {
    CurvePoint[] curvesChannel2 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(113.0f, 142.0f),
        new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.haan));
    filter.addSubFilter(new RoundedCornersTransform(1.3f));
    filter.addSubFilter(new BitmapIndexTransformation(60));
    filter.addSubFilter(new VignetteTransformation(context, 200));
    filter.addSubFilter(new ToneCurveFilter(null, null, curvesChannel2, null));
    return filter;
  }

  /**
   * A single three-point curve in position 3. Unlike createAmazon's curve, its middle point's
   * second coordinate (114) is below its first (165).
   */
  public static ImageFilter createLime(Context context) {
    CurvePoint[] curvesChannel3 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(165.0f, 114.0f),
        new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter();
    filter.setName(context.getString(FilterStrings.lime));
    filter.addSubFilter(new ToneCurveFilter(null, null, null, curvesChannel3));
    return filter;
  }

  /**
   * Just two sub-filters, corners at 1.5f and BitmapIndexTransformation 10, and no curve.
   */
  public static ImageFilter createMars(Context context) {
    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.mars));
    filter.addSubFilter(new RoundedCornersTransform(1.5f));
    filter.addSubFilter(new BitmapIndexTransformation(10));
    return filter;
  }

  /**
   * Passes -1.0f to BlurTransformation where createAdele, createAudrey and createCruz pass
   * -100.0f. It also has the largest BitmapIndexTransformation argument here, 70.
   */
  public static ImageFilter createMetropolis(Context context) {
    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.metropolis));
    filter.addSubFilter(new BlurTransformation(-1.0f));
    filter.addSubFilter(new RoundedCornersTransform(1.7f));
    filter.addSubFilter(new BitmapIndexTransformation(70));
    return filter;
  }

  /**
   * Fills all four curve positions like createStruck but mostly with three-point curves, and puts
   * only a corner transform before them.
   */
  public static ImageFilter createWhisper(Context context) {
    CurvePoint[] curvesChannel0 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(174.0f, 109.0f),
        new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel1 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(70.0f, 114.0f),
        new CurvePoint(157.0f, 145.0f), new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel2 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(109.0f, 138.0f),
        new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel3 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(113.0f, 152.0f),
        new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter();
    filter.setName(context.getString(FilterStrings.whisper));
    filter.addSubFilter(new RoundedCornersTransform(1.5f));
    filter.addSubFilter(new ToneCurveFilter(curvesChannel0, curvesChannel1, curvesChannel2, curvesChannel3));
    return filter;
  }

  /**
   * The longest chain here, with five sub-filters. It has the only positive blur argument (0.8f)
   * and the only ShadowTransformation, and it places BitmapIndexTransformation before the blur.
   */
  public static ImageFilter createOldman(Context context) {
    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.oldman));
    filter.addSubFilter(new BitmapIndexTransformation(30));
    filter.addSubFilter(new BlurTransformation(0.8f));
    filter.addSubFilter(new RoundedCornersTransform(1.3f));
    filter.addSubFilter(new VignetteTransformation(context, 100));
    filter.addSubFilter(new ShadowTransformation(100, 0.2f, 0.2f, 0.1f));
    return filter;
  }

  /**
   * Same curve points as createApril; only the corner, index and vignette arguments differ.
   */
  public static ImageFilter createRise(Context context) {
    CurvePoint[] curvesChannel3 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(39.0f, 70.0f),
        new CurvePoint(150.0f, 200.0f), new CurvePoint(255.0f, 255.0f)
    };
    CurvePoint[] curvesChannel1 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(45.0f, 64.0f),
        new CurvePoint(170.0f, 190.0f), new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter(context.getString(FilterStrings.rise));
    filter.addSubFilter(new RoundedCornersTransform(1.9f));
    filter.addSubFilter(new BitmapIndexTransformation(60));
    filter.addSubFilter(new VignetteTransformation(context, 200));
    filter.addSubFilter(new ToneCurveFilter(null, curvesChannel1, null, curvesChannel3));
    return filter;
  }

  /**
   * The only preset whose sole curve is in position 0, with eight points.
   */
  public static ImageFilter createStarlit(Context context) {
    CurvePoint[] curvesChannel0 = new CurvePoint[]{new CurvePoint(0.0f, 0.0f), new CurvePoint(34.0f, 6.0f),
        new CurvePoint(69.0f, 23.0f), new CurvePoint(100.0f, 58.0f),
        new CurvePoint(150.0f, 154.0f), new CurvePoint(176.0f, 196.0f),
        new CurvePoint(207.0f, 233.0f), new CurvePoint(255.0f, 255.0f)
    };

    ImageFilter filter = new ImageFilter();
    filter.setName(context.getString(FilterStrings.starlit));
    filter.addSubFilter(new ToneCurveFilter(curvesChannel0, null, null, null));
    return filter;
  }
}
