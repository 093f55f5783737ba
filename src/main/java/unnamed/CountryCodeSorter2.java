/*
 * Sorts a list of country code items in place by localized name with a US-locale Collator, logging
 * rather than throwing any exception raised while sorting.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.editprofile.model.BrityCountryCodeItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CountryCodeSorter2 {


    public static final String LOG_TAG = "ue1";

    /**
     *  sorts the items by name with a US collator
     * @param itemList
     */
    public static void sortCountryCodes(ArrayList<BrityCountryCodeItem> itemList) {
        try {
            Collections.sort(itemList, new Comparator<BrityCountryCodeItem>() {

                public final Collator collator = Collator.getInstance(Locale.US);

                @Override
                public int compare(BrityCountryCodeItem o1, BrityCountryCodeItem o2) {
                    String item1Name = o1.getLocalizedName();
                    String item2Name = o2.getLocalizedName();

                    // Items with null names are placed after all named items.
                    if (item1Name == null || item2Name == null) {
                        // Returns 0 when both names are null, 1 when only the first is null and -1
                        // when only the second is.
                        return item1Name == null ? (item2Name == null ? 0 : 1) : -1;
                    }

                    return collator.compare(item1Name, item2Name);
                }
            });
        } catch (Exception exposed) {
            // The exception is logged under LOG_TAG and not rethrown, so callers get no signal
            // that sorting failed.
            Logger4.logException(exposed, LOG_TAG);
        }
    }

}
