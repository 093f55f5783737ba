/*
 * Static helpers for chat screens. Several of them ask the life-cycle module held by ModuleManager
 * for the signed-in user's id. They use it to spot the current user or to leave that user out of
 * comma-joined member names. One helper reads the theme's small text size in pixels.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatUtils {
	public static String stripFirstChar(String input) {
		return StringUtils.truncate(input, 1, "", false);
	}

	public static String shorten(String title) {
		final int MAX_SIZE = 3;
		final String ELLIPSE = "...";
		return StringUtils.ellipsize(title, MAX_SIZE, ELLIPSE);
	}

	/**
	 * Returns -1 when no life-cycle module is available, so callers cannot tell "no user" from a
	 * real id only by comparing ids.
	 */
	public static long getCurrentUserId() {
		ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
		if (lifeCycleModule != null) {
			return lifeCycleModule.getUserId();
		}
		return -1;
	}

	public static float getDefaultTextSizePx(Context context, float fallback) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.textAppearanceSmall, value, true);
		int[] attrs = {android.R.attr.textSize};
		// Reads android:textSize from the style that textAppearanceSmall resolves to in the
		// current theme.
		TypedArray array = context.obtainStyledAttributes(value.data, attrs);
		// The fallback is cast to int, so its fraction is dropped: 14.7f becomes 14. The result is
		// always a whole pixel count, widened back to float.
		int textSizePx = array.getDimensionPixelSize(0, (int) fallback);
		// Releases the TypedArray after its single value is read; it must not be used after this.
		array.recycle();
		return textSizePx;
	}

	public static boolean isCurrentUser(long userId) {
		ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
		// False whenever the life-cycle module is missing, even for an id that would otherwise
		// match.
		return lifeCycleModule != null && lifeCycleModule.getUserId() == userId;
	}

	/**
	 * 현재 사용자 제외하고 나열
	 */
	public static String joinOtherMemberNames(Map<Long, ChatroomMemberEntity> senderMap) {
		ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
		// Without a life-cycle module the result is empty, whatever the map holds.
		if (null == lifeCycleModule) return "";

		final long userId = lifeCycleModule.getUserId();
		StringBuilder builder = new StringBuilder();

		if (null != senderMap) {
			Set<Map.Entry<Long, ChatroomMemberEntity>> entrySet = senderMap.entrySet();
			final Iterator<Map.Entry<Long, ChatroomMemberEntity>> entrySetIterator = entrySet.iterator();
			ArrayList<String> members = new ArrayList<>();
			while (entrySetIterator.hasNext()) {
				Map.Entry<Long, ChatroomMemberEntity> next = entrySetIterator.next();
				// Entries are checked by the member's own user id, not by the map key. Names come
				// out in the map's iteration order.
				if (next.getValue().getUserId() == userId) {
					continue;
				}
				members.add(next.getValue().getUserName());
			}

			if (members.size() > 0) {
				final int count = members.size();
				for (int i = 0; i < count; i++) {
					builder.append(members.get(i));
					// Puts a separator only between names: for A and B the result is "A, B". An
					// empty or null map gives "".
					if (i != count - 1) {
						builder.append(", ");
					}
				}
			}

		}
		return builder.toString();
	}

	/**
	 * 현재 사용자 제외하고 나열
	 */
	public static String joinMemberNames(List<ChatroomMemberEntity> members) {
		ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
		if (null == lifeCycleModule) return "";

		final long userId = lifeCycleModule.getUserId();
		StringBuilder builder = new StringBuilder();

		if (null != members) {
			for (ChatroomMemberEntity member : members) {
				// Members whose user id equals the current user's are skipped. The others are
				// appended, each followed by ", ".
				if (userId == member.getUserId()) {
					continue;
				}
				builder.append(member.getUserName());
				builder.append(", ");
			}
		}

		// Cuts the last ", ": "A, B, " becomes "A, B". The length check leaves an empty builder as
		// "".
		if (builder.length() >= 2) {
			builder.setLength(builder.length() - 2);
		}

		return builder.toString();
	}
}
