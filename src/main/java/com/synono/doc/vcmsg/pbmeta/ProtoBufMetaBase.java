package com.synono.doc.vcmsg.pbmeta;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the per-message field tables. A subclass registers its fields in its constructor with
 * addMetaFieldInfo; getFieldIndexer then maps each ProtoBuf field number to the model class's
 * Java field of that name.
 */
public class ProtoBufMetaBase
{
	/**
	 * A ProtoBuf field number's entry: the table's field info and the model's Java field
	 * (null when the model class has no field of that name).
	 */
	public static final class ProtoBufMetaFieldInfo
	{
		private final ProtoBufFieldInfo mFieldInfo;
		private final Field mField;

		ProtoBufMetaFieldInfo(ProtoBufFieldInfo fieldInfo, Field field)
		{
			mFieldInfo = fieldInfo;
			mField = field;
		}

		public ProtoBufFieldInfo getFieldInfo()
		{
			return mFieldInfo;
		}

		public Field getField()
		{
			return mField;
		}
	}

	private final List<ProtoBufFieldInfo> mFields = new ArrayList<ProtoBufFieldInfo>();

	private ProtoBufMetaFieldInfo[] mIndexer;

	protected void addMetaFieldInfo(ProtoBufFieldInfo fieldInfo)
	{
		mFields.add(fieldInfo);
		mIndexer = null;
	}

	public List<ProtoBufFieldInfo> getProtoBufFields()
	{
		return mFields;
	}

	/**
	 * @return an array indexed by ProtoBuf field number; numbers not in the table are null
	 */
	public synchronized ProtoBufMetaFieldInfo[] getFieldIndexer(Class<?> classType)
	{
		if (mIndexer != null)
		{
			return mIndexer;
		}
		int max = 0;
		for (ProtoBufFieldInfo info : mFields)
		{
			max = Math.max(max, info.getIndex());
		}
		ProtoBufMetaFieldInfo[] indexer = new ProtoBufMetaFieldInfo[max + 1];
		for (ProtoBufFieldInfo info : mFields)
		{
			indexer[info.getIndex()] = new ProtoBufMetaFieldInfo(info, findField(classType, info.getName()));
		}
		mIndexer = indexer;
		return indexer;
	}

	private static Field findField(Class<?> classType, String name)
	{
		for (Class<?> c = classType; c != null && c != Object.class; c = c.getSuperclass())
		{
			try
			{
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
		return null;
	}
}
