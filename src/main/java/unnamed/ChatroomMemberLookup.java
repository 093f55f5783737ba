/*
 * Resolves an email address to a chatroom member. It first asks the server's contact search and,
 * when that yields nothing and AppVariant.featureFlagJ is set, scans the chat bot contact list for
 * an exact email match. Both paths build the member the same way: userID is parsed to a long,
 * localName is copied, and userTypeCd becomes the role code only when it is "B" or "8". Failures
 * of any kind are logged and reported as null. A second helper tells whether a URL uses the
 * appcardim scheme.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.ContactEntry;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.SearchResultEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;

import java.util.ArrayList;

public class ChatroomMemberLookup {
    public static ChatroomMemberEntity findChatroomMember(String email) {
        ChatroomMemberEntity newMember = null;

        try {
            // Retrieve member data from server
            WebResponse<SearchResultListEntry> webResponse = ChatroomRepositoryImpl.getInstance().searchContacts(email, 0, 10);
            SearchResultListEntry response = webResponse.getResponseBody();
            if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                if (response.userSearchResult != null && response.userSearchResult.searchResultList != null && response.userSearchResult.searchResultList.size() > 0) {
                    SearchMemberEntry searchMemberEntry = response.userSearchResult.searchResultList.get(0);
                    // Long.parseLong throws on a non-numeric userID, and the outer catch turns
                    // that into a null return.
                    newMember = ChatroomMemberEntity.create(Long.parseLong(searchMemberEntry.userID));
                    newMember.setUserName(searchMemberEntry.localName);

                    // Any other type code, including null, leaves the role code unset.
                    if ("B".equalsIgnoreCase(searchMemberEntry.userTypeCd) || "8".equalsIgnoreCase(searchMemberEntry.userTypeCd)) {
                        newMember.setRoleCode(searchMemberEntry.userTypeCd);
                    }

                    return newMember;
                }
            }

            if (AppVariant.featureFlagJ) {
                WebResponse<ContactAndGroupEntry> ssResponse = ContactRepository2.getInstance().getChatBots();
                ContactAndGroupEntry chatBotsResponse = ssResponse.getResponseBody();
                if (ssResponse.getHttpResultCode() == HttpResultCode.SUCCESS && chatBotsResponse != null && chatBotsResponse.contactList != null && chatBotsResponse.contactList.size() > 0) {
                    for (ContactEntry contactEntry : chatBotsResponse.contactList) {
                        // TextUtils.equals compares exactly and case-sensitively, so only an
                        // identical email matches, and the first match in list order wins.
                        if (TextUtils.equals(email, contactEntry.email)) {
                            newMember = ChatroomMemberEntity.create(Long.parseLong(contactEntry.userID));
                            newMember.setUserName(contactEntry.localName);

                            if ("B".equalsIgnoreCase(contactEntry.userTypeCd) || "8".equalsIgnoreCase(contactEntry.userTypeCd)) {
                                newMember.setRoleCode(contactEntry.userTypeCd);
                            }

                            return newMember;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, "AdaptiveCardUtil");
        }

        return null;
    }

    public static boolean isAppCardImageUrl(String url) {
        try {
            // Any exception from parsing or reading the scheme is logged and yields false. The
            // comparison is case-sensitive, so a scheme spelled "AppCardIm" is rejected.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.equals("appcardim", scheme)) {
                return true;
            }
        } catch (Exception ex) {
            Logger2.logException(ex, "AdaptiveCardUtil");
        }
        return false;
    }
}
