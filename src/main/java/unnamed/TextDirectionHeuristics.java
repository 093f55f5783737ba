/*
 * Decides whether a character range reads right-to-left. Each heuristic pairs an optional scanning
 * algorithm with a fixed or locale-based fallback. matches validates the range and uses the
 * fallback alone when no algorithm is set. Otherwise it maps the algorithm's code 0 to true and 1
 * to false, and uses the fallback when the result is undetermined.
 */
package unnamed;

import java.util.Locale;

public final class TextDirectionHeuristics {
  /**
   * The first strong character decides, and a range without one is treated as LTR (false).
   */
  public static final CharSequenceMatcher FIRST_STRONG_LTR = new FixedTextDirectionHeuristic(FirstStrongAlgorithm.INSTANCE, false);
  public static final CharSequenceMatcher FIRST_STRONG_RTL = new FixedTextDirectionHeuristic(FirstStrongAlgorithm.INSTANCE, true);
  public static final CharSequenceMatcher LTR = new FixedTextDirectionHeuristic(null, false);
  public static final CharSequenceMatcher RTL = new FixedTextDirectionHeuristic(null, true);
  
  static
  {
    new FixedTextDirectionHeuristic(AnyStrongAlgorithm.ANY_STRONG_RTL, false);
    // only triggers initialization of the locale based heuristic
    LocaleTextDirectionHeuristic locale = LocaleTextDirectionHeuristic.INSTANCE;
  }
  
  // 0: right-to-left, 1: left-to-right, 2: undetermined
  public static int mapLtrState(int directionality)
  {
    switch (directionality)
    {
    default:
    	return 2;
    // Arguments are Character.getDirectionality results. 0 is DIRECTIONALITY_LEFT_TO_RIGHT, and 1
    // and 2 are the two right-to-left classes; digits, spaces and all other classes are
    // undetermined.
    case 0:
      return 1;
    case 1: 
    case 2: 
    	return 0;
    }
  }
  
  // like mapLtrState, but also honours the embedding and override marks
  public static int mapRtlState(int directionality)
  {
    switch (directionality)
    {
    default:
    	return 2;
    case 0:
      return 1;
    case 1: 
    case 2: 
      return 0;
    // 14 and 15 are the left-to-right embedding and override marks, and 16 and 17 are the
    // right-to-left ones.
    case 14: 
    case 15: 
      return 1;
    case 16: 
    case 17: 
      return 0;
    }
  }
  
  public static class AnyStrongAlgorithm
    implements TextDirectionHeuristics.TextDirectionAlgorithm
  {
    public static final AnyStrongAlgorithm ANY_STRONG_RTL = new AnyStrongAlgorithm(true);
    public final boolean rtl;
    
    public AnyStrongAlgorithm(boolean rtl)
    {
      this.rtl = rtl;
    }
    
    @Override
    public int determineDirection(CharSequence cs, int start, int count)
    {
      int end = start + count;
      boolean sawStrong = false;
      for (int i = start; i < end; i++)
      {
        int state = TextDirectionHeuristics.mapLtrState(Character.getDirectionality(cs.charAt(i)));
        if (state != 0)
        {
          if (state != 1) {
            continue;
          }
          // With rtl false, an LTR character returns LTR at once; with rtl true, an RTL character
          // returns RTL at once. Otherwise the loop only records that a strong character was seen.
          if (!this.rtl) {
            return 1;
          }
        }
        else if (this.rtl)
        {
          return 0;
        }
        sawStrong = true;
      }
      if (sawStrong) {
        // Seeing only the opposite direction yields that direction: with rtl true and only LTR
        // letters the result is 1, and no strong character gives 2.
        return this.rtl ? 1 : 0;
      }
      return 2;
    }
  }
  
  public static abstract class AbstractTextDirectionHeuristic
    implements CharSequenceMatcher
  {
	public final TextDirectionHeuristics.TextDirectionAlgorithm algorithm;
    
    public AbstractTextDirectionHeuristic(TextDirectionHeuristics.TextDirectionAlgorithm algo)
    {
      this.algorithm = algo;
    }
    
    public final boolean doCheck(CharSequence cs, int start, int count)
    {
      switch (this.algorithm.determineDirection(cs, start, count))
      {
      case 0: 
        return true;
      case 1: 
        return false;
      default: 
        return isRtl();
      }
    }
    
    public abstract boolean isRtl();
    
    @Override
    public boolean matches(CharSequence cs, int start, int count)
    {
      // Written as length - count < start so that start + count cannot overflow. Length 5, start 3
      // and count 3 give 2 < 3, which throws.
      if ((cs == null) || (start < 0) || (count < 0) || (cs.length() - count < start)) {
        throw new IllegalArgumentException();
      }
      if (this.algorithm == null) {
        return isRtl();
      }
      return doCheck(cs, start, count);
    }
  }
  
  public static class FirstStrongAlgorithm
    implements TextDirectionHeuristics.TextDirectionAlgorithm
  {
    public static final FirstStrongAlgorithm INSTANCE = new FirstStrongAlgorithm();
    
    @Override
    public int determineDirection(CharSequence cs, int start, int count)
    {
      int i = start;
      int end = start + count;
      int state = 2;
      // Stops at the first state that is not undetermined. An empty range, or one with no strong
      // character or mark, returns 2. For "12 a", the digits and the space give 2 and 'a' gives 1.
      while ((i < end) && (state == 2))
      {
        state = TextDirectionHeuristics.mapRtlState(Character.getDirectionality(cs.charAt(i)));
        i += 1;
      }
      return state;
    }
  }
  
  public static class FixedTextDirectionHeuristic
    extends TextDirectionHeuristics.AbstractTextDirectionHeuristic
  {
    public final boolean rtl;
    
    public FixedTextDirectionHeuristic(TextDirectionHeuristics.TextDirectionAlgorithm algo, boolean rtl)
    {
      super(algo);
      this.rtl = rtl;
    }
    
    @Override
    public boolean isRtl()
    {
      return this.rtl;
    }
  }
  
  public static class LocaleTextDirectionHeuristic
    extends TextDirectionHeuristics.AbstractTextDirectionHeuristic
  {
    public static final LocaleTextDirectionHeuristic INSTANCE = new LocaleTextDirectionHeuristic();
    public LocaleTextDirectionHeuristic()
    {
      super(null);
    }
    
    @Override
    public boolean isRtl()
    {
      // The default locale is read on each call, so a locale change affects later matches.
      return LayoutDirectionUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }
  }
  
  public interface TextDirectionAlgorithm
  {
    public abstract int determineDirection(CharSequence cs, int start, int count);
  }
}
