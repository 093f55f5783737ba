/*
 * Registers the 24 entries of a drawing record, numbered 1 to 24 in call order and all flagged
 * true. Most values are primitive ints; the record also holds three longs, two booleans, one
 * float, four strings and one list of DrawPoint.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.DrawPoint;

import java.util.List;

public class DrawDataMeta extends ProtoBufMetaBase {

	public DrawDataMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("uId", 1, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("userId", 2, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("objectId", 3, true, Long.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("dataType", 4, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("color", 5, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("size", 6, true, Integer.TYPE));
		// The element type DrawPoint is passed as the fifth argument, since List.class alone does
		// not say what the list holds.
		addMetaFieldInfo(new ProtoBufFieldInfo("drawPointList", 7, true, List.class, DrawPoint.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("penType", 8, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("subType", 9, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("fillColor", 10, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("sentence", 11, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("face", 12, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("decoration", 13, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("fragmentId", 14, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("majorVersion", 15, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("minorVersion", 16, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("isDrawn", 17, true, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("undoId", 18, true, Long.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("redoId", 19, true, Long.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("rotation", 20, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("isVisible", 21, true, Boolean.TYPE));
		// These two names begin with a capital letter, unlike every other name in the table, and
		// are registered exactly as spelled.
		addMetaFieldInfo(new ProtoBufFieldInfo("ScreenWidth", 22, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("ScreenHeight", 23, true, Integer.TYPE));
		// Float.TYPE makes scaleFactor the only primitive float entry in this table.
		addMetaFieldInfo(new ProtoBufFieldInfo("scaleFactor", 24, true, Float.TYPE));
	}
}
