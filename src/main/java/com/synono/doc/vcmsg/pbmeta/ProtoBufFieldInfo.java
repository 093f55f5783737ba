package com.synono.doc.vcmsg.pbmeta;

/**
 * One field of a message's ProtoBuf table: the Java field name of the model class, its ProtoBuf
 * field number, whether it is one of the message's original (required) fields, its Java type and,
 * for a List field, the class of the list's elements.
 */
public class ProtoBufFieldInfo
{
	private final String mName;
	private final int mIndex;
	private final boolean mRequired;
	private final Class<?> mType;
	private final Class<?> mElementType;

	public ProtoBufFieldInfo(String name, int index, boolean required, Class<?> type)
	{
		this(name, index, required, type, null);
	}

	public ProtoBufFieldInfo(String name, int index, boolean required, Class<?> type, Class<?> elementType)
	{
		mName = name;
		mIndex = index;
		mRequired = required;
		mType = type;
		mElementType = elementType;
	}

	public String getName()
	{
		return mName;
	}

	public int getIndex()
	{
		return mIndex;
	}

	public boolean isRequired()
	{
		return mRequired;
	}

	public Class<?> getType()
	{
		return mType;
	}

	public Class<?> getElementType()
	{
		return mElementType;
	}
}
