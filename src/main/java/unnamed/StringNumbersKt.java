/*
 * Parses a string into an Integer or Long in a given radix. It returns null instead of throwing
 * for an empty string, a lone sign, a bad digit or a value out of range. The one-argument forms
 * use radix 10, and both sizes build the value as a negative number, checking bounds before each
 * multiply and subtract.
 */
package unnamed;

public class StringNumbersKt extends StringConversionsBase {
  public static final Integer toIntOrNull(String $this$toIntOrNull) {
    RuntimeChecks.checkParameterNotNull($this$toIntOrNull, "$this$toIntOrNull");
    return toIntOrNull($this$toIntOrNull, 10);
  }
  
  public static final Integer toIntOrNull(String $this$toIntOrNull, int radix) {
    RuntimeChecks.checkParameterNotNull($this$toIntOrNull, "$this$toIntOrNull");
    StringUtil2.checkRadix(radix);
    int length = $this$toIntOrNull.length();
    if (length == 0)
      return null; 
    boolean isNegative = false;
    int start = 0;
    // For a positive result the bound is -Integer.MAX_VALUE; a leading minus lowers it to
    // Integer.MIN_VALUE, whose magnitude no positive int can hold.
    int limit = -2147483647;
    char char2 = $this$toIntOrNull.charAt(0);
    // a first character below '0' can only be a sign
    if (RuntimeChecks.compare(char2, 48) < 0) {
      if (length == 1)
        return null; 
      start= 1;
      if (char2 == '-') {
        isNegative = true;
        limit = Integer.MIN_VALUE;
      } else {
        // Any other character below '0', such as a space, is rejected; a lone "+" or "-" was
        // already rejected by the length check.
        if (char2 != '+')
          return null; 
      } 
    } 
    // Starting bound for a cheap check. Only when result first falls below it is the exact limit /
    // radix computed and rechecked, and falling below that exact bound rejects the string.
    int limitBeforeMul = -59652323;
    // digits are accumulated as a negative number so that the minimum value fits
    int result = 0;
    for (int i = start; i < length; i++) {
      int digit = StringUtil2.digitOf($this$toIntOrNull.charAt(i), radix);
      if (digit < 0)
        return null; 
      if (result < limitBeforeMul) {
        if (limitBeforeMul == -59652323) {
          limitBeforeMul = limit / radix;
          if (result < limitBeforeMul)
            return null; 
        } else {
          return null;
        } 
      } 
      result *= radix;
      // Comparing with limit + digit before subtracting avoids wraparound. For "2147483648",
      // result reaches -2147483640, which is below -2147483647 + 8, so null is returned. For
      // "-2147483648" the limit is MIN_VALUE, the check passes and the value is returned
      // unnegated.
      if (result < limit + digit)
        return null; 
      result -= digit;
    } 
    return isNegative ? Integer.valueOf(result) : Integer.valueOf(-result);
  }
  
  public static final Long toLongOrNull(String $this$toLongOrNull) {
    RuntimeChecks.checkParameterNotNull($this$toLongOrNull, "$this$toLongOrNull");
    return toLongOrNull($this$toLongOrNull, 10);
  }
  
  public static final Long toLongOrNull(String $this$toLongOrNull, int radix) {
    RuntimeChecks.checkParameterNotNull($this$toLongOrNull, "$this$toLongOrNull");
    StringUtil2.checkRadix(radix);
    int length = $this$toLongOrNull.length();
    if (length == 0)
      return null; 
    boolean isNegative = false;
    int start = 0;
    long limit = -9223372036854775807L;
    char char2 = $this$toLongOrNull.charAt(0);
    // a first character below '0' can only be a sign
    if (RuntimeChecks.compare(char2, 48) < 0) {
      if (length == 1)
        return null; 
      start= 1;
      if (char2 == '-') {
        isNegative = true;
        limit = Long.MIN_VALUE;
      } else {
        if (char2 != '+')
          return null; 
      } 
    } 
    // Same scheme as the int version, with Long bounds.
    long limitBeforeMul = -256204778801521550L;
    // digits are accumulated as a negative number so that the minimum value fits
    long result = 0L;
    for (int i = start; i < length; i++) {
      int digit = StringUtil2.digitOf($this$toLongOrNull.charAt(i), radix);
      if (digit < 0)
        return null; 
      if (result < limitBeforeMul) {
        if (limitBeforeMul == -256204778801521550L) {
          limitBeforeMul = limit / radix;
          if (result < limitBeforeMul)
            return null; 
        } else {
          return null;
        } 
      } 
      result *= radix;
      if (result < limit + digit)
        return null; 
      result -= digit;
    } 
    return isNegative ? Long.valueOf(result) : Long.valueOf(-result);
  }
}
