/*
 * Static helpers behind the contact screens: they build display names and subtitles, rewrite phone
 * numbers that carry the 82 country code into local form, match contacts against a search word,
 * sort contact and group lists in place, and start call, mail and FMC intents. Most settings are
 * read from PolicyManager at the moment of the call, so results follow the current policy values.
 * Phone numbers go through a fixed chain: normalizePhoneNumber picks replaceKoreanCountryCode or
 * normalizeKoreanPhone by SIM operator and locale, and normalizeKoreanPhone finishes with
 * normalizeCountryPrefix. callContact and formatPhoneNumber (below API 21) use that chain, and
 * isMatchingBuddy uses formatPhoneNumber. The many user-type predicates delegate to
 * isBuddyOrPartnerCode, isChatbot or isGroupType8.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.GeneralSearchResult;
import com.lansabex.common.entry.contact.GroupSearchEntry;
import com.lansabex.common.entry.contact.PortalGroupResult;
import com.lansabex.common.entry.contact.PortalSearchResult;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.UserSearchResult;
import com.lansabex.knox.main.contactprofile.model.ContactInfo;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.TimeZone;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no state of its own beyond the log tag.
 */
public class ContactUtils {
    /**
     * Tag passed to most Logger2 calls here; normalizePhoneNumber and formatPhoneNumber pass the
     * literal "ContactUtils" instead.
     */
    public static final String TAG = "qb1";

    /**
     * getDisplayGroupName substitutes this localized label whenever the stored group key equals
     * the others key.
     */
    public static String getOthersGroupName() {
        return CommonApplication.getAppContext().getString(R.string.contact_group_name_others);
    }

    /**
     * Only the first empty part, checked in the order global, local, kor, decides the layout, and
     * the remaining two are joined with " / ". For example ("", "Kim", "김") gives "Kim / 김", ("G",
     * "", "김") gives "G / 김", and ("G", "L", "") gives "G / L". When all three are empty the
     * result is "".
     */
    public static CharSequence joinNameParts(String global, String local, String kor) {
        String combined = "";
        if (TextUtils.isEmpty(global) && TextUtils.isEmpty(local) && TextUtils.isEmpty(kor)) {
            combined = "";
        } else if (TextUtils.isEmpty(global)) {
            combined = local + " / " + kor;
        } else if (TextUtils.isEmpty(global) && TextUtils.isEmpty(local)) {
            combined = kor;
        } else if (TextUtils.isEmpty(local)) {
            combined = global + " / " + kor;
        } else if (TextUtils.isEmpty(local) && TextUtils.isEmpty(kor)) {
            combined = global;
        } else if (TextUtils.isEmpty(kor)) {
            combined = global + " / " + local;
        } else if (TextUtils.isEmpty(kor) && TextUtils.isEmpty(global)) {
            combined = local;
        } else {
            combined = global + " / " + local + " / " + kor;
        }
        return combined;
    }

    /**
     * Rewrites the listed 82-prefixed forms that include a trunk 0 into a plain leading 0. For
     * example "8201012345678" matches "820" and becomes "0" + "1012345678" = "01012345678", and
     * "0821012345678" matches "08210" and becomes "010" + "12345678". The number must be non-null;
     * normalizePhoneNumber returns early on empty input before calling here.
     */
    public static String normalizeKoreanPhone(String number) {
        String result;
        // The prefixes differ at the position where each check decides, so at most one of them can
        // match. The order only sets which substring length gets cut.
        if (number.startsWith("820")) {
            result = "0" + number.substring(3);
        } else if (number.startsWith("+820") || number.startsWith("0820")) {
            result = "0" + number.substring(4);
        } else if (number.startsWith("+0820") || number.startsWith("00820")) {
            result = "0" + number.substring(5);
        } else if (number.startsWith("8210")) {
            result = "010" + number.substring(4);
        } else if (number.startsWith("08210")) {
            result = "010" + number.substring(5);
        } else {
            result = number;
        }
        // Forms that none of the prefixes above match, such as "+821012345678", are rewritten by
        // normalizeCountryPrefix. That one becomes "0" + "1012345678".
        return normalizeCountryPrefix(result);
    }

