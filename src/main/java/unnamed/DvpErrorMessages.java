/*
 * Turns a numeric error code into a localized message. Codes 300000 through 300014 each map to the
 * string resource whose name ends in the same number, read through the given Context's resources.
 * Every other code yields an empty string.
 */
package unnamed;

import android.content.Context;

public class DvpErrorMessages {
	/**
	 * ctx is dereferenced only for the fifteen known codes. For 299999 or 300015 the switch falls
	 * through to "" without touching it, so a null ctx fails only on a known code.
	 */
	public static String getErrorMessage( Context ctx , int errCode) {
			switch( errCode ) {
			case 300000 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300000 );
			case 300001 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300001 );
			case 300002 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300002 );
			case 300003 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300003 );
			case 300004 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300004 );
			case 300005 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300005 );
			case 300006 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300006 );
			case 300007 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300007 );
			case 300008 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300008 );
			case 300009 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300009 );
			case 300010 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300010 );
			case 300011 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300011 );
			case 300012 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300012 );
			case 300013 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300013 );
			case 300014 :
				return ctx.getResources().getString( StringResIds.dvp1_msg_error_300014 );
			}	
			
			return "";
		}
}
