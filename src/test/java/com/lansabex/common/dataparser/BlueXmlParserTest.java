/*
 * Builds a BlueXmlParser for GLDServerResponseEntry, feeds it an XML string and checks how
 * repeated elements, numeric text and absent elements end up in the entry's fields.
 */
package com.lansabex.common.dataparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lansabex.common.entry.lifecycle.GLDServerResponseEntry;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The GLD server list reply (/prov) read into its entry: list fields take every element of their
 * name; an unreadable reply gives null.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueXmlParserTest {

    /**
     * The entry class is set before parsing, so the parser knows which fields to fill.
     */
    private static Object parse(String xml) throws Exception {
        BlueXmlParser parser = new BlueXmlParser();
        parser.setRawEntryClass(GLDServerResponseEntry.class);
        return parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void serverListReplyFillsTheListsOfItsEntry() throws Exception {
        GLDServerResponseEntry entry = (GLDServerResponseEntry) parse(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GLDServerResponse>"
                        + "<expdate>1700000000000</expdate>"
                        + "<primary><svr_typ_cd>1</svr_typ_cd><svr_addr>127.0.0.1</svr_addr><svr_port>8080</svr_port></primary>"
                        + "<primary><svr_typ_cd>2</svr_typ_cd><svr_addr>127.0.0.1</svr_addr><svr_port>5223</svr_port></primary>"
                        + "<secondary><svr_typ_cd>1</svr_typ_cd><svr_addr>127.0.0.2</svr_addr></secondary>"
                        + "</GLDServerResponse>");

        // The expdate text is read into a Long; the value is beyond the int range, so an int field
        // could not hold it.
        assertEquals(Long.valueOf(1700000000000L), entry.expdate);
        // Two <primary> elements give two list items, in document order.
        assertEquals(2, entry.primary.size());
        assertEquals(Integer.valueOf(2), entry.primary.get(1).svr_typ_cd);
        // The second item is checked so that one element's values cannot pass by overwriting
        // another's.
        assertEquals(Integer.valueOf(5223), entry.primary.get(1).svr_port);
        assertEquals("127.0.0.2", entry.secondary.get(0).svr_addr);
        // The secondary element has no <svr_port>, so that field stays null rather than 0.
        assertNull(entry.secondary.get(0).svr_port);
    }

    @Test
    public void malformedReplyGivesNull() throws Exception {
        // The <svr_addr> element is never closed, so the document is not well-formed.
        assertNull(parse("<GLDServerResponse><primary><svr_addr>1.2.3.4</primary>"));
    }
}
