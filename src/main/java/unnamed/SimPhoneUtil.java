/*
 * Helpers for choosing a country and reading the device's own number. buildCountryList sorts and
 * labels countries and picks a default index. It prefers a dial-code match from
 * getCountryCodeFromSim over a name match against getDefaultCountryName. Both phone-number helpers
 * use the SIM code to handle a leading country prefix.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SimPhoneUtil {

    /**
     * Sorts the caller's list in place. Returns two elements: index 0 is the List<String> of
     * labels, and index 1 is an Integer index into them, or -1 when nothing matched.
     */
    public static List<Object> buildCountryList(List<CountryInfo> countries) {
        boolean isKorean = Locale.getDefault().getLanguage().equalsIgnoreCase("ko");
        Collections.sort(countries, new Comparator<CountryInfo>() {
            @Override
            public int compare(CountryInfo o1, CountryInfo o2) {
                if (isKorean) {
                    return o1.getKoreanName().compareToIgnoreCase(o2.getKoreanName());
                } else {
                    return o1.getEnglishName().compareToIgnoreCase(o2.getEnglishName());
                }
            }
        });

        List<String> countryList = new ArrayList<>();

        String defaultCountryType = getDefaultCountryName();
        String deviceCountryType = getCountryCodeFromSim();
        int exactIndex = -1;
        int contains_index = -1;
        int count = countries.size();

        for (int i = 0; i < count; i++) {
            CountryInfo element = countries.get(i);
            if (isKorean) {
                countryList.add(element.getKoreanName() + " +" + element.getDialCode());
            } else {
                countryList.add(element.getEnglishName() + " +" + element.getDialCode());
            }

            // Once a dial-code match is found, later entries only add labels. Until then each name
            // match overwrites contains_index, so the last name match before that point wins. For
            // example, under locale en, an English name containing UNITED STATES counts as a name
            // match.
            if (exactIndex != -1) {
                continue;
            }

            if (containsIgnoreCase(defaultCountryType, element.getEnglishName())) {
                contains_index = i;
            }

            // An empty SIM code never matches, so only the name match can pick the default.
            if (!TextUtils.isEmpty(deviceCountryType) && TextUtils.equals(element.getDialCode(), deviceCountryType)) {
                exactIndex = i;
            }
        }

        List<Object> returnList = new ArrayList<>();
        returnList.add(0, countryList);
        returnList.add(1, exactIndex == -1 ? contains_index : exactIndex);

        return returnList;
    }

    /**
     * Returns true when the second argument contains the first, ignoring case.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        return searchStr.toLowerCase(Locale.ROOT).contains(str.toLowerCase(Locale.ROOT));
    }

    public static String getDefaultCountryName() {
        String locale = Locale.getDefault().getLanguage();
        if (locale.equalsIgnoreCase("en")) {
            return "UNITED STATES";
        } else if (locale.equalsIgnoreCase("zh")) {
            return "CHINA";
        } else if (locale.equalsIgnoreCase("ja")) {
            return "JAPAN";
        } else {
            return "[South] Korea";
        }
    }

    public static String getCountryCodeFromSim() {
        TelephonyManager telephonyManager = ((TelephonyManager) CommonApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
        // The upper-cased SIM ISO code is compared with the second comma-separated field of each
        // entry, and the first field is returned; buildCountryList compares that field with dial
        // codes. An entry without a comma makes parts[1] throw. Returns an empty string when no
        // entry matches.
        String simCountryIso = telephonyManager.getSimCountryIso().toUpperCase();
        String[] countryCodes = CommonApplication.getAppContext().getResources().getStringArray(R.array.country_codes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] parts = countryCodes[i].split(",");
            if (parts[1].trim().equals(simCountryIso.trim())) {
                return parts[0];
            }
        }
        return "";
    }

    public static String getPhoneNumber() {
        TelephonyManager telephonyManager = ((TelephonyManager) CommonApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
        String retValue = null;

        try {
            // A SecurityException leaves the result null. replace removes every occurrence of a
            // plus sign followed by the SIM code, so with code 44, +447700 becomes 7700. With an
            // empty code, only the plus signs are removed.
            retValue = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(retValue)) {
                if (retValue.startsWith("+")) {
                    retValue = retValue.replace("+" + getCountryCodeFromSim(), "");
                }
            }
        } catch (SecurityException e) {
            Logger2.logError("getSimPhoneNumber e: " + e.getMessage(), "AcNumberUtil");
        }
        return retValue;
    }

    public static String getPhoneNumberForAccount() {
        String phoneNumber = "";
        TelephonyManager telephonyManager = ((TelephonyManager) CommonApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));

        try {
            String line1Number = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(line1Number)) {
                // Dashes are removed first. A leading plus is replaced by the SIM code and a dash,
                // skipping as many characters as the code plus its sign; a leading zero is
                // replaced the same way. With code 44, both +44-20-1234 and 020-1234 become
                // +44-201234. Other numbers only lose their dashes, and a missing or unreadable
                // number gives an empty string.
                phoneNumber = line1Number.replaceAll("-", "");
                String countryCode = "+" + getCountryCodeFromSim();
                if (phoneNumber.startsWith("+")) {
                    phoneNumber = countryCode + "-" + phoneNumber.substring(countryCode.length());
                } else if (phoneNumber.startsWith("0")) {
                    phoneNumber = countryCode + "-" + phoneNumber.substring(1);
                }
            }
        } catch (SecurityException e) {
            Logger2.logError("getSimPhoneNumberForAcCreate e: " + e.getMessage(), "AcNumberUtil");
        }
        return phoneNumber;
    }

}
