/*
 * Converts int and long values to decimal text, either as cached or library-built Strings or by
 * writing chars straight into a caller's char buffer. Each write method takes a buffer and a start
 * offset and returns the offset just past its last char, so calls chain by passing one result as
 * the next offset. None checks for room first, so the caller must size the buffer: a long can take
 * 20 chars, and an overrun throws. Digits come from packedDigitTable, so numbers are split into
 * base-1000 groups: the leading group is written without leading zeros and every later group is
 * zero-padded to three digits.
 */
package unnamed;

public final class NumberChars {
   // Entry n packs the three ASCII digits of n (hundreds << 16 | tens << 8 | ones)
   public static final int[] packedDigitTable;
   /**
    * Cached texts for 0..10, indexed by the value itself.
    */
   public static final String[] smallIntStrings;
   /**
    * Cached texts for -1..-10, where index i holds the text of -(i + 1).
    */
   public static final String[] negativeIntStrings;
   /**
    * Precomputed because Integer.MIN_VALUE cannot be negated within int, so writeInt cannot print
    * it digit by digit.
    */
   public static final String intMinText;
   public static final String longMinText;
   /**
    * Below this (one million), an int needs at most two base-1000 groups.
    */
   public static int mediumLimit;
   /**
    * At or above this (one billion), an int has ten digits, and its leading digit is 1 or 2.
    */
   public static int largeLimit;
   /**
    * Splits a long into nine-digit chunks that each fit an int.
    */
   public static long billionUnit;
   public static long intMinAsLong;
   public static long intMaxAsLong;

   /**
    * Values 0..10 and -1..-10 return a cached String, for example -3 gives index 2 and "-3".
    * Anything else, including -11 and Integer.MIN_VALUE (whose negated index overflows to a large
    * positive number), falls through to Integer.toString.
    */
   public static String intToString(int value) {
      if (value < smallIntStrings.length) {
         if (value >= 0) {
            return smallIntStrings[value];
         }

         int negativeIndex = -value - 1;
         if (negativeIndex < negativeIntStrings.length) {
            return negativeIntStrings[negativeIndex];
         }
      }

      return Integer.toString(value);
   }

   public static String longToString(long value) {
      // Values in int range go through intToString so that small values can use the cache.
      return value <= 2147483647L && value >= -2147483648L ? intToString((int)value) : Long.toString(value);
   }

   public static String floatToString(float value) {
      return Float.toString(value);
   }

   public static String doubleToString(double value) {
      return Double.toString(value);
   }

   // Writes 1 to 3 digits without leading zeros
   public static int writeGroup(int value, char[] buffer, int offset) {
      // value must be 0..999. The masks with 127 keep one 7-bit ASCII char, and the hundreds char
      // needs no mask because the bits above it are zero.
      int packed = packedDigitTable[value];
      if (value > 9) {
         // For 42 the entry holds '0','4','2', and only '4' and '2' are written because value is
         // not above 99.
         if (value > 99) {
            buffer[offset++] = (char)(packed >> 16);
         }

         buffer[offset++] = (char)(packed >> 8 & 127);
      }

      buffer[offset++] = (char)(packed & 127);
      return offset;
   }

   // Writes exactly nine digits, zero-padded
   public static int writeNineDigits(int value, char[] buffer, int offset) {
      // value must be 0..999,999,999 so that each group indexes the table. For example, 5,000,123
      // gives millions 5, middle 0 and low 123, which are written as "005000123".
      int thousands = value / 1000;
      int low = value - thousands * 1000;
      int millions = thousands / 1000;
      int[] table = packedDigitTable;
      int packed = table[millions];
      buffer[offset++] = (char)(packed >> 16);
      buffer[offset++] = (char)(packed >> 8 & 127);
      buffer[offset++] = (char)(packed & 127);
      packed = table[thousands - millions * 1000];
      buffer[offset++] = (char)(packed >> 16);
      buffer[offset++] = (char)(packed >> 8 & 127);
      buffer[offset++] = (char)(packed & 127);
      packed = table[low];
      buffer[offset++] = (char)(packed >> 16);
      buffer[offset++] = (char)(packed >> 8 & 127);
      buffer[offset++] = (char)(packed & 127);
      return offset;
   }

   public static int writeMinLong(char[] buffer, int offset) {
      String text = longMinText;
      int length = text.length();
      // getChars copies the whole constant into the buffer starting at offset.
      text.getChars(0, length, buffer, offset);
      return offset + length;
   }

   public static int writeMinInt(char[] buffer, int offset) {
      String text = intMinText;
      int length = text.length();
      text.getChars(0, length, buffer, offset);
      return offset + length;
   }

   // Writes exactly three digits, zero-padded
   public static int writeThreeDigits(int value, char[] buffer, int offset) {
      // value must be 0..999. Leading zeros are kept, so 7 becomes "007".
      int packed = packedDigitTable[value];
      buffer[offset++] = (char)(packed >> 16);
      buffer[offset++] = (char)(packed >> 8 & 127);
      buffer[offset++] = (char)(packed & 127);
      return offset;
   }

