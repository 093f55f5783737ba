/*
 * Translation request made of an id, the query text with its context, a profile, a client type,
 * and source and target language codes.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class ChatTranslateMessageEntry extends Entry {
	public String id;

	public String query;
	public String context;

	public TranslateType.ProfileType profile;

	public TranslateType.CilentType type;

	public TranslateType.LanguageCode source;

	public TranslateType.LanguageCode target;
}
