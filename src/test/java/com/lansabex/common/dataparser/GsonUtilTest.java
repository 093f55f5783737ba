/*
 * Exercises the shared GsonUtil.JSON_PARSER on custom message entries. It covers how
 * ncustomdataList handles an object versus an array, how an action's data object is kept, how JSON
 * null fields read, and that truncated input throws JsonSyntaxException.
 */
package com.lansabex.common.dataparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;

import org.junit.Test;

public class GsonUtilTest {

	@Test
	public void goodCustomMessageKeepsItsListAndDropsAListThatIsNotAnObject() {
		NcustomMsgEntry good = GsonUtil.JSON_PARSER.fromJson(
				"{\"ncustomtype\":\"table\",\"ncustomdataList\":{\"mainContent\":\"Menu\",\"direction\":\"v\"}}",
				NcustomMsgEntry.class);
		assertEquals("table", good.ncustomtype);
		assertEquals("Menu", good.ncustomdataList.mainContent);

		// An array where an object is expected does not fail the parse: that field is left null
		// and the rest of the message is still read.
		NcustomMsgEntry odd = GsonUtil.JSON_PARSER.fromJson(
				"{\"ncustomtype\":\"table\",\"ncustomdataList\":[1,2]}", NcustomMsgEntry.class);
		assertNull(odd.ncustomdataList);
	}

	@Test
	public void actionDataObjectIsKeptAsItsJsonText() {
		NcustomDataEntry.NcustomInputColsJsonEntry col = GsonUtil.JSON_PARSER.fromJson(
				"{\"content\":\"Yes\",\"action\":{\"type\":\"postback\",\"data\":{\"cmd\":\"vote\",\"id\":3}}}",
				NcustomDataEntry.NcustomInputColsJsonEntry.class);
		assertEquals("postback", col.getAction().getType());
		// data is a JSON object in the input, but the getter returns its JSON text, with the field
		// order and the number 3 as written.
		assertEquals("{\"cmd\":\"vote\",\"id\":3}", col.getAction().getData());
	}

	@Test
	public void actionWhoseDataAndTypeAreJsonNullIsReadAsAbsent() {
		NcustomDataEntry.NcustomInputColsJsonEntry col = GsonUtil.JSON_PARSER.fromJson(
				"{\"content\":\"Close\",\"action\":{\"type\":null,\"data\":null}}",
				NcustomDataEntry.NcustomInputColsJsonEntry.class);
		assertEquals("Close", col.content);
		// Explicit JSON nulls read the same as missing keys: both getters return null.
		assertNull(col.getAction().getType());
		assertNull(col.getAction().getData());
	}

	@Test
	public void malformedCustomMessageIsRejected() {
		try {
			// The input ends right after the key's colon.
			GsonUtil.JSON_PARSER.fromJson("{\"ncustomtype\":", NcustomMsgEntry.class);
			fail("truncated JSON must not give an entry");
		} catch (JsonSyntaxException expected) {
		}
	}
}