    /**
     * Sends every selected member's address as EXTRA_EMAIL with ACTION_SEND_MULTIPLE. When the
     * flavor's mail package passes MigratoryUtils.hasTeamsPermission, the intent targets a fixed
     * activity in that package; otherwise the user picks an app from a chooser. An empty list is
     * logged and nothing starts.
     */
    public static void shareMail(Context context, ArrayList<ContactItem2> selectedMembers) {
        if (selectedMembers.isEmpty()) {
            Logger2.logError("shareMailIntent : mMemberList is empty!", TAG);
            return;
        }

        // There is one slot per member, filled with whatever getEmail returns. Unlike sendMail,
        // members without an address are not dropped.
        String[] emailAddresses = new String[selectedMembers.size()];
        for (int i = 0; i < selectedMembers.size(); i++) {
            emailAddresses[i] = selectedMembers.get(i).getEmail();
        }

        if (MigratoryUtils.hasTeamsPermission(BuildFlavor.getMailPackage())) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ComponentName cn = new ComponentName(BuildFlavor.getMailPackage(), "com.lansabex.mms.ui.main.MailDirectAccessUI");
            intent.setComponent(cn);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
            // This explicit-component start is not checked with isIntentResolvable first, unlike
            // the call paths below.
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
            context.startActivity(Intent.createChooser(intent, "Send email..."));
        }
    }

    /**
     * Sorts the list in place by ascending getOrder. Collections.sort is stable, so groups with
     * equal order keep their current relative order. Any exception thrown while sorting is logged
     * and not rethrown.
     */
    public static void sortGroupsByOrder(ArrayList<ContactGroupItem> data) {
        try {
            Collections.sort(data, new Comparator<ContactGroupItem>() {
                public int compare(ContactGroupItem o1, ContactGroupItem o2) {
                    int order1 = o1.getOrder();
                    int order2 = o2.getOrder();
                    // An explicit three-way compare avoids the int overflow that order1 - order2
                    // could hit with far-apart values.
                    if (order1 > order2)
                        return 1;
                    else if (order1 == order2)
                        return 0;
                    else
                        return -1;
                }

            });
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * The vchat policy is a string of feature letters: "A" enables audio, "W" video and "S"
     * sharing. For example a policy of "AS" allows audio and sharing but not video. The check is
     * case-sensitive.
     */
    public static boolean isVchatFeatureAllowed(VchatFeature feature) {
        String policyStr = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_VCHAT_FOR_MOBILE);
        switch (feature) {
            case AUDIO_ENABLE:
                return policyStr.contains("A");
            case VIDEO_ENABLE:
                return policyStr.contains("W");
            case SHARE_ENABLE:
                return policyStr.contains("S");
            default:
                // Any constant not handled above is reported as not allowed.
                return false;
        }
    }

    /**
     * The schedule policy is a comma-separated list of "first-second" entries. The result is true
     * when an entry's first part equals eid and its second part equals englishName, both ignoring
     * case. An empty englishName also matches an entry whose second part is "_ALL_". For example,
     * with "D1-TeamA,D2-_ALL_", ("d1", "teama") and ("D2", "") give true, while ("D2", "TeamB")
     * gives false.
     */
    public static boolean isScheduleBlacklisted(String eid, String englishName) {
        String policy = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SHOW_DETAIL_SCHEDULE_PERMISSION);
        Logger2.logWarning("checkScheduleBlacklist() " + policy, TAG);
        String[] entries = TextUtils.split(policy, ",");
        boolean isBlocked = false;
        // The loop does not stop at a match, but once isBlocked is true nothing sets it back, so
        // scanning on cannot change the answer.
        for (String entry : entries) {
            String[] parts = TextUtils.split(entry, "-");
            // An empty eid skips every entry, so it never counts as blacklisted.
            if (eid.isEmpty()) continue;
            if (!eid.equalsIgnoreCase(parts[0])) continue;
            if (englishName == null) continue;
            if (englishName.equalsIgnoreCase("") && parts[1].equalsIgnoreCase("_ALL_"))
                isBlocked = true;
            if (englishName.equalsIgnoreCase(parts[1]))
                isBlocked = true;
        }
        return isBlocked;
    }

    /**
     * MATCH_ALL asks the package manager not to filter the results, so any activity able to take
     * the intent makes this true.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL).size() > 0;
    }

    /**
     * Tries the fields in a fixed order and returns at the first hit. It first checks local and
     * global names against the lowercased word, by substring or HangulSearch jamo match. It then
     * repeats the name checks with the stripped word, then checks the employee number, then each
     * comma-separated mobile and phone number. A null contact or an empty word gives false.
     */
    public static boolean isMatchingBuddy(ContactItem2 contact, String searchWord) {
        Logger2.logWarning("isMatchingBuddy() word:" + searchWord, TAG);
        if (contact == null || TextUtils.isEmpty(searchWord)) {
            return false;
        }
        if ((!TextUtils.isEmpty(contact.getLocalName())) && ((contact.getLocalName().toLowerCase().contains(searchWord.toLowerCase()))
                || (HangulSearch.containsJamoMatch(contact.getLocalName().toLowerCase(), searchWord.toLowerCase())))) {
            return true;
        }
        if ((!TextUtils.isEmpty(contact.getGlobalName())) && ((contact.getGlobalName().toLowerCase().contains(searchWord.toLowerCase()))
                || (HangulSearch.containsJamoMatch(contact.getGlobalName().toLowerCase(), searchWord.toLowerCase())))) {
            return true;
        }
        // 검색어에서 공백 및 하이픈 제거
        searchWord = searchWord.toLowerCase().replace(" ", "").replace("-", "");
        if ((!TextUtils.isEmpty(contact.getLocalName())) && ((contact.getLocalName().toLowerCase().contains(searchWord))
                || (HangulSearch.containsJamoMatch(contact.getLocalName().toLowerCase(), searchWord)))) {
            return true;
        }
        if ((!TextUtils.isEmpty(contact.getGlobalName())) && ((contact.getGlobalName().toLowerCase().contains(searchWord))
                || (HangulSearch.containsJamoMatch(contact.getGlobalName().toLowerCase(), searchWord)))) {
            return true;
        }
        if ((!TextUtils.isEmpty(contact.getEmployeeNumber())) && contact.getEmployeeNumber().toLowerCase().contains(searchWord)) {
            return true;
        }
        if (!TextUtils.isEmpty(contact.getMobileNumber())) {
            // A number field may hold several numbers separated by commas, and each is formatted
            // and tested on its own.
            String[] numbers = contact.getMobileNumber().split(",");
            // A field made only of commas splits to an empty array, which this check passes over.
            if (numbers.length > 0) {
                String result;
                for (int i = 0; numbers.length > i; i++) {
                    result = formatPhoneNumber(numbers[i]);
                    // formatPhoneNumber can return null or add hyphens, so an empty result is
                    // skipped and hyphens are removed before the substring test. For example
                    // "01012345678" formatted as "010-1234-5678" is compared as "01012345678",
                    // which contains "0101234".
                    if (!TextUtils.isEmpty(result) && (result.replace("-", "").contains(searchWord))) {
                        return true;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
            String[] numbers = contact.getPhoneNumber().split(",");
            if (numbers.length > 0) {
                String result;
                for (int i = 0; numbers.length > i; i++) {
                    result = formatPhoneNumber(numbers[i]);
                    if (!TextUtils.isEmpty(result) && (result.replace("-", "").contains(searchWord))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the unstable-connection toast and returns false when DeviceUtils.isWifiSignalGood
     * reports a poor signal. Callers use the false result to stop their action.
     */
    public static boolean ensureNetworkAvailable(Context context) {
        if (!DeviceUtils.isWifiSignalGood()) {
            Toast.makeText(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Null or empty gives false. Otherwise the result is true only when every char passes
     * Character.isDigit, which also accepts non-ASCII digits. For "12a3" the loop stops at index 2
     * and returns false.
     */
    public static boolean isAllDigits(String s) {
        boolean result = false;
        if (s == null || s.equals("")) return result;
        result = true;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            result &= Character.isDigit(chars[i]);
            if (result == false) {
                break;
            }
        }
        return result;
    }

    /**
     * This literal is the stored key of the others group. getOtherContactsKey returns the same
     * literal, so the two must change together.
     */
    public static boolean isOtherContacts(String group) {
        return "$OTHERCONTACTS$".equals(group);
    }

    public static String getOtherContactsKey() {
        return "$OTHERCONTACTS$";
    }

    /**
     * The name is compared, ignoring case, with twenty localized reserved names: favorite, others
     * and total in four languages each, four chatbot names, and bot-app and org-chart names in two
     * languages each. Evaluation stops at the first match.
     */
    public static boolean isReservedGroupName(Context context, String name) {
        return CommonUtils.getStringSafe(context, R.string.reserved_group_name_favorite_kr).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_favorite_en).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_favorite_ch).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_favorite_jp).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_others_kr).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_others_en).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_others_ch).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_others_jp).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_total_kr).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_total_en).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_total_ch).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_total_jp).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_chatbot01).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_chatbot02).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_chatbot03).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_chatbot04).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_bot_app_kr).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_bot_app_en).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_org_chart_kr).equalsIgnoreCase(name)
                || CommonUtils.getStringSafe(context, R.string.reserved_group_name_org_chart_en).equalsIgnoreCase(name);
    }

    //VIP 설정 관련
    public static boolean isVipContact(String englishName) {
        // The VIP list comes from the notification module as a JSON array string of names. When
        // the module is missing, the list stays at the initial value and is still parsed.
        NotificationSettingsApi mAppSettings = ModuleManager.getInstance().getNotificationModule();
        String vIpMember = "";
        if (mAppSettings != null) {
            vIpMember = mAppSettings.getVipList();
        }
        if (vIpMember != null) {
            try {
                JSONArray jsonArray = new JSONArray(vIpMember);
                for (int j = 0; j < jsonArray.length(); j++) {
                    // The comparison ignores case. A null englishName or an unparsable list throws
                    // inside the try, where it is logged, and the method returns false.
                    if (englishName.equalsIgnoreCase(jsonArray.getString(j).toLowerCase())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                if (Logger2.isErrorEnabled())
                    Logger2.logException(e, TAG);
            }
        }
        return false;
    }

    /**
     * Handler for the caution dialog's check button. If the dialog reports its body visible, it
     * turns the call caution policy off, so later callContact calls dial directly. It then dials
     * with ACTION_CALL when some activity resolves it, or shows a toast otherwise. The dialog is
     * dismissed in both cases.
     */
    public static void callNumber(MessageBottomSheetDialog dialog, String callNumber, Fragment fragment, DialogInterface dialogInterface, int which) {
        if (dialog.isBodyVisible()) {
            PolicyManager.getInstance().setValue(PreferenceKey.CONTACT_SHOW_CALL_CAUTION_DIALOG, false);
        }
        // ACTION_CALL starts the call without the dialer's own confirmation, and on Android it
        // needs the CALL_PHONE permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
        if (isIntentResolvable(CommonApplication.getAppContext(), callIntent)) {
            fragment.startActivity(callIntent);
        } else {
            ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.intent_no_proper_application_exist);
        }
        dialog.dismiss();
    }

    /**
     * Handler for the cancel path: it only closes the dialog and leaves the caution policy as it
     * was.
     */
    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    /**
     * Sorts in place. When CONTACT_SORT_TYPE is true, contacts are ranked by group type with
     * favorites at rank 1, and ties are ordered by name. Otherwise favorites come first and each
     * part is ordered by name. Exceptions, including failed unboxing of the policy values, are
     * logged and not rethrown.
     */
    public static void sortContactsByDisplayName(ArrayList<ContactItem2> data) {
        try {
            Collections.sort(data, new Comparator<ContactItem2>() {
                // Read once when the comparator is built, so one sort uses a single setting. It is
                // unboxed inside compare.
                public final Boolean sortByType = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SORT_TYPE);
                // Orders names by US collation rules instead of raw char codes. With this collator
                // "apple" sorts before "Banana", whereas String.compareTo would put "Banana"
                // first.
                public final Collator collator = Collator.getInstance(Locale.US);

                @Override
                public int compare(ContactItem2 o1, ContactItem2 o2) {
                    String name1, name2;
                    // Re-read on every comparison: the value 1 selects global names and any other
                    // value selects local names.
                    if ((int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY) == 1) {
                        name1 = o1.getGlobalName();
                        name2 = o2.getGlobalName();
                    } else {
                        name1 = o1.getLocalName();
                        name2 = o2.getLocalName();
                    }
                    // A pair with a missing name compares as equal, so such contacts are not
                    // ordered by rank or name against that partner.
                    if ((name1 == null) || (name2 == null)) {
                        return 0;
                    }
                    if (sortByType) {
                        int sortRank1 = 0;
                        int sortRank2 = 0;
                        // 그룹 종류의 우선순위를 차례대로 결정
                        int type1 = o1.getGroupType();
                        // Lower ranks sort first. Types 1 and 6 rank 2, types 4 and 8 rank 3,
                        // types 9 and 10 rank 4, types 3 and 7 rank 5, type 2 ranks 6, type 5
                        // ranks 7 and type 0 ranks 8. Any other type keeps rank 0 and sorts ahead
                        // of even favorites.
                        switch (type1) {
                            case 1:
                                sortRank1 = 2;
                                break;
                            case 2:
                                sortRank1 = 6;
                                break;
                            case 3:
                                sortRank1 = 5;
                                break;
                            case 4:
                                sortRank1 = 3;
                                break;
                            case 5:
                                sortRank1 = 7;
                                break;
                            case 6:
                                sortRank1 = 2;
                                break;
                            case 7:
                                sortRank1 = 5;
                                break;
                            case 8:
                                sortRank1 = 3;
                                break;
                            case 9:
                            case 10:
                                sortRank1 = 4;
                                break;
                            case 0:
                                sortRank1 = 8;
                                break;
                        }
                        int type2 = o2.getGroupType();
                        switch (type2) {
                            case 1:
                                sortRank2 = 2;
                                break;
                            case 2:
                                sortRank2 = 6;
                                break;
                            case 3:
                                sortRank2 = 5;
                                break;
                            case 4:
                                sortRank2 = 3;
                                break;
                            case 5:
                                sortRank2 = 7;
                                break;
                            case 6:
                                sortRank2 = 2;
                                break;
                            case 7:
                                sortRank2 = 5;
                                break;
                            case 8:
                                sortRank2 = 3;
                                break;
                            case 9:
                            case 10:
                                sortRank2 = 4;
                                break;
                            case 0:
                                sortRank2 = 8;
                                break;
                        }

                        // FAV 맨 위로 올리기
                        if (o1.isFavorite()) {
                            sortRank1 = 1;
                        }
                        if (o2.isFavorite()) {
                            sortRank2 = 1;
                        }
                        // 가중치가 같으면 이름순
                        if (sortRank1 == sortRank2) {
                            return collator.compare(name1, name2);
                        } else {
                            if (sortRank1 < sortRank2) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    } else {
                        // FAV 맨 위로 올리기(이름순)
                        if (o1.isFavorite() && o2.isFavorite()) {
                            return collator.compare(name1, name2);
                        } else if (o1.isFavorite() && !o2.isFavorite()) {
                            return -1;
                        } else if (!o1.isFavorite() && o2.isFavorite()) {
                            return 1;
                        } else {
                            return collator.compare(name1, name2);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Like sortContactsByDisplayName, but the rank mode comes from CONTACT_SORTING_TYPE, favorites
     * are decided by isFavoriteBuddy, and external contacts (group code "B", "P" or "8") go last.
     * Exceptions are logged and not rethrown.
     */
    public static void sortContactsBySortingType(ArrayList<ContactItem2> data) {
        try {
            Collections.sort(data, new Comparator<ContactItem2>() {
                // A value of 0 selects the group-type ranking; any other value selects the
                // three-tier order further down. It is read once per sort.
                public final Boolean sortByType = (int) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SORTING_TYPE) == 0;
                public final Collator collator = Collator.getInstance(Locale.US);

                @Override
                public int compare(ContactItem2 o1, ContactItem2 o2) {
                    String name1, name2;
                    if ((int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY) == 1) {
                        name1 = o1.getGlobalName();
                        name2 = o2.getGlobalName();
                    } else {
                        name1 = o1.getLocalName();
                        name2 = o2.getLocalName();
                    }
                    if ((name1 == null) || (name2 == null)) {
                        return 0;
                    }
                    if (sortByType) {
                        int sortRank1 = 0;
                        int sortRank2 = 0;
                        // 그룹 종류의 우선순위를 차례대로 결정
                        int type1 = o1.getGroupType();
                        // Uses the same rank table as sortContactsByDisplayName, written with
                        // merged case labels. An unlisted type again keeps rank 0.
                        switch (type1) {
                            case 1:
                            case 6:
                                sortRank1 = 2;
                                break;
                            case 2:
                                sortRank1 = 6;
                                break;
                            case 3:
                            case 7:
                                sortRank1 = 5;
                                break;
                            case 4:
                            case 8:
                                sortRank1 = 3;
                                break;
                            case 5:
                                sortRank1 = 7;
                                break;
                            case 9:
                            case 10:
                                sortRank1 = 4;
                                break;
                            case 0:
                                sortRank1 = 8;
                                break;
                        }
                        int type2 = o2.getGroupType();
                        switch (type2) {
                            case 1:
                            case 6:
                                sortRank2 = 2;
                                break;
                            case 2:
                                sortRank2 = 6;
                                break;
                            case 3:
                            case 7:
                                sortRank2 = 5;
                                break;
                            case 4:
                            case 8:
                                sortRank2 = 3;
                                break;
                            case 5:
                                sortRank2 = 7;
                                break;
                            case 9:
                            case 10:
                                sortRank2 = 4;
                                break;
                            case 0:
                                sortRank2 = 8;
                                break;
                        }

                        // External group codes override the type rank with 9, after every type
                        // rank. The favorite check below runs afterwards, so a favorite external
                        // contact still ranks 1.
                        if (isBuddyOrPartnerCode(o1.getGroupTypeCode())) {
                            sortRank1 = 9;
                        }
                        if (isBuddyOrPartnerCode(o2.getGroupTypeCode())) {
                            sortRank2 = 9;
                        }

                        // FAV 맨 위로 올리기
                        if (o1.isFavoriteBuddy()) {
                            sortRank1 = 1;
                        }
                        if (o2.isFavoriteBuddy()) {
                            sortRank2 = 1;
                        }
                        // 가중치가 같으면 이름순
                        if (sortRank1 == sortRank2) {
                            return collator.compare(name1, name2);
                        } else {
                            if (sortRank1 < sortRank2) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    } else {
                        // There are three tiers: favorites 1, organisation contacts 2 and external
                        // contacts 3. For example, a non-favorite "P" contact (3) sorts after a
                        // non-favorite internal one (2), and equal tiers fall back to collated
                        // names.
                        int sortRank1, sortRank2;
                        if (isBuddyOrPartnerCode(o1.getGroupTypeCode())) {
                            sortRank1 = 3;
                        } else {
                            sortRank1 = 2;
                        }
                        if (isBuddyOrPartnerCode(o2.getGroupTypeCode())) {
                            sortRank2 = 3;
                        } else {
                            sortRank2 = 2;
                        }
                        // FAV 맨 위로 올리기
                        if (o1.isFavoriteBuddy()) {
                            sortRank1 = 1;
                        }
                        if (o2.isFavoriteBuddy()) {
                            sortRank2 = 1;
                        }

                        if (sortRank1 == sortRank2) {
                            return collator.compare(name1, name2);
                        } else {
                            if (sortRank1 < sortRank2) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Builds the name shown for a person from CHAT_LOCAL_ENGLISH_NAME_DISPLAY. A value of 0 shows
     * the local name and 1 shows the global name. Any other value shows the local name alone when
     * both names are equal, and "local / global" otherwise. For example, value 2 with ("Kim", "김")
     * gives "김 / Kim".
     */
    public static String getDisplayName(String globalName, String localName) {
        final StringBuilder sb = new StringBuilder();

        Integer flag = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

        Context context = CommonApplication.getAppContext();
        if (TextUtils.isEmpty(localName)) {
            localName = CommonUtils.getStringSafe(context, R.string.unknown);
        }
        // This step runs after the local fallback, so a person with both names empty shows the
        // unknown string in every mode.
        if (TextUtils.isEmpty(globalName)) {
            globalName = localName;
        }
        if (flag == 0) {
            sb.append(localName);
        } else if (flag == 1) {
            sb.append(globalName);
        } else if (localName.equals(globalName)) {
            sb.append(localName);
        } else {
            sb.append(localName);
            sb.append(" / ");
            sb.append(globalName);
        }
        return sb.toString();
    }

    // GeneralSearchResult converters
    public static GeneralSearchResult toGeneralSearchResultFromGroup(PortalGroupResult result) {
        // Returns null for a null or empty result; otherwise it returns a GeneralSearchResult
        // whose user list may still be empty. Only elements with memberNum above 0 are used.
        // Non-CONTACT elements become rows whose department is the flattened members list. CONTACT
        // elements take department, company, title, e-mail and path id, and are kept only when
        // their path code is "E".
        GeneralSearchResult searchResult = null;
        if (result == null || result.elements == null || result.elements.size() <= 0) {
            return searchResult;
        } else {
            ArrayList<SearchMemberEntry> searchResultList = new ArrayList<>();
            for (int i = 0; i < result.elements.size(); i++) {
                if (result.elements.get(i).memberNum > 0) {
                    SearchMemberEntry temp = new SearchMemberEntry();
                    temp.userID = null;
                    temp.localName = result.elements.get(i).subject;
                    temp.statusMsg = null;
                    // Fields that portal results do not supply get fixed values: no user id or
                    // status, an empty image URL, presence -1, and neither favorite nor blocked.
                    temp.profileImageUrl = "";
                    temp.presence = -1;
                    temp.favorite = Boolean.FALSE;
                    temp.block = Boolean.FALSE;

                    temp.uid = result.elements.get(i).uid;
                    temp.type = result.elements.get(i).type;

                    if (result.elements.get(i).type == null || !result.elements.get(i).type.equalsIgnoreCase("CONTACT")) {
                        if (result.elements.get(i).members != null) {
                            String deptNames = result.elements.get(i).members;
                            // Flattens a bracketed, quoted list into plain text. For example
                            // ["A","B"] loses its brackets and quotes to give A,B, and the comma
                            // replacement turns that into "A, B".
                            deptNames = deptNames.replaceAll("\\[", "");
                            deptNames = deptNames.replaceAll("\\]", "");
                            deptNames = deptNames.replaceAll("\"", "");
                            deptNames = deptNames.replaceAll(",", ", ");
                            temp.department = deptNames;
                        } else {
                            temp.department = "";
                        }
                        searchResultList.add(temp);
                    } else {
                        temp.department = result.elements.get(i).deptName;
                        temp.companyName = result.elements.get(i).compName;
                        temp.position = result.elements.get(i).title;
                        temp.email = result.elements.get(i).email;
                        temp.epid = result.elements.get(i).contactsPathId;
                        // CONTACT elements with any other path code are dropped even though their
                        // fields were already filled; the code is compared ignoring case.
                        if (result.elements.get(i).contactsPathCode.equalsIgnoreCase("E")) {
                            searchResultList.add(temp);
                        }
                    }
                }
            }
            // deptSearchResult gets an empty GroupSearchEntry rather than null, and only
            // userSearchResult carries the converted rows.
            searchResult = new GeneralSearchResult();
            searchResult.userSearchResult = new UserSearchResult();
            searchResult.deptSearchResult = new GroupSearchEntry();
            searchResult.userSearchResult.searchResultList = searchResultList;
            return searchResult;
        }
    }

    /**
     * Same mapping as toGeneralSearchResultFromGroup but without the memberNum filter, so every
     * non-CONTACT element becomes a row.
     */
    public static GeneralSearchResult toGeneralSearchResult(PortalSearchResult result) {
        GeneralSearchResult searchResult = null;
        if (result == null || result.elements == null || result.elements.size() <= 0) {
            return searchResult;
        } else {
            ArrayList<SearchMemberEntry> searchResultList = new ArrayList<>();
            for (int i = 0; i < result.elements.size(); i++) {
                SearchMemberEntry temp = new SearchMemberEntry();
                temp.userID = null;
                temp.localName = result.elements.get(i).subject;
                temp.statusMsg = null;
                temp.profileImageUrl = "";
                temp.presence = -1;
                temp.favorite = Boolean.FALSE;
                temp.block = Boolean.FALSE;

                temp.uid = result.elements.get(i).uid;
                temp.type = result.elements.get(i).type;

                if (result.elements.get(i).type == null || !result.elements.get(i).type.equalsIgnoreCase("CONTACT")) {
                    if (result.elements.get(i).members != null) {
                        String deptNames = result.elements.get(i).members;
                        deptNames = deptNames.replaceAll("\\[", "");
                        deptNames = deptNames.replaceAll("\\]", "");
                        deptNames = deptNames.replaceAll("\"", "");
                        deptNames = deptNames.replaceAll(",", ", ");
                        temp.department = deptNames;
                    } else {
                        temp.department = "";
                    }
                    searchResultList.add(temp);
                } else {
                    temp.department = result.elements.get(i).deptName;
                    temp.companyName = result.elements.get(i).compName;
                    temp.position = result.elements.get(i).title;
                    temp.email = result.elements.get(i).email;
                    temp.epid = result.elements.get(i).contactsPathId;
                    if (result.elements.get(i).contactsPathCode.equalsIgnoreCase("E")) {
                        searchResultList.add(temp);
                    }
                }
            }
            searchResult = new GeneralSearchResult();
            searchResult.userSearchResult = new UserSearchResult();
            searchResult.deptSearchResult = new GroupSearchEntry();
            searchResult.userSearchResult.searchResultList = searchResultList;
            return searchResult;
        }
    }

    /**
     * Builds an explicit intent for the FMC service class carrying an encrypted "dialNum" extra.
     * The key comes from CryptoHelper.deriveKey, using the FMC package name and the device's phone
     * number. It returns null for an empty number or when no key can be derived. If encryption
     * throws, the error is logged and the intent is returned without the extra.
     */
    public static Intent buildFmcRequestIntent(String CallNum) {
        Logger2.logError("requestToFMC ", TAG);

        if (TextUtils.isEmpty(CallNum)) {
            return null;
        }

        byte[] key = CryptoHelper.deriveKey("com.amc.ui", DeviceUtils.getPhoneNumber());

        // A null key means derivation failed, which is logged before returning null.
        if (key == null || CallNum == null || TextUtils.isEmpty(CallNum)) {
            Logger2.logError("requestToFMC fail", TAG);
            return null;
        }

        Intent intent = new Intent();
        intent.setClassName("com.amc.ui", "com.amc.ui.SMVServiceIntent");

        JSONObject jsonObj = new JSONObject();
        try {
            // The number is wrapped as JSON before encryption, so for "01012345678" the encrypted
            // text is {"dialNum":"01012345678"}.
            jsonObj.put("dialNum", CallNum);
            //암호화 한다.
            String msg = CryptoHelper.encryptBytes(jsonObj.toString().getBytes(), key);

            intent.putExtra("dialNum", msg);
            Logger2.logWarning("intent : " + intent.getExtras(), TAG);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }

        return intent;
    }

    /**
     * getSimOperator gives the SIM's MCC+MNC digits. Operator "45006" (or "450 06") goes through
     * replaceKoreanCountryCode. Other operators starting with "450", or no operator with a KR
     * default locale, go through normalizeKoreanPhone. Anything else leaves the number unchanged.
     * An empty number comes back as given, and any exception is logged with the number returned as
     * it stood.
     */
    public static String normalizePhoneNumber(String number) {
        TelephonyManager tm = (TelephonyManager) GlobalApplication.getInstance2().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String simOperator = tm.getSimOperator();
            if (!TextUtils.isEmpty(simOperator) && (simOperator.equals("45006") || simOperator.equals("450 06"))) {
                if (TextUtils.isEmpty(number)) return number;
                number = replaceKoreanCountryCode(number);
            } else if ((!TextUtils.isEmpty(simOperator)) && simOperator.substring(0, 3).equals("450") || (TextUtils.isEmpty(simOperator)) && Locale.getDefault().getCountry().equalsIgnoreCase("KR")) {
                if (TextUtils.isEmpty(number)) return number;
                number = normalizeKoreanPhone(number);
            }
        } catch (Exception e) {
            Logger2.logException(e, "ContactUtils");
        }

        return number;
    }

    /**
     * Turns a leading +82 in its listed forms into the local 0 prefix. For example "+821012345678"
     * becomes "01012345678", and "+82-2-123" matches "+82-" and becomes "02-123". "+82--0" does
     * not start with "+82-0", so its branch can still be reached after that one.
     */
    public static String replaceKoreanCountryCode(String number) {
        String normalized = number;
        if (normalized.startsWith("+821")) {
            normalized = normalized.replace("+821", "01");
        } else if (normalized.startsWith("+820")) {
            normalized = normalized.replace("+820", "0");
        } else if (normalized.startsWith("+82-0")) {
            normalized = normalized.replace("+82-0", "0");
        } else if (normalized.startsWith("+82--0")) {
            normalized = normalized.replace("+82--0", "0");
        } else if (normalized.startsWith("+82-")) {
            normalized = normalized.replace("+82-", "0");
        } else if (normalized.startsWith("+82")) {
            normalized = normalized.replace("+82", "0");
        } else {
            return normalized;
        }
        return normalized;
    }

    /**
     * True only when the eid is not an external code ("B", "P" or "8") and the pair is not
     * schedule-blacklisted. division is passed as the blacklist's first field and team as its
     * second.
     */
    public static boolean isAllowedForSchedule(String eid, String division, String team) {
        boolean isBuddyOrPartner = ContactUtils.isBuddyOrPartnerCode(eid);
        boolean isScheduleBlacklisted = ContactUtils.isScheduleBlacklisted(division, team);
        return !isBuddyOrPartner && !isScheduleBlacklisted ? true : false;
    }

    /**
     * An empty number does nothing. Otherwise the number is normalized, then dialed directly while
     * the caution policy is off. While it is on, a caution sheet is shown and its buttons lead to
     * callNumber or dismissDialog. callNumber can turn the policy off, so later calls skip the
     * sheet.
     */
    public static void callContact(Fragment fragment, String number) {
        Logger2.logWarning("actionCall()", TAG);
        if (TextUtils.isEmpty(number)) return;

        String callNumber = normalizePhoneNumber(number);

        // Unboxes the policy value into a primitive boolean.
        boolean displayCallCautionDialog = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SHOW_CALL_CAUTION_DIALOG);
        if (!displayCallCautionDialog) {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
            if (isIntentResolvable(CommonApplication.getAppContext(), callIntent)) {
                fragment.startActivity(callIntent);
            } else {
                ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.intent_no_proper_application_exist);
            }
        } else {
            final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitleResId(R.string.contact_dialog_call_caution_title);
            dialog.setScrollable(false);
            dialog.setFooterResId(R.string.contact_dialog_call_caution_content1);
            dialog.setMessage(CommonApplication.getAppContext().getString(R.string.contact_dialog_call_caution_content2));
            dialog.setFooterNeutral(false, CommonApplication.getAppContext().getString(R.string.do_not_show_again));
            // The check button (labelled OK) dials the already normalized number. The positive
            // button carries the Cancel label and only dismisses.
            dialog.setCheckButtonRes(R.string.btn_ok, (dlog, which) -> callNumber(dialog, callNumber, fragment, dlog, which));
            dialog.setPositiveButton(R.string.btn_cancel, (dlog, which) -> dismissDialog(dialog, dlog, which));
            // The sheet is shown through the fragment's child fragment manager under the tag
            // "contact_dialog".
            dialog.show(fragment.getChildFragmentManager(), "contact_dialog");
        }
    }

    /**
     * With flag false the address comes back untouched. Otherwise every char other than letters,
     * digits, '-', '(', ')' and ',' becomes a space, and the text is split on single spaces.
     * Tokens are then collected from index 1 up to the area part (only the first "구") and the lot
     * part after it. A single token is returned as is, and longer results end with a space.
     */
    public static String normalizeAddress(String address, boolean flag) {
        Logger2.logWarning("addrNormalization() " + flag + ", [" + address + "]", TAG);
        if (!flag) {
            return address;
        }

        StringBuffer strBuf = new StringBuffer();
        // 특수문자연속처리
        for (int i = 0; i < address.length(); i++) {
            if (Character.isLetterOrDigit(address.charAt(i)) || address.charAt(i) == '-' || address.charAt(i) == '(' ||
                    address.charAt(i) == ')' || address.charAt(i) == ',') {
                strBuf.append(address.charAt(i));
            } else {
                strBuf.append(" ");
            }
        }
        // Runs of separators give empty tokens, which the length check below skips.
        String[] vDoc = strBuf.toString().split(" ");
        String sNormalizeAddress = "";

        if (vDoc.length == 1) return vDoc[0];

        // isTime stays 1 until the first area token has been taken, and isTime1 stays 1 until the
        // first "구" token has been taken.
        int isTime = 1;
        int isTime1 = 1;
        // Scanning starts at index 1, so with two or more tokens the first token never reaches the
        // result.
        for (int i = 1; i < vDoc.length; i++) {
            if (vDoc[i].endsWith("동") || vDoc[i].endsWith("읍") || vDoc[i].endsWith("면") ||
                    vDoc[i].endsWith("리") || vDoc[i].endsWith("구") || vDoc[i].endsWith("번지")) {
                if (vDoc[i].endsWith("구") && isTime1 != 1) {
                    // 두 번째 이후의 "구"는 건너뜀
                } else if (vDoc[i].endsWith("구") && isTime1 == 1) {
                    isTime1 = 0;
                    sNormalizeAddress += vDoc[i] + " ";
                    isTime = 0;
                } else {
                    sNormalizeAddress += vDoc[i] + " ";
                    isTime = 0;
                }
            } else if (vDoc[i].length() != 0) {
                if (isTime == 1) {
                    sNormalizeAddress += vDoc[i] + " ";
                } else if (isTime == 0) {
                    // After the area part, a token ending in "통" or "반" ends the scan without
                    // being appended. Any other token is appended together with the token after
                    // it, and the scan ends there. For "서울시 강남구 역삼동 123-4 5층" the result is "강남구
                    // 역삼동 123-4 5층 ".
                    if (vDoc[i].endsWith("통") || vDoc[i].endsWith("반")) {
                        break;
                    }
                    sNormalizeAddress += vDoc[i] + " ";
                    // The following token is appended even when it is empty, which only adds
                    // another space.
                    if (((i + 1) < vDoc.length) && vDoc[(i + 1)] != null) {
                        sNormalizeAddress += vDoc[(i + 1)] + " ";
                    }
                    break;
                }
            }
        }
        return sNormalizeAddress;
    }

    /**
     * Null gives "", the others key gives the localized label, and any other name is returned
     * unchanged.
     */
    public static String getDisplayGroupName(String origin) {
        if (origin == null) {
            return "";
        }
        return isOtherContacts(origin) ? getOthersGroupName() : origin;
    }

    /**
     * True only when the FMC package is found and PackageVersionUtils reports version code 50800
     * or higher. A missing package throws inside the try, which is logged, and the version is then
     * never read, so the result is false.
     */
    public static boolean isFmcInstalled(Context ctx) {
        PackageInfo packageInfo = null;
        boolean packageVerify = false;
        int fmcVersionCode = 0;
        try {
            packageInfo = ctx.getPackageManager().getPackageInfo("com.amc.ui", PackageManager.GET_META_DATA);
            fmcVersionCode = PackageVersionUtils.getVersionCode("com.amc.ui");
        } catch (Exception e) {
            Logger2.logWarning("There isn't FMC package", TAG);
        }
        if (packageInfo != null && fmcVersionCode >= 50800) {
            packageVerify = true;
        }
        return packageVerify;
    }

    /**
     * gType "G" gives group_name when set, else eName. gType "B" gives eName, plus "/" +
     * group_name when both are set and differ ignoring case. For "B" with no eName it gives
     * group_name, or "" when that is also unset. Any other type gives eName, falling back to
     * group_name when eName is empty. For example ("B", "Sales", "Kim") gives "Kim/Sales" and
     * ("B", "kim", "Kim") gives "Kim".
     */
    public static String resolveSecondaryName(String gType, String group_name, String eName) {
        String secondName = "";
        // 그룹인 경우
        if (!CommonUtils.isEmptyOrNull(gType) && gType.equalsIgnoreCase("G")) {
            if (!CommonUtils.isEmptyOrNull(group_name)) {
                return group_name;
            }
            return eName;
        } else if (!CommonUtils.isEmptyOrNull(gType) && gType.equalsIgnoreCase("B")) {
            if (!TextUtils.isEmpty(eName)) {
                secondName = eName;
            }
            if (!CommonUtils.isEmptyOrNull(eName)) {
                if (!CommonUtils.isEmptyOrNull(group_name)) {
                    if (!CommonUtils.isEmptyOrNull(eName) && !CommonUtils.isEmptyOrNull(group_name) && !group_name.equalsIgnoreCase(eName)) {
                        secondName = secondName + "/" + group_name;
                    }
                }
            } else if (!CommonUtils.isEmptyOrNull(group_name)) {
                return group_name;
            }
            return secondName;
        }
        if (CommonUtils.isEmptyOrNull(eName) && !CommonUtils.isEmptyOrNull(group_name)) {
            return group_name;
        }
        return eName;
    }

    /**
     * Chatroom member role codes: "B" is a bot, "P" a legacy (PA) bot, "N" a notification bot.
     */
    public static boolean isBot(String roleCode) {
        // Only "B" matches here; "P" is tested by isLegacyBot, and "N" only by isNotMentionable
        // and isChatbot.
        return "B".equals(roleCode);
    }

    /**
     * A contact whose user type is a bot or a legacy bot; such contacts take no shares or
     * forwards.
     */
    public static boolean isBot(ContactItem2 item) {
        // Reads the item's user type code, not its group type code, and a null item gives false.
        return item != null && (isBot(item.getUserTypeCode()) || isLegacyBot(item.getUserTypeCode()));
    }

    public static boolean isLegacyBot(String roleCode) {
        return "P".equals(roleCode);
    }

    /**
     * Bots of any kind are left out of the mention list.
     */
    public static boolean isNotMentionable(String roleCode) {
        // Matches exactly the three codes "B", "P" and "N", the same set as isChatbot.
        return isBot(roleCode) || isLegacyBot(roleCode) || "N".equals(roleCode);
    }

    /**
     * Bot user types: "B" bot, "N" notification bot, "P" legacy (PA) bot.
     */
    public static boolean isChatbot(String userTypeCd) {
        // isMemberUserType, isAppOrBot and isContactValid all delegate here, so changing this set
        // changes all three.
        return "B".equals(userTypeCd) || "N".equals(userTypeCd) || "P".equals(userTypeCd);
    }

    /**
     * A bot's user type: the member that the invite sheets keep out (ParticipantListBuilder).
     */
    public static boolean isMemberUserType(String userTypeCd) {
        return isChatbot(userTypeCd);
    }

    public static boolean isAppOrBot(String userTypeCd) {
        return isChatbot(userTypeCd);
    }

    /**
     * A reply policy naming a bot type marks a bot's message.
     */
    public static boolean isContactValid(String replyPolicy) {
        // The argument is a reply policy string, tested against the same three bot codes.
        return isChatbot(replyPolicy);
    }

    /**
     * Buddies, partners and dormant users ("B", "P", "8") are outside the organisation.
     */
    public static boolean isExternalUserType(String userTypeCd) {
        // isExternalType, isRestricted, isGuestType and isDefaultImage also delegate to
        // isBuddyOrPartnerCode, so all of them accept exactly "B", "P" and "8".
        return isBuddyOrPartnerCode(userTypeCd);
    }

    public static boolean isExternalType(String userTypeCd) {
        return isBuddyOrPartnerCode(userTypeCd);
    }

    /**
     * An external user may not pick another external (buddy, partner or dormant) member.
     */
    public static boolean isRestricted(String userTypeCd) {
        return isBuddyOrPartnerCode(userTypeCd);
    }

    /**
     * A dormant contact ("8"), shown greyed out without presence.
     */
    public static boolean isDisabled(ContactItem2 contact) {
        // Tests the contact's group type code for "8"; a null contact gives false.
        return contact != null && isGroupType8(contact.getGroupTypeCode());
    }

    public static boolean isValidIdentifier(String id) {
        // False for null, empty or whitespace-only ids.
        return !isBlank(id);
    }

    public static boolean isGuestType(String userTypeCd) {
        return isBuddyOrPartnerCode(userTypeCd);
    }

    public static boolean isDefaultImage(String userTypeCd) {
        return isBuddyOrPartnerCode(userTypeCd);
    }

    /**
     * An organisation member's type, whose profile image comes from the organisation server.
     */
    public static boolean isValidUserTypeCode(String userTypeCd) {
        // This is the negation of isBuddyOrPartnerCode, so a null or empty code counts as valid.
        return !isBuddyOrPartnerCode(userTypeCd);
    }

    /**
     * "8" is a dormant user, whose profile is no longer known.
     */
    public static boolean isUnknownUser(String userTypeCd) {
        // Only the exact code "8" counts.
        return isGroupType8(userTypeCd);
    }

    public static boolean isExcluded(String joinDate) {
        // Null, empty or exactly "0" counts as excluded.
        return TextUtils.isEmpty(joinDate) || "0".equals(joinDate);
    }

    /**
     * Any non-empty provider code counts, including one made only of spaces.
     */
    public static boolean isBotChannel(String botPvdCd) {
        return !TextUtils.isEmpty(botPvdCd);
    }

    public static String getBotProviderCode(String botPvdCd) {
        // Trims surrounding whitespace; null stays null.
        return botPvdCd == null ? null : botPvdCd.trim();
    }

    public static boolean isBlank(String s) {
        // True for null, empty or whitespace-only text, so " " gives true where isEmptyValue gives
        // false.
        return TextUtils.isEmpty(s) || s.trim().isEmpty();
    }

    public static boolean isEmptyValue(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * A plain contact row, as opposed to me, recent, group or header rows.
     */
    public static boolean checkType(ContactItem2.ContactType type) {
        // Only TYPE_NORMAL rows pass.
        return type == ContactItem2.ContactType.TYPE_NORMAL;
    }

    public static boolean isGroupType8(String groupType) {
        // Requires the exact string "8"; null gives false.
        return groupType != null && groupType.equals("8") ? true : false;
    }

    public static boolean isGroupTypeB(String groupType) {
        // Exact, case-sensitive match, so "b" gives false.
        return groupType != null && groupType.equals("B") ? true : false;
    }

    /**
     * Same three codes as isBuddyOrPartnerCode, but read from the item; a null item or null code
     * gives false.
     */
    public static boolean isBuddyOrPartner(final ContactItem2 item) {
        if (item == null || item.getGroupTypeCode() == null)
            return false;
        return item.getGroupTypeCode().equals("B") || item.getGroupTypeCode().equals("P") || item.getGroupTypeCode().equals("8");
    }

    public static boolean isBuddyOrPartnerCode(String gtype) {
        if (TextUtils.isEmpty(gtype))
            return false;
        return "B".equals(gtype) || "P".equals(gtype) || "8".equals(gtype);
    }

    /**
     * On API 21 and up, PhoneNumberUtils.formatNumber formats the number for the default locale's
     * country and returns null when it cannot. For example, country "KR" with "01012345678" gives
     * "010-1234-5678". Older APIs go through normalizePhoneNumber. An exception is logged and the
     * input is returned unchanged.
     */
    public static String formatPhoneNumber(String number) {
        Logger2.logWarning("formatPhoneNumber() number:" + number, "ContactUtils");
        String result = "";
        try {
            //api 21 이상 버전들만 해당.
            if (Build.VERSION.SDK_INT >= 21) {
                String country = Locale.getDefault().getCountry();

                result = PhoneNumberUtils.formatNumber(number, country);

                //　api 20  이하 버전들
            } else {
                result = normalizePhoneNumber(number);
            }
        } catch (Exception e) {
            Logger2.logException(e, "ContactUtils");
            result = number;
        }

        return result;
    }

    /**
     * The result depends on which of position, department and company are empty. For example ("",
     * "Dev", "X") gives "Dev / X", ("", "Dev", "") gives "Dev", ("Manager", "", "X") gives
     * "Manager / X", and ("Manager", "", "") gives "Manager". The contact must be non-null.
     */
    public static String getContactSubtitle(ContactItem2 contact) {
        String result = "";
        if (TextUtils.isEmpty(contact.getPosition()) && TextUtils.isEmpty(contact.getDepartment())) {
            result = "";
        } else if (TextUtils.isEmpty(contact.getPosition()) && (!TextUtils.isEmpty(contact.getDepartment())) && (!TextUtils.isEmpty(contact.getCompany()))) {
            result = contact.getDepartment() + " / " + contact.getCompany();
        } else if (TextUtils.isEmpty(contact.getPosition()) && (!TextUtils.isEmpty(contact.getDepartment())) && (TextUtils.isEmpty(contact.getCompany()))) {
            result = contact.getDepartment();
        } else if ((!TextUtils.isEmpty(contact.getPosition())) && (!TextUtils.isEmpty(contact.getCompany())) && (TextUtils.isEmpty(contact.getDepartment()))) {
            result = contact.getPosition() + " / " + contact.getCompany();
        } else if ((!TextUtils.isEmpty(contact.getPosition())) && (TextUtils.isEmpty(contact.getDepartment()))) {
            result = contact.getPosition();
        } else {
            result = contact.getPosition() + " / " + contact.getDepartment() + " / " + contact.getCompany();
        }
        return result;
    }

    /**
     * The display name is sized at 17dp and the subtitle at 15dp, joined by one unstyled space, so
     * an empty subtitle leaves a trailing space. Inclusive-inclusive spans also cover text later
     * inserted at either edge.
     */
    public static CharSequence buildStyledName(String globalName, String localName, String subtitle, Context context) {
        String name = getDisplayName(globalName, localName);
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        SpannableString sName = new SpannableString(name);
        sName.setSpan(new AbsoluteSizeSpan(UiUtils.getDimensionPixelSize2(context, R.dimen.dimen_17dp)),
                0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = "";
        }
        SpannableString sTitle = new SpannableString(subtitle);
        sTitle.setSpan(new AbsoluteSizeSpan(UiUtils.getDimensionPixelSize2(context, R.dimen.dimen_15dp)),
                0, subtitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return TextUtils.concat(sName, " ", sTitle);
    }

    public static String getChatMemberName(ChatMemberItem item) {
        // The nickname fills the global-name slot and the name fills the local-name slot of
        // getDisplayName.
        return getDisplayName(item.getNickName(), item.getName());
    }

    public static String getMemberDisplayName(MemberItem item) {
        String name = getDisplayName(item.getGlobalName(), item.getLocalName());
        // Any non-null display name is appended after a space, even an empty one.
        if (item.getDisplayName() != null) {
            name += " " + item.getDisplayName();
        }

        return name;
    }

    /**
     * The title of a chat started with a member: the member's name without the U+FEFF marker that
     * stored names carry.
     */
    public static String makeTitle(String name) {
        // Null gives ""; every U+FEFF char is removed, not only a leading one.
        return name == null ? "" : name.replace("\ufeff", "");
    }

    /**
     * The office and the mobile number as call choices, leaving out the empty ones.
     */
    public static ArrayList<ContactInfo> collectPhoneNumbers(String office, String mobile) {
        // Office comes before mobile, and an empty entry is left out.
        ArrayList<ContactInfo> result = new ArrayList<>();
        if (!TextUtils.isEmpty(office)) {
            result.add(new ContactInfo(ContactInfo.ContactType.TYPE_OFFICE, office));
        }
        if (!TextUtils.isEmpty(mobile)) {
            result.add(new ContactInfo(ContactInfo.ContactType.TYPE_MOBILE, mobile));
        }
        return result;
    }

    /**
     * All office numbers come first, then all mobile numbers, each kept as given. Null or empty
     * lists are skipped.
     */
    public static ArrayList<ContactInfo> toContactInfos(ArrayList<String> office, ArrayList<String> mobile) {
        ArrayList<ContactInfo> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(office)) {
            for (String number : office) {
                result.add(new ContactInfo(ContactInfo.ContactType.TYPE_OFFICE, number));
            }
        }
        if (!CollectionUtils.isEmpty(mobile)) {
            for (String number : mobile) {
                result.add(new ContactInfo(ContactInfo.ContactType.TYPE_MOBILE, number));
            }
        }

        return result;
    }

    /**
     * Uses the default locale and time zone. An invalid pattern throws inside the try, which is
     * logged, and the result is then "". format(long) boxes the value to Long, which DateFormat
     * accepts as epoch milliseconds.
     */
    public static String formatDate(long dateInMillis, String pattern) {
        String dateStr = "";
        try {
            final SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            dateStr = formatter.format(dateInMillis);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return dateStr;
    }

    public static String getUnitAndDept(ContactItem2 contact) {
        // Company goes in the first slot and department in the second, so the output reads
        // "department / company".
        return joinDeptAndTitle(contact.getCompany(), contact.getDepartment());
    }

    public static String getChatMemberDept(ChatMemberItem item) {
        // Gives "position / division", or whichever one is set.
        return joinDeptAndTitle(item.getDivision(), item.getPosition());
    }

    public static String getBottomSheetDept(BottomSheetMemberItem item) {
        // Gives "division / company", or whichever one is set.
        return joinDeptAndTitle(item.getCompany(), item.getDivision());
    }

    public static String getMemberDept(MemberItem item) {
        // Gives "position / department", or whichever one is set.
        return joinDeptAndTitle(item.getDepartment(), item.getPosition());
    }

    /**
     * The title is placed before the department, so ("Dev", "Manager") gives "Manager / Dev". An
     * empty part is left out together with its separator.
     */
    public static String joinDeptAndTitle(String dept, String title) {
        String combined = "";
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(dept)) {
            combined = "";
        } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(dept)) {
            combined = title;
        } else if (!TextUtils.isEmpty(dept) && TextUtils.isEmpty(title)) {
            combined = dept;
        } else {
            combined = title + " / " + dept;
        }
        return combined;
    }

    /**
     * A join date (or the status that carries it) counts as set when it is not empty.
     */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Joins the non-empty parts in the order org, type, source with " / ". For example ("S", "",
     * "O") gives "O / S", and only type set gives just the type.
     */
    public static String joinOrgParts(String source, String type, String org) {
        String combined = "";
        if (TextUtils.isEmpty(org) && TextUtils.isEmpty(type) && TextUtils.isEmpty(source)) {
            combined = "";
        } else if (TextUtils.isEmpty(type) && TextUtils.isEmpty(source)) {
            combined = org;
        } else if (TextUtils.isEmpty(org) && TextUtils.isEmpty(source)) {
            combined = type;
        } else if (TextUtils.isEmpty(org) && TextUtils.isEmpty(type)) {
            combined = source;
        } else if (TextUtils.isEmpty(source)) {
            combined = org + " / " + type;
        } else if (TextUtils.isEmpty(type)) {
            combined = org + " / " + source;
        } else if (TextUtils.isEmpty(org)) {
            combined = type + " / " + source;
        } else {
            combined = org + " / " + type + " / " + source;
        }
        return combined;
    }

    /**
     * A value ending in "Z" is parsed with the fixed pattern "yyyy-MM-dd'T'HH:mm:ss" instead of
     * the given one. The zone comes from timeZone when given and from the device default
     * otherwise. A parse failure is logged and gives 0. dateStr must be non-null, since endsWith
     * runs before the try.
     */
    public static long parseDateMillis(String dateStr, String pattern, String timeZone) {
        long result = 0;
        String tempPattern = dateStr.endsWith("Z") ? "yyyy-MM-dd'T'HH:mm:ss" : pattern;
        final SimpleDateFormat sdf = new SimpleDateFormat(tempPattern);
        try {
            if (!TextUtils.isEmpty(timeZone)) {
                sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
            final Date dateObj = sdf.parse(dateStr);
            result = dateObj.getTime();
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return result;
    }

    /**
     * Turns the listed +82 and 0082010 forms into local numbers. For example "0082010" +
     * "12345678" gives "01012345678", "+82-010-1234" matches "+82-0" and gives "010-1234", and
     * "+821012345678" gives "01012345678". Anything unmatched is returned unchanged.
     */
    public static String normalizeCountryPrefix(String number) {
        String normalized = number;
        if (normalized.startsWith("0082010")) {
            normalized = "010" + normalized.substring(7);
        } else if (normalized.startsWith("+82-0")) {
            normalized = normalized.replace("+82-0", "0");
        } else if (normalized.startsWith("+82--0")) {
            normalized = normalized.replace("+82--0", "0");
        } else if (normalized.startsWith("+82-")) {
            normalized = "0" + normalized.substring(4);
        } else if (normalized.startsWith("+82")) {
            normalized = "0" + normalized.substring(3);
        } else {
            return normalized;
        }
        return normalized;
    }

    /**
     * isVchatFeatureAllowed maps these to the policy letters "A", "W" and "S".
     */
    public enum VchatFeature {
        AUDIO_ENABLE,
        VIDEO_ENABLE,
        SHARE_ENABLE,
    }

    /**
     * Opens a mail app addressed to the persons' e-mail addresses; persons without one are left
     * out, and nothing opens when none has one or no mail app is there.
     */
    public static void sendMail(Context context, ArrayList<ContactItem2> persons) {
        ArrayList<String> addresses = new ArrayList<>();
        for (ContactItem2 person : persons) {
            if (!TextUtils.isEmpty(person.getEmail())) {
                addresses.add(person.getEmail());
            }
        }
        if (context == null || addresses.isEmpty()) {
            return;
        }
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps; the addresses
        // travel in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses.toArray(new String[0]));
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the mail app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger2.logError("sendMail: no mail app", TAG);
        }
    }

    /**
     * Secure-grade tenants sign in by login id, so a contact is looked up by the part of its
     * address before '@'.
     */
    public static boolean isLoginIdMode(ContactItem2 item) {
        // The answer turns on the item only through the null check; otherwise it follows
        // CommonUtils.isSecureGrade.
        return item != null && CommonUtils.isSecureGrade();
    }

    /**
     * True when the id is the signed-in user's own.
     */
    public static boolean isCurrentUser(String userId) {
        // Compares against the string form of the lifecycle module's user id; a null id gives
        // false.
        return userId != null && userId.equals(String.valueOf(ModuleRegistry.getInstance().getLifecycleModule().getUserId()));
    }
}
