/*
 * Carries an adaptive card message made of an app id, a card payload string, an expiry time string
 * and custom elements that can be limited to certain platforms.
 */
package com.lansabex.common.entry.messaging;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class AdaptiveCardMessageEntity {

	@SuppressWarnings("unused")
	private static final String TAG = "AdaptiveCardEntity";

	public class CustomElement {
		public String id;
		public String onlyShowOn;

		/**
		 * Returns true when onlyShowOn is null or empty; otherwise it returns true only if the
		 * lowercased text contains "android", so "iOS,Android" gives true.
		 */
		public boolean isSupportAndroid() {
			boolean result = true;
			if (TextUtils.isEmpty(onlyShowOn) == false) {
				result = onlyShowOn.toLowerCase().contains("android");
			}

			return result;
		}
	};

	public String appId;
	public String adaptiveCards;
	public String expiredDatetime;
	public List<CustomElement> customElements;

	/**
	 * Converts expiredDatetime to epoch milliseconds, returning Long.MAX_VALUE when the string is
	 * empty or neither pattern parses it.
	 */
	public long getExpiredDataTimeMillisecond() {
		long result = Long.MAX_VALUE;

		if (TextUtils.isEmpty(expiredDatetime) == false) {

			try {
				SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
				result = dt.parse(expiredDatetime).getTime();
			} catch (Exception e) {
				
				try {
					SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
					String datetime = expiredDatetime;

					// Z 뒤에 GMT가 없으면 파싱이 안됨, 강제로 GMT붙임
					if (datetime.endsWith("Z")) {
						datetime = datetime.substring(0, datetime.length() - 1) + "GMT-00:00";
					} else {
						datetime = datetime.substring(0, datetime.length() - 6) + "GMT" + datetime.substring(datetime.length() - 6, datetime.length());
					}

					result = dt.parse(datetime).getTime();

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		return result;
	}
}
