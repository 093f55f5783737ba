/*
 * Filter categories with integer codes; validateCode returns a type's own code when a declared
 * constant matches, otherwise UNKNOWN's -1.
 */
package unnamed;

/**
 * Filter type enum
 */
public enum FilterType
{
	UNKNOWN( -1 ),
	ALL( 0 ),
	SENDER( 1 ),
	CONTENT( 2 );

	public final int code;

	private FilterType( int value ){
		code = value;
	}

	public static int validateCode( FilterType filterType )
	{
		for ( FilterType type : FilterType.values() )
		{
			if ( type.code == filterType.code)
			{
				return filterType.code;
			}
		}
		return UNKNOWN.code;
	}
}
