/*
 * Reorders country code items so Korea, the US, Japan, China and the UK come first in that order,
 * followed by every other item in its original order.
 */
package unnamed;

import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * 국가 코드의 정렬과 관련된 data를 담당하는 class
 */
public class CountryCodeSorter {


    /**
     * 주요국 국가 코드를이동시킨다
     *
     * <ul>
     *     <li>한국{@link Locale#KOREA}</li>
     *     <li>미국{@link Locale#US}</li>
     *     <li>일본{@link Locale#JAPAN}</li>
     *     <li>중국{@link Locale#CHINA}</li>
     *     <li>영국{@link Locale#UK}</li>
     * </ul>
     *
     * @param countryCodeList 국가 코드 리스트
     * @return 이동된 리스트
     */
    public static ArrayList<CountryCodeItem> sortPriorityCountries(ArrayList<CountryCodeItem> countryCodeList) {

        ArrayList<CountryCodeItem> sortedList = new ArrayList<>();
        CountryCodeItem korea = null;
        CountryCodeItem usa = null;
        CountryCodeItem japan = null;
        CountryCodeItem china = null;
        CountryCodeItem uk = null;
        // Iterator.remove takes each priority item out of the caller's list, so that list is
        // changed and afterwards holds only the other countries; a repeated code keeps only its
        // last occurrence.
        Iterator<CountryCodeItem> iterator = countryCodeList.iterator();
        while (iterator.hasNext()) {
            CountryCodeItem iso3Country = iterator.next();
            // Codes are matched ignoring case against the two-letter Locale country, so "kr" also
            // matches Korea and the UK entry must carry "GB".
            if(Locale.KOREA.getCountry().equalsIgnoreCase(iso3Country.getCountryCode())) {
                iterator.remove();
                korea = iso3Country;
            }
            else if(Locale.US.getCountry().equalsIgnoreCase(iso3Country.getCountryCode())) {
                iterator.remove();
                usa = iso3Country;
            }
            else if(Locale.JAPAN.getCountry().equalsIgnoreCase(iso3Country.getCountryCode())) {
                iterator.remove();
                japan = iso3Country;
            }
            else if(Locale.CHINA.getCountry().equalsIgnoreCase(iso3Country.getCountryCode())) {
                iterator.remove();
                china = iso3Country;
            }
            else if(Locale.UK.getCountry().equalsIgnoreCase(iso3Country.getCountryCode())) {
                iterator.remove();
                uk = iso3Country;
            }
        }

        sortedList.addAll(countryCodeList);

        // Inserting at index 0 in reverse order leaves Korea first: for DE, US, KR, FR the result
        // is KR, US, DE, FR.
        if(uk != null) {
            sortedList.add(0, uk);
        }
        if(china != null) {
            sortedList.add(0, china);
        }
        if(japan != null) {
            sortedList.add(0, japan);
        }
        if(usa != null) {
            sortedList.add(0, usa);
        }
        if(korea != null) {
            sortedList.add(0, korea);
        }

        return sortedList;
    }



}
