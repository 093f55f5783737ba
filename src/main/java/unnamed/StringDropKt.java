/*
 * Removes the first n characters of a string and returns the rest; a negative n is rejected with
 * IllegalArgumentException.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class StringDropKt extends EmptyMessageLoaderView {
   public static final String drop(String $this$drop, int n) {
      Intrinsics.checkNotNullParameter($this$drop, "$this$drop");
      boolean isNonNegative = n >= 0;
      if (!isNonNegative) {
         String message = "Requested character count " + n + " is less than zero.";
         throw new IllegalArgumentException(message.toString());
      } else {
         // n is capped at the length, so dropping 5 from "abc" yields an empty string instead of
         // throwing.
         String result = $this$drop.substring(RangesKt.coerceAtMost(n, $this$drop.length()));
         Intrinsics.checkNotNullExpressionValue(result, "(this as java.lang.String).substring(startIndex)");
         return result;
      }
   }
}
