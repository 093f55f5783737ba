/*
 * Checks the protobuf metadata tables. getProtoBufFields returns a class's field list by its full
 * class name. getFieldIndexer returns an array that is indexed by protobuf field number.
 */
package com.synono.doc.vcmsg.pbmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synono.doc.vcmsg.model.AddressData;
import com.synono.doc.vcmsg.model.DrawData;
import com.synono.doc.vcmsg.model.DrawPoint;

import java.util.List;

import org.junit.Test;

public class ProtoBufMetaDefTest {

    @Test
    public void drawDataTableCarriesThePointListWithItsElementClass() {
        List<ProtoBufFieldInfo> fields = ProtoBufMetaDef.getInstance().getProtoBufFields(DrawData.class.getName());

        assertEquals(24, fields.size());
        // The list is zero-based and field numbers start at 1, so list position 6 holds field 7.
        ProtoBufFieldInfo points = fields.get(6);
        assertEquals("drawPointList", points.getName());
        assertEquals(7, points.getIndex());
        assertEquals(List.class, points.getType());
        assertEquals(DrawPoint.class, points.getElementType());
    }

    @Test
    public void indexerMapsFieldNumbersToTheModelsFields() throws Exception {
        ProtoBufMetaBase.ProtoBufMetaFieldInfo[] indexer = ProtoBufMetaDef.getInstance().getFieldIndexer(AddressData.class);

        // Slot 0 stays empty because no field has number 0.
        assertNull(indexer[0]);
        assertEquals("clientPort", indexer[6].getField().getName());
        AddressData address = new AddressData();
        address.setClientPort(5223);
        // The stored Field reads the model by reflection, so clientPort's value comes back boxed
        // as 5223.
        assertEquals(5223, indexer[6].getField().get(address));
        assertTrue(indexer[1].getFieldInfo().isRequired());
    }

    @Test
    public void lookupsNeedTheFullClassName() {
        // The short name "DrawData" and the unregistered String class both give null, not an empty
        // result.
        assertNull(ProtoBufMetaDef.getInstance().getProtoBufFields("DrawData"));
        assertNull(ProtoBufMetaDef.getInstance().getFieldIndexer(String.class));
    }
}
