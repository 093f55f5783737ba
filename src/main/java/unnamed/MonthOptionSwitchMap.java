/*
 * Two lookup tables that map MonthOption ordinals to case numbers for switch statements. Each
 * array has one slot per constant, and any constant not listed stays 0. The two tables differ: the
 * first maps ALL_MONTHS to 1 and FIRST_MONTH to 2, and the second swaps those two, while NONE is 3
 * in both.
 */
package unnamed;

public final class MonthOptionSwitchMap {
   public static final int[] $SwitchMap$unnamed$MonthOption = new int[MonthOption.values().length];
   public static final int[] $SwitchMap$unnamed$MonthOption$;

   static {
      MonthOption allMonths = MonthOption.ALL_MONTHS;
      $SwitchMap$unnamed$MonthOption[allMonths.ordinal()] = 1;
      MonthOption firstMonth = MonthOption.FIRST_MONTH;
      $SwitchMap$unnamed$MonthOption[firstMonth.ordinal()] = 2;
      MonthOption none = MonthOption.NONE;
      $SwitchMap$unnamed$MonthOption[none.ordinal()] = 3;
      $SwitchMap$unnamed$MonthOption$ = new int[MonthOption.values().length];
      $SwitchMap$unnamed$MonthOption$[firstMonth.ordinal()] = 1;
      $SwitchMap$unnamed$MonthOption$[allMonths.ordinal()] = 2;
      $SwitchMap$unnamed$MonthOption$[none.ordinal()] = 3;
   }
}
