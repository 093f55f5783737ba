/*
 * Rewrites chat text around markdown. escapeUnderscoreTilde and unescapeUnderscoreTilde swap "_"
 * and "~" with "%5F" and "%7E" inside matches of StringUtils.escapedCharPattern. maskBracketTags
 * and restoreBracketTags hide bracket tags behind same-length markers and put them back, and
 * stripMarkdown removes markup. formatMessage chains these steps: mask, escape, restore, apply
 * emoticon spans, then unescape.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownFormatter {

	public static SpannableStringBuilder unescapeUnderscoreTilde(@NonNull SpannableStringBuilder originalString) {
		// 1. "[ text ]" 형태의 문자열에 포함된 "_", "~"를 unescape 하는 기능
		Matcher m = StringUtils.escapedCharPattern.matcher(originalString);
		while (m.find()) {
			if (m.group(1).contains("%5F") || m.group(1).contains("%7E")) {
				// The whole match is replaced by its first group with the codes decoded. The
				// matcher is then rebuilt over a fresh string of the edited builder, because the
				// edit changed lengths, and scanning restarts at the beginning.
				originalString.replace(m.start(), m.end(), m.group(1).replace("%5F", "_").replace("%7E", "~"));
				m = StringUtils.escapedCharPattern.matcher(originalString.toString());
			}
		}

		return originalString;
	}

	public static SpannableStringBuilder maskBracketTags(ArrayList<String> result, SpannableStringBuilder originalString) { //"_ ~가 들어간 remoteLink의 조각들을 분류..."
		StringBuilder replacement = null;
		StringBuffer replacedString = new StringBuffer();

		Matcher m = Pattern.compile("(\\[[^\\[\\]]+\\])|(\\[X-\\[\\])").matcher(originalString);
		SpannableStringBuilder replacedSpan = new SpannableStringBuilder();
		while (m.find()) {
			replacedString.setLength(0);
			result.add(m.group());

			// num 만큼의 마스킹 문자열 생성
			int num = m.end() - m.start() - 2; //후위부호 "]"과 선위부호 "["을 제거하기 위해서 -2
			replacement = new StringBuilder();
			for (int i = 0; i < num; i++) {
				replacement.append("A");
			}
			m.appendReplacement(replacedString, "<" + replacement + "<");
			replacedSpan.append(replacedString.toString());
		}

		// The tail is added only when result holds any tag. Otherwise the input builder itself is
		// returned, so the caller gets the same object back. A masked result is built from plain
		// strings, so spans on the input are not carried into it.
		if (result.size() > 0) {
			replacedString.setLength(0);
			m.appendTail(replacedString);
			replacedSpan.append(replacedString.toString());
		} else {
			replacedSpan = originalString;
		}

		return replacedSpan;
	}

	public static SpannableStringBuilder escapeUnderscoreTilde(SpannableStringBuilder originalString) {
		// 1. "[ text ]" 형태의 문자열에 포함된 "_", "~"를 escape 하는 기능
		Matcher m = StringUtils.escapedCharPattern.matcher(originalString);
		while (m.find()) {
			if (m.group(1).contains("_") || m.group(1).contains("~")) {
				originalString = originalString.replace(m.start(), m.end(), m.group(1).replace("_", "%5F").replace("~", "%7E"));
				m = StringUtils.escapedCharPattern.matcher(originalString.toString());
			}
		}
		return originalString;
	}

	public static SpannableStringBuilder restoreBracketTags(ArrayList<String> firstPassed, SpannableStringBuilder mask) {
		Matcher m = Pattern.compile("(<[A]+<)").matcher(mask);

		int numOfPt = 0;
		while (m.find()) {
			try {
				// Markers are replaced in order by the stored tags. Because each tag is as long as
				// its marker, later match offsets stay valid while the builder is edited in place.
				// A marker with no stored tag left throws inside the try and stays in the text.
				mask.replace(m.start(), m.end(), firstPassed.get(numOfPt));
				numOfPt++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mask;
	}

	/**
	 * Utility method to extract first non empty group from match.
	 *
	 * @param matcher from which to extract group
	 * @return first non empty group
	 */
	public static String firstNonEmptyGroup(@NonNull Matcher matcher) {
		// Groups are tried in the fixed order 1, 3, 8, 11, 12, 14, so this numbering must match
		// StringUtils.markdownTagPattern. A group that took no part returns null, which isEmpty
		// counts as empty.
		if (!TextUtils.isEmpty(matcher.group(1))) {
			return matcher.group(1);
		}

		if (!TextUtils.isEmpty(matcher.group(3))) {
			return matcher.group(3);
		}

		if (!TextUtils.isEmpty(matcher.group(8))) {
			return matcher.group(8);
		}

		if (!TextUtils.isEmpty(matcher.group(11))) {
			return matcher.group(11);
		}

		if (!TextUtils.isEmpty(matcher.group(12))) {
			return matcher.group(12);
		}

		if (!TextUtils.isEmpty(matcher.group(14))) {
			return matcher.group(14);
		}

		return "";
	}

	public static String stripMarkdown(String markdownString) {

		SpannableStringBuilder input_modify = new SpannableStringBuilder(markdownString);

		// Turns "_" and "~" inside escapedCharPattern matches into codes, so they are not seen as
		// those token characters; the unescape at the end brings them back.
		input_modify = escapeUnderscoreTilde(input_modify);
		Matcher m = StringUtils.markdownTagPattern.matcher(input_modify);
		while (m.find()) {
			String startFound = MarkdownFormatter.firstNonEmptyGroup(m).toLowerCase();
			switch (startFound) {
				case "*":
				case "~":
				case "`":
				case "_":
					input_modify.replace(m.start(), m.end(), m.group(4));
					break;
				case "```":
					input_modify.replace(m.start(), m.end(), m.group(2));
					break;
				case "{c}":
					input_modify.replace(m.start(), m.end(), m.group(7));
					break;
				case ">":
					input_modify.replace(m.start(), m.end(), m.group(15));
					break;
				case ">>>":
					input_modify.replace(m.start(), m.end(), m.group(13));
					break;
				case "{size}":
					input_modify.replace(m.start(), m.end(), m.group(10));
					break;
			}
			// After each unwrap the matcher restarts on the edited builder, so markup left exposed
			// by an unwrap can match on the next pass.
			m = StringUtils.markdownTagPattern.matcher(input_modify);
		}

		input_modify = unescapeUnderscoreTilde(input_modify);

		return input_modify.toString();
	}

	public static SpannableStringBuilder formatMessage(@NonNull SpannableStringBuilder str, float scaleDensity, int wrap_connent, MessageType messageType) {
		int numOfRemote = 0;
		ArrayList<String> firstPassed = new ArrayList<>();
		SpannableStringBuilder mask = maskBracketTags(firstPassed, str);
		numOfRemote = firstPassed.size();
		// maskBracketTags returns str itself when nothing matched, so in that case both branches
		// escape the same builder.
		SpannableStringBuilder initialFormat = numOfRemote > 0 ? escapeUnderscoreTilde(mask) : escapeUnderscoreTilde(str);
		SpannableStringBuilder formatted = restoreBracketTags(firstPassed, initialFormat);
		SpannableStringBuilder result = EmoticonUtils.applyEmoticonSpans(CommonApplication.getAppContext(), formatted, wrap_connent, messageType);
		return unescapeUnderscoreTilde(result);
	}
}
