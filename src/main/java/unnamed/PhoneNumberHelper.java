/*
 * Parses phone numbers with libphonenumber, using the default locale's country as the region, and
 * turns contact cursor rows into deduplicated ExternalUserItem lists that can be sorted by name.
 * The three parse methods repeat the same parse step and differ only in what they give back: a
 * "+country-national" string (or "" on failure), the parsed object (or null), or a validity flag
 * (false on failure). Both cursor loaders read the same four columns, keep the first row for each
 * name-plus-data1 key in cursor order, and close the cursor, so it cannot be reused afterwards.
 * The loaders store the contact name in formattedNumber, which is the field ExternalUserComparator
 * sorts on.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhoneNumberHelper {

    /**
     * Log tag written with every parse failure in this class.
     */
    public static final String TAG = "cs4";

    /**
     * 전화번호를 "+국가코드-국내번호" 형식으로 바꿔주는 함수.
     */
    public static String getFormattedPhoneNumber(String rawNumber) {

        if (TextUtils.isEmpty(rawNumber)) {
            return "";
        }

        // The region only matters for numbers without a leading "+"; for example, with a Korean
        // locale "010-1234-5678" parses to country code 82 and national number 1012345678.
        String countryISOCode = Locale.getDefault().getCountry();
        // libphonenumber 의 phone number util.
        // 이걸 이용하면 대부분의 국제번호에 맞춰 전화번호를 핸들링 해줄 수 있음.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            phoneNumber = phoneUtil.parse(rawNumber, countryISOCode);
        } catch (NumberParseException e) {
            TestLog.logDebug("getFormattedPhoneNumber ::parse : " + rawNumber + " , locale : " + Locale.getDefault()
                    .getCountry(), TAG);
            return "";
        }

        // The national number is a long, so it carries no separators; the example above becomes
        // "+82-1012345678".
        return "+" + phoneNumber.getCountryCode() + "-" + phoneNumber.getNationalNumber();
    }

    public static Phonenumber.PhoneNumber parsePhoneNumber(String rawNumber) {

        if (TextUtils.isEmpty(rawNumber)) {
            return null;
        }

        String countryISOCode = Locale.getDefault().getCountry();
        // libphonenumber 의 phone number util.
        // 이걸 이용하면 대부분의 국제번호에 맞춰 전화번호를 핸들링 해줄 수 있음.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            phoneNumber = phoneUtil.parse(rawNumber, countryISOCode);
        } catch (NumberParseException e) {
            TestLog.logDebug("isPhoneNumber::parse : " + rawNumber + " , locale : " + Locale.getDefault()
                    .getCountry(), TAG);
            return null;
        }

        return phoneNumber;
    }

    /**
     * Stricter than parsePhoneNumber: a string can parse without error and still return false
     * here.
     */
    public static boolean isPhoneNumber(String numberStr) {

        if (TextUtils.isEmpty(numberStr)) {
            return false;
        }

        String countryISOCode = Locale.getDefault().getCountry();
        // libphonenumber 의 phone number util.
        // 이걸 이용하면 대부분의 국제번호에 맞춰 전화번호를 핸들링 해줄 수 있음.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            phoneNumber = phoneUtil.parse(numberStr, countryISOCode);
        } catch (NumberParseException e) {
            TestLog.logDebug("isPhoneNumber::parse : " + numberStr + " , locale : " + Locale.getDefault()
                    .getCountry(), TAG);
            return false;
        }

        // isValidNumber checks length and prefix rules for the region, beyond what parsing
        // accepts.
        return phoneUtil.isValidNumber(phoneNumber);
    }

    /**
     * 전화번호부에서 이메일 리스트를 읽어오는 함수.
     */
    public static void loadPhoneBookEmails(Cursor phones, List<ExternalUserItem> userItems) {

        // 같은 이름이라도 이메일 주소가 다를 수 있으므로, 처리 가능하도록 맵 사용
        Map<String, ExternalUserItem> externalUserMap = new LinkedHashMap<>();

        // An empty cursor skips the loop but still reaches close() below and adds nothing to
        // userItems.
        if (phones.getCount() > 0) {
            phones.moveToFirst();

            // do-while is valid because moveToFirst has already placed the cursor on an existing
            // row.
            do {
                String emailAddress = phones.getString(phones.getColumnIndex("data1"));
                String lookup = phones.getString(phones.getColumnIndex("lookup"));
                String name = phones.getString(phones.getColumnIndex("display_name"));
                String photoThumbnail = phones.getString(phones.getColumnIndex("photo_uri"));

                // Map의 Key Name , 이메일 주소를 조합하여 키값 구성
                // 동일 이름의경우도 이메일주소가 다를 경우 다르게 처리함.
                String key = name + emailAddress;

                // 해당 키값이 포함되지 않을경우에만
                if (externalUserMap.containsKey(key) == false) {
                    ExternalUserItem externalUserItem = new ExternalUserItem();
                    // 타입을 이메일로 구분함
                    externalUserItem.setType(ExternalUserItem.ContactType.TYPE_PHONE_BOOK_EMAIL);
                    // The display name goes into formattedNumber, and data1 goes into number.
                    externalUserItem.setFormattedNumber(name);
                    externalUserItem.setNumber(emailAddress);
                    externalUserItem.setPhotoUri(photoThumbnail);
                    externalUserItem.setIdentifier(lookup);
                    // 맵에 추가한다
                    externalUserMap.put(key, externalUserItem);
                }

            } while (phones.moveToNext());
        }

        // The cursor is closed here in every path, so callers must not read it after this call.
        phones.close();

        List<ExternalUserItem> personList = new ArrayList<ExternalUserItem>(externalUserMap.values());

        // Items are appended, so entries already in the caller's list are kept and come first.
        userItems.addAll(personList);
    }

    /**
     * 연락처 기본 번호를 가져온다
     */
    public static List<ExternalUserItem> loadPhoneBookNumbers(Cursor phones) {

        Map<String, ExternalUserItem> externalUserMap = new LinkedHashMap<>();

        if (phones.getCount() > 0) {
            phones.moveToFirst();

            do {
                String emailAddress = phones.getString(phones.getColumnIndex("data1"));
                String lookup = phones.getString(phones.getColumnIndex("lookup"));
                String name = phones.getString(phones.getColumnIndex("display_name"));
                String photoThumbnail = phones.getString(phones.getColumnIndex("photo_uri"));

                // Map의 Key : 이름과 번호 조합
                String key = name + emailAddress;

                if (externalUserMap.containsKey(key) == false) {
                    ExternalUserItem externalUserItem = new ExternalUserItem();
                    // Same reading and dedup as loadPhoneBookEmails, but tagged as a number entry
                    // and returned as a new list instead of appended.
                    externalUserItem.setType(ExternalUserItem.ContactType.TYPE_PHONE_BOOK_NUMBER);
                    externalUserItem.setFormattedNumber(name);
                    externalUserItem.setNumber(emailAddress);
                    externalUserItem.setPhotoUri(photoThumbnail);
                    externalUserItem.setIdentifier(lookup);
                    externalUserMap.put(key, externalUserItem);
                }

            } while (phones.moveToNext());
        }

        phones.close();

        return new ArrayList<>(externalUserMap.values());
    }

    /**
     * Sorts the given list in place and returns that same list object.
     */
    public static List<ExternalUserItem> sortByName(List<ExternalUserItem> externalUserInfoList) {

        Collections.sort(externalUserInfoList, new ExternalUserComparator());

        return externalUserInfoList;
    }

    /**
     * 이름순으로 네임 리스트를 정렬해주는 Comparator. 기본 로케일의 Collator 를 이용한다.
     */
    public static class ExternalUserComparator implements Comparator<ExternalUserItem>, Serializable {

        @Override
        public int compare(ExternalUserItem lhs, ExternalUserItem rhs) {

            // Items that are null or have no formatted number sort before named ones and compare equal to each other.
            boolean lhsEmpty = lhs == null || TextUtils.isEmpty(lhs.getFormattedNumber());
            boolean rhsEmpty = rhs == null || TextUtils.isEmpty(rhs.getFormattedNumber());
            if (lhsEmpty || rhsEmpty) {
                // For example, a null item compared with one named "Kim" gives -1, so it sorts
                // first.
                return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? -1 : 1);
            }

            // A new collator is built on every comparison, so sorting follows the default locale
            // at the time it runs.
            Collator koreanCollator = Collator.getInstance(Locale.getDefault());
            // PRIMARY strength counts only base-letter differences, so "kim" and "Kim" compare
            // equal.
            koreanCollator.setStrength(Collator.PRIMARY);

            String lhsName = lhs.getFormattedNumber();
            String rhsName = rhs.getFormattedNumber();

            int result = koreanCollator.compare(lhsName, rhsName);

            return result;
        }
    }
}
