/*
 * Builds chat titles from a local name and a global name according to the
 * CHAT_LOCAL_ENGLISH_NAME_DISPLAY policy value: 0 shows the local name, 1 the global name, and
 * other values both. buildDisplayName can also fetch missing names through ChatroomQueries. The
 * other two methods only combine the strings they are given.
 */
package unnamed;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

public class ChatNameFormatter {

	public static StringBuilder buildDisplayName(ChatroomType chatType, String nickName, boolean withFallback,
			String localName, String globalName, long chatRoomId) {
		
		Integer displayMode = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
		
		StringBuilder displayName = new StringBuilder();
		
		ContactService contactModule = ModuleManager.getInstance().getBuddyModule();
				 
        // An empty localName triggers a lookup of both names by chatRoomId, so any globalName
        // passed in is replaced too.
        if (localName == null || localName.isEmpty()) {

            ContentResolver contentResover = CommonApplication.getAppContext().getContentResolver();

            localName = ChatroomQueries.getLocalNames(contentResover, chatRoomId);

            globalName = ChatroomQueries.getGlobalNames(contentResover, chatRoomId);
        }

        // For MONOLOGUE with a contact module, nickName becomes getMyName(). Otherwise
        // withFallback false swaps in localName, and true keeps the caller's nickName.
        if (((chatType == ChatroomType.MONOLOGUE) && (contactModule != null))) {

        	nickName = contactModule.getMyName();

        } else if (!(withFallback)) {

        	nickName = localName;

        }

		// An empty nickName yields an empty builder in every mode.
		if (!TextUtils.isEmpty(nickName)) {

			if (displayMode == 0) {

				displayName.append(nickName);

			} else {

				if (chatType == ChatroomType.MONOLOGUE && contactModule != null) {
					globalName = contactModule.getMyEnglishName();
				}

				// An empty global name, or the text "null" in any case, shows as "-". For example,
				// mode 2, ONETOONE, nick "Ann" and global "" give "Ann / -".
				if (TextUtils.isEmpty(globalName) || globalName.equalsIgnoreCase("null")) {

					globalName = "-";

				}

				if (displayMode == 1) {

					displayName.append(globalName);

				} else {

					// The combined mode pairs the names only for ONETOONE; other chat types show
					// nickName alone.
					if (chatType == ChatroomType.ONETOONE) {

						displayName.append(nickName);
						displayName.append(" / ");
						displayName.append(globalName);

					} else {

						displayName.append(nickName);

					}
				}

			}

		}

		return displayName;

	}
	
	/**
	 * Adds " / " only when both parts are non-empty: ("Ann","Bo") gives "Ann / Bo", ("","Bo")
	 * gives "Bo", and two empty parts give "".
	 */
	public static String joinNames(String nickName, String englishName) {

		StringBuffer displayName = new StringBuffer();

		if (!TextUtils.isEmpty(nickName)) {
			displayName.append(nickName);
		}

		if (!TextUtils.isEmpty(englishName)) {

			if (!displayName.toString().isEmpty()) {

				displayName.append(" / ");

			}

			displayName.append(englishName);
		}

		return displayName.toString();

	}
	
	/**
	 * Unlike buildDisplayName, there is no "-" substitution and no chat-type check, so any mode
	 * other than 0 or 1 joins both names.
	 */
	public static String formatEnglishName(String nickName, String englishName) {

		Integer displayMode = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

		if (displayMode == 0) {

			return nickName;

		} else if (displayMode == 1) {

			return englishName;

		} else {
			nickName += " / " + englishName;
		}

		return nickName;

	}

}