   /**
    * Writes a non-negative value below one billion with no leading zeros. writeLong uses it for
    * the upper part of a long. The millions group indexes a 1000-entry table, so larger values
    * would go out of range.
    */
   public static int writeMediumInt(int value, char[] buffer, int offset) {
      if (value < mediumLimit) {
         if (value < 1000) {
            return writeGroup(value, buffer, offset);
         }

         int thousands = value / 1000;
         return writeTwoGroups(buffer, offset, thousands, value - thousands * 1000);
      } else {
         // A value of one million or more has three groups, for example 12,345,678 becomes "12",
         // then "345" and "678".
         int thousands = value / 1000;
         int millions = thousands / 1000;
         int position = writeGroup(millions, buffer, offset);
         int[] table = packedDigitTable;
         int packed = table[thousands - millions * 1000];
         buffer[position++] = (char)(packed >> 16);
         buffer[position++] = (char)(packed >> 8 & 127);
         buffer[position++] = (char)(packed & 127);
         packed = table[value - thousands * 1000];
         buffer[position++] = (char)(packed >> 16);
         buffer[position++] = (char)(packed >> 8 & 127);
         buffer[position++] = (char)(packed & 127);
         return position;
      }
   }

   /**
    * Writes high (0..999) without leading zeros, then low (0..999) padded to three digits, so 5
    * and 7 give "5007".
    */
   public static int writeTwoGroups(char[] buffer, int offset, int high, int low) {
      int[] table = packedDigitTable;
      int packed = table[high];
      if (high > 9) {
         if (high > 99) {
            buffer[offset++] = (char)(packed >> 16);
         }

         buffer[offset++] = (char)(packed >> 8 & 127);
      }

      buffer[offset++] = (char)(packed & 127);
      packed = table[low];
      buffer[offset++] = (char)(packed >> 16);
      buffer[offset++] = (char)(packed >> 8 & 127);
      buffer[offset++] = (char)(packed & 127);
      return offset;
   }

   public static int writeInt(int value, char[] buffer, int offset) {
      if (value < 0) {
         // Negating MIN_VALUE would overflow back to itself, so the fixed text is copied instead.
         if (value == Integer.MIN_VALUE) {
            return writeMinInt(buffer, offset);
         }

         buffer[offset++] = '-';
         value = -value;
      }

      if (value < mediumLimit) {
         if (value < 1000) {
            if (value < 10) {
               // A single digit is the char code 48 ('0') plus the value.
               buffer[offset++] = (char)(value + 48);
               return offset;
            } else {
               return writeGroup(value, buffer, offset);
            }
         } else {
            int thousands = value / 1000;
            return writeThreeDigits(value - thousands * 1000, buffer, writeGroup(thousands, buffer, offset));
         }
      } else {
         int limit = largeLimit;
         if (value >= limit) {
            // Values of a billion or more: write the leading digit, then the remaining nine
            int rest = value - limit;
            // An int is at most 2,147,483,647, so subtracting one billion at most twice leaves
            // nine digits. For example, 2,147,000,000 leaves rest 147,000,000 after the second
            // subtraction and writes '2' then "147000000".
            if (rest >= limit) {
               rest -= limit;
               buffer[offset++] = '2';
            } else {
               buffer[offset++] = '1';
            }

            return writeNineDigits(rest, buffer, offset);
         } else {
            // Values from one million up to 999,999,999 have three groups, and only the leading
            // millions group drops its zeros.
            int thousands = value / 1000;
            int millions = thousands / 1000;
            return writeThreeDigits(value - thousands * 1000, buffer, writeThreeDigits(thousands - millions * 1000, buffer, writeGroup(millions, buffer, offset)));
         }
      }
   }

   public static int writeLong(long value, char[] buffer, int offset) {
      if (value < 0L) {
         // Negatives above int's minimum go to writeInt, which writes the sign itself. Int's
         // minimum itself falls through: it becomes 2,147,483,648 and is written as upper 2 and
         // nine digits.
         if (value > intMinAsLong) {
            return writeInt((int)value, buffer, offset);
         }

         // Long.MIN_VALUE has no positive counterpart, so negating it would overflow.
         if (value == Long.MIN_VALUE) {
            return writeMinLong(buffer, offset);
         }

         buffer[offset++] = '-';
         value = -value;
      } else if (value <= intMaxAsLong) {
         return writeInt((int)value, buffer, offset);
      }

      long unit = billionUnit;
      // Splits into upper and a nine-digit lower part, for example 9,223,372,036,854,775,807 gives
      // upper 9,223,372,036 and lower 854,775,807.
      long upper = value / unit;
      long lower = value - upper * unit;
      int position;
      if (upper < unit) {
         position = writeMediumInt((int)upper, buffer, offset);
      } else {
         // The upper part is at least one billion only for 19-digit values, and top is then a
         // single digit (9 for Long.MAX_VALUE), followed by the padded middle nine digits
         // (223,372,036 in the example).
         long top = upper / unit;
         position = writeNineDigits((int)(upper - unit * top), buffer, writeGroup((int)top, buffer, offset));
      }

      return writeNineDigits((int)lower, buffer, position);
   }

   static {
      mediumLimit = 1000000;
      largeLimit = 1000000000;
      billionUnit = 1000000000L;
      intMinAsLong = -2147483648L;
      intMaxAsLong = 2147483647L;
      intMinText = String.valueOf(Integer.MIN_VALUE);
      longMinText = String.valueOf(Long.MIN_VALUE);
      // The nested loops fill the entries in order, so index equals hundreds*100 + tens*10 + ones,
      // and 48 is the code of '0'.
      int[] table = new int[1000];
      packedDigitTable = table;
      int index = 0;

      for (int hundreds = 0; hundreds < 10; hundreds++) {
         for (int tens = 0; tens < 10; tens++) {
            for (int ones = 0; ones < 10; ones++) {
               table[index++] = hundreds + 48 << 16 | tens + 48 << 8 | ones + 48;
            }
         }
      }

      smallIntStrings = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
      negativeIntStrings = new String[]{"-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "-10"};
   }
}
