/*
 * Static helpers that read Android system services for device state: telephony (call state,
 * operator codes, line number), connectivity and Wi-Fi signal quality, screen size, density and
 * orientation, storage, installed packages and paired wearables. Most methods reach services
 * through CommonApplication.getAppContext(), so that context must exist before they run. The
 * shared mutable state is the offline flag, two cached raw screen dimensions that
 * updateRawScreenSize fills on first need, and two Calendar instances reused by the synchronized
 * date comparisons. Network checks build on each other: isWifiSignalGood calls isNetworkAvailable,
 * which honours the offline flag, then isWifiConnected, and ensureWifiAvailable adds a toast when
 * that fails.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.lansabex.common.CommonApplication;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

public class DeviceUtils
{

	/**
	 * Reused by isSameDay and isSameYear, which overwrite its time on every call; both methods are
	 * synchronized on the class so two callers never interleave writes. Calendar.getInstance uses
	 * the default time zone, so day and year boundaries are local ones.
	 */
	public static final Calendar currentCalendar = Calendar.getInstance();

	/**
	 * Second reused Calendar, holding the other timestamp during a comparison.
	 */
	public static final Calendar compareCalendar = Calendar.getInstance();

	/**
	 * When true, isNetworkAvailable reports no network whatever the real connectivity is; written
	 * through setOfflineMode.
	 */
	public static boolean offlineMode = false;

	/**
	 * Cached raw width in pixels; zero means not yet measured, and getRawScreenWidth or
	 * getRawScreenHeight call updateRawScreenSize while either cached value is zero.
	 */
	public static int screenWidth = 0;

	public static int screenHeight = 0;

	static
	{
		// the listener is created but never registered
		new BluetoothProfile.ServiceListener()
		{
			@Override
			public void onServiceConnected( int i, BluetoothProfile profile )
			{
				// Logs each connected device with its connection state; the message marks 2 as the
				// connected value.
				for ( BluetoothDevice device : profile.getConnectedDevices() )
				{
					Log.i( "onServiceConnected", "|" + device.getName() + " | "
							+ device.getAddress() + " | "
							+ profile.getConnectionState( device ) + "(connected = 2)" );
				}

				// Releases the profile proxy once the devices are logged, so the connection to the
				// profile service is not held.
				BluetoothAdapter.getDefaultAdapter().closeProfileProxy( i, profile );
			}

			@Override
			public void onServiceDisconnected( int i )
			{

			}
		};
	}

	@SuppressWarnings( "deprecation" )
	public static boolean isOnCall ( Context context )
	{
		boolean isOnCall = false;

		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
			if ( telephonyManager != null )
			{
				int phoneState = telephonyManager.getCallState();
				if ( phoneState == TelephonyManager.CALL_STATE_RINGING || phoneState == TelephonyManager.CALL_STATE_OFFHOOK )
				{
					isOnCall = true;
				}
			}
			else
			{
				if ( LoggerHolder.logger.infoEnabled )
				{
					LoggerHolder.logger.info( "isOnCall", "Null Pointer Exception set isOnCall as false" );
				}
			}
		}
		catch ( Exception e )
		{
			if ( LoggerHolder.logger.errorLogging )
			{
				LoggerHolder.logger.error( DeviceUtils.class.getSimpleName(), "isOnCall", e );
			}
		}

		return isOnCall;
	}

	/**
	 * Reports whether background activity of this app is restricted; the ActivityManager call
	 * exists only from API 28, so older releases get false.
	 */
	public static boolean isBackgroundRestricted2 ( Context context )
	{
		boolean isBackground = false;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )
		{
			ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
			isBackground = am.isBackgroundRestricted();
		}

		return isBackground;
	}

	/**
	 * Compares year, month and day-of-month of two epoch-millisecond timestamps in the local time
	 * zone. Example: 23:59 on one day and 00:01 on the next are two minutes apart but give false,
	 * while 00:01 and 23:59 of the same day give true.
	 */
	public static synchronized boolean isSameDay ( long d1, long d2 )
	{

		Calendar cal1;
		Calendar cal2;
		boolean isSame = false;

		cal1 = currentCalendar;
		cal1.setTimeInMillis( d1 );
		cal2 = compareCalendar;
		cal2.setTimeInMillis( d2 );

		if ( cal1.get( Calendar.YEAR ) == cal2.get( Calendar.YEAR ) && cal1.get( Calendar.MONTH ) == cal2.get( Calendar.MONTH ) &&
			cal1.get( Calendar.DAY_OF_MONTH ) == cal2.get( Calendar.DAY_OF_MONTH ) )
		{
			isSame = true;
		}
		return isSame;
	}

	/**
	 * Checks only the YEAR field, so the last moment of a year and the first moment of the next
	 * give false.
	 */
	public static synchronized boolean isSameYear ( long d1, long d2 )
	{

		Calendar cal1;
		Calendar cal2;
		boolean isSame = false;

		cal1 = currentCalendar;
		cal1.setTimeInMillis( d1 );
		cal2 = compareCalendar;
		cal2.setTimeInMillis( d2 );

		if ( cal1.get( Calendar.YEAR ) == cal2.get( Calendar.YEAR ) )
		{
			isSame = true;
		}
		return isSame;
	}

	public static boolean isScreenOn ()
	{
		// API 20 and later use isInteractive, older releases the deprecated isScreenOn; either way
		// the answer is whether the device reports the screen as on.
		PowerManager pm = (PowerManager) CommonApplication.getAppContext().getSystemService( Context.POWER_SERVICE );
		if ( Build.VERSION.SDK_INT >= 20 )
		{
			if ( pm.isInteractive() )
			{
				return true;
			}
		}
		else
		{
			if ( pm.isScreenOn() )
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isMediumScreen ()
	{
		int swdp = CommonApplication.getAppContext().getResources().getConfiguration().smallestScreenWidthDp;
		// A smallest width of 580 up to 719 dp is medium; 720 and above belongs to isLargeScreen,
		// so the two never overlap. A 360 dp width matches neither.
		if ( swdp >= 580 && swdp < 720 )
		{
			return true;
		}
		return false;
	}

	public static boolean isTablet ()
	{
		// True for any smallest width of 580 dp or more.
		return isMediumScreen() || isLargeScreen();
	}

	public static boolean isWifiConnected ()
	{
		ConnectivityManager ConnectionManager = (ConnectivityManager) CommonApplication.getAppContext().getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = null;
		if ( ConnectionManager != null )
		{
			info = ConnectionManager.getActiveNetworkInfo();
			// True only when the active network exists, is available, is of Wi-Fi type and is
			// CONNECTED; Wi-Fi that is connected but not the active network gives false.
			if ( info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI )
			{
				if ( info.getState().equals( NetworkInfo.State.CONNECTED ) )
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 *
	 * @param mode
	 *            boolean
	 */
	public static void setOfflineMode ( boolean mode )
	{
		// Readers use the field directly, so the new value applies from the next
		// isNetworkAvailable call; the log lines only record the switch.
		offlineMode = mode;

		if ( offlineMode )
		{
			Log.e( "MSGTF", "#OfflineMode Active" );
		}
		else
		{
			Log.e( "MSGTF", "#OfflineMode DeActive" );
		}
	}

	public static void updateOrientation ( Activity activity )
	{
		// Tablets may rotate freely while every other device is locked to portrait; the choice
		// follows the smallest width of the current configuration.
		if ( DeviceUtils.isTablet() )
		{
			activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
		}
		else
		{
			activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}
	}

	/**
	 * Formats a byte count as B, KB, MB or GB with two decimals.
	 * @param fileSize
	 * @return
	 */
	public static String formatFileSize ( long fileSize )
	{
		final long base = 1024;
		String suffix = "B";
		double intermediate = fileSize;
		String result;

		// Divides by 1024 at most three times, so sizes above the GB range stay in GB. Examples:
		// 1023 gives 1023.00B, 1536 gives 1.50KB, 5 × 1024³ gives 5.00GB. Negative counts are
		// never divided and keep the B suffix.
		if ( intermediate >= base )
		{
			intermediate = intermediate / base;
			suffix = "KB";
			if ( intermediate >= base )
			{
				intermediate = intermediate / base;
				suffix = "MB";
				if ( intermediate >= base )
				{
					intermediate = intermediate / base;
					suffix = "GB";
				}
			}
		}

		// String.format uses the default locale, so the decimal separator can be a comma; no space
		// separates number and suffix.
		result = new StringBuilder( String.format( "%.2f", intermediate ) ).append( suffix ).toString();

		return result;
	}

	/**
	 * Reads the paired Gear devices from the wearable manager provider.
	 * @return 0 : unpair, 1 : disconnected, 2 : connected, -1 when context is null
	 */
	public static int getGearConnectionState ( Context context )
	{
		// Starts at 0, so an empty cursor, a null cursor or an exception before the first row
		// reports the unpaired state.
		int result = 0; // unpair

		if( context  == null)
		{
			return -1;
		}

		Uri gearInfoUri = Uri.parse("content://com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider/Device");

		// try-with-resources closes the cursor even when reading a row throws.
		try(Cursor cursor = context.getContentResolver().query(gearInfoUri, null, null, null, null))
		{
			if(cursor != null && cursor.moveToFirst())
			{
				do
				{
					// getColumnIndex returns -1 for a column the provider lacks; any exception
					// that follows ends the loop in the catch below.
					String packageName		= cursor.getString(cursor.getColumnIndex("package_name"));
					String deviceName		= cursor.getString(cursor.getColumnIndex("device_name"));
					String fixedDeviceName	= cursor.getString(cursor.getColumnIndex("device_fixed_name"));
					String btId 			= cursor.getString(cursor.getColumnIndex("bt_id"));
					int lastLaunch			= cursor.getInt(cursor.getColumnIndex("last_launch"));
					int connected			= cursor.getInt(cursor.getColumnIndex("connected"));
					// Provisional value; the branches below set the result again for every row.
					result = connected;
					String fixedName		= cursor.getString(cursor.getColumnIndex("device_fixed_name"));
					String autoConnection	= cursor.getString(cursor.getColumnIndex("necklet_auto_connection"));

					LoggerHolder.logger.info(DeviceUtils.class.getSimpleName(), "PackageName : "+ packageName);
					LoggerHolder.logger.info(DeviceUtils.class.getSimpleName(),"deviceName : " + fixedDeviceName);
					LoggerHolder.logger.info(DeviceUtils.class.getSimpleName(),"btId : " + btId );
					LoggerHolder.logger.info(DeviceUtils.class.getSimpleName(),"lastLaunch : " + lastLaunch);
					LoggerHolder.logger.info(DeviceUtils.class.getSimpleName(),"fixedName : " + fixedName);
					LoggerHolder.logger.info(DeviceUtils.class.getSimpleName(),"autoConnection :" + autoConnection);

					if (connected == 2)
					{
						Log.e("DeviceUtils", "checkGearConnected > GEAR CONNECTED: " + connected + "/ deviceName :" + fixedDeviceName + "/ userDeviceName:"+deviceName);
					}
					else if (connected == 0)
					{
						Log.e("DeviceUtils", "checkGearConnected > GEAR UNPAIR: " + connected + "/ deviceName :" + fixedDeviceName + "/ userDeviceName:"+deviceName);
					}
					else if (connected == 1)
					{
						Log.e("DeviceUtils", "checkGearConnected > GEAR DISCONNECTED: " + connected + "/ deviceName :" + fixedDeviceName + "/ userDeviceName:"+deviceName);
					}
					else
					{
						Log.e("DeviceUtils", "checkGearConnected > GEAR UNKNOWN: " + connected + "/ deviceName :" + fixedDeviceName + "/ userDeviceName:"+deviceName);
					}

					// A connected row with a non-empty fixed name goes through isGearDevice: a
					// match returns 2 and stops scanning, a non-match counts as 0. Every other row
					// copies its own connected value, so without a match the last row decides;
					// rows with states 1 then 0 give 0.
					if(!TextUtils.isEmpty(fixedDeviceName) && connected == 2)
					{
						result = 0;
						if(isGearDevice(fixedDeviceName))
						{
							Log.e("DeviceUtils", "checkGearConnected Gear is connected state.");
							result = 2;
							break;
						}
						else
						{
							Log.e("DeviceUtils", "checkGearConnected Gear change to Unpair.");
							result = 0;
						}
					}
					else
					{
						result = connected;
					}
				}while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			// Only the message is logged; the result keeps whatever the loop set before the
			// failure.
			Log.e("GEAR", "EXCEPTION: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Returns true when the configuration reports the hard keyboard as not hidden.
	 * @return boolean
	 */
	public static boolean isHardKeyboardHidden ()
	{
		Configuration configuration = CommonApplication.getAppContext().getResources().getConfiguration();
		// HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed; YES and UNDEFINED give
		// false.
		if ( configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO )
		{
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */
	public static boolean isBandConnected ()
	{
		try
		{
			// getDefaultAdapter returns null on a device without Bluetooth, which the check below
			// covers. The answer comes only from the adapter being enabled and the package lookup;
			// any exception is logged as a warning and gives false.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

			// Bluetooth enabled and band app installed
			if ( adapter != null && adapter.isEnabled() && isAppInstalled( "com.xiaomi.hm.health" ) )
			{
				LoggerHolder.logger.info( DeviceUtils.class.getSimpleName(), "checkBandConnected : true");
				return true;
			}
			else
			{
				LoggerHolder.logger.info( DeviceUtils.class.getSimpleName(), "checkBandConnected : false");
			}
		}
		catch ( Exception e )
		{
			LoggerHolder.logger.warning( DeviceUtils.class.getSimpleName(), "checkBandConnected error : " + e.toString() );
		}
		return false;
	}

	/**
	 * @return long
	 */
	@SuppressWarnings( "deprecation" )
	public static long getAvailableStorageSize ()
	{
		// Free bytes are block size times available blocks on the primary external storage path;
		// both int values are widened to long before multiplying, so large volumes do not
		// overflow. Example: 4096-byte blocks × 1,000,000 free blocks = 4,096,000,000 bytes.
		StatFs statFs = new StatFs( Environment.getExternalStorageDirectory().getPath() );
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getAvailableBlocks();
		long capacity = blockSize * blockCount;
		return capacity;
	}

	/**
	 * @return int
	 */
	@SuppressWarnings( "deprecation" )
	@SuppressLint( "NewApi" )
	public static int getScreenHeight ()
	{
		int height;
		WindowManager wm = (WindowManager) CommonApplication.getAppContext().getSystemService( Context.WINDOW_SERVICE );

		// Display.getSize gives the area available to the app, which can exclude system
		// decorations, unlike the raw size kept by updateRawScreenSize; releases before HONEYCOMB
		// use the deprecated getHeight.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			Point screenPoint = new Point();

			wm.getDefaultDisplay().getSize( screenPoint );
			height = screenPoint.y;
		}
		else
		{
			height = wm.getDefaultDisplay().getHeight();
		}

		return height;
	}

	/***
	 * @return int
	 */
	@SuppressWarnings( "deprecation" )
	@SuppressLint( "NewApi" )
	public static int getScreenWidth ()
	{
		int width;

		WindowManager windowManager = (WindowManager) CommonApplication.getAppContext().getSystemService( Context.WINDOW_SERVICE );

		// Same split as getScreenHeight, taking the x value of the usable size or the deprecated
		// getWidth.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			Point screenPoint = new Point();
			windowManager.getDefaultDisplay().getSize( screenPoint );
			width = screenPoint.x;
		}
		else
		{
			width = windowManager.getDefaultDisplay().getWidth();
		}
		return width;
	}

	/***
	 * get MCC
	 * @return string
	 */
	public static String getMcc()
	{
		String simOperator = "";

		TelephonyManager telephonyManager = (TelephonyManager) CommonApplication.getAppContext().getSystemService( Context.TELEPHONY_SERVICE );
		// The first three digits of an operator code are the MCC; "12345" gives "123". The SIM
		// operator is preferred when the SIM is ready; when it is not ready, is empty or is under
		// three characters, the network operator is used, and an empty string comes back if that
		// fails as well.
		if ( telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY )
		{
			simOperator = telephonyManager.getSimOperator();
			if ( !TextUtils.isEmpty( simOperator ) )
			{
				try
				{
					return simOperator.substring( 0, 3 );
				}
				catch ( StringIndexOutOfBoundsException e )
				{
					// fall back to the network operator
				}

			}
		}

		simOperator = telephonyManager.getNetworkOperator();
		if ( !TextUtils.isEmpty( simOperator ) )
		{
			try
			{
				return simOperator.substring( 0, 3 );
			}
			catch ( StringIndexOutOfBoundsException e )
			{
				return "";
			}
		}
		return "";
	}

	/***
	 * get MNC
	 * @return string
	 */
	public static String getMnc()
	{
		String simOperator = "";

		TelephonyManager telephonyManager = (TelephonyManager) CommonApplication.getAppContext().getSystemService( Context.TELEPHONY_SERVICE );
		// The MNC is everything after the first three digits, so "12345" gives "45". substring(3)
		// throws only for strings under three characters, which triggers the network-operator
		// fallback; a three-character code gives an empty MNC without falling back.
		if ( telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY )
		{
			simOperator = telephonyManager.getSimOperator();
			if ( !TextUtils.isEmpty( simOperator ) )
			{
				try
				{
					return simOperator.substring( 3 );
				}
				catch ( StringIndexOutOfBoundsException e )
				{
					// fall back to the network operator
				}

			}
		}

		simOperator = telephonyManager.getNetworkOperator();
		if ( !TextUtils.isEmpty( simOperator ) )
		{
			try
			{
				return simOperator.substring( 3 );
			}
			catch ( StringIndexOutOfBoundsException e )
			{
				return "";
			}
		}
		return "";
	}

	/**
	 * @return String
	 */
	public static String getNetworkType ()
	{
		boolean isWiFiConnected        = false;
		boolean isWiMaxConnected       = false;
		boolean isMobileConnected      = false;
		// Stays "No network" when the ConnectivityManager is null or nothing is connected.
		String  networkType            = "No network";
		String  wiMaxSubType           = "";
		String  subScribed             = "";

		ConnectivityManager mConnectivityManager = (ConnectivityManager) CommonApplication.getAppContext().getSystemService( Context.CONNECTIVITY_SERVICE );


		if ( mConnectivityManager != null )
		{
			// getNetworkInfo returns null when the device has no network of that type, so each
			// type is null-checked before use.
			NetworkInfo checkNetworkActiveWiFi = mConnectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI ); //WiFi
			isWiFiConnected = checkNetworkActiveWiFi != null ? checkNetworkActiveWiFi.isConnected() : false;

			NetworkInfo checkNetworkActiveWiMax = mConnectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIMAX ); //WiMax
			isWiMaxConnected 	= false;

			if ( checkNetworkActiveWiMax!=null )
			{
				isWiMaxConnected = checkNetworkActiveWiMax.isConnected();
				try
				{
					wiMaxSubType = checkNetworkActiveWiMax.getSubtypeName();
				}
				catch ( NullPointerException ex )
				{
					// keep the empty sub type
				}
			}

			NetworkInfo checkNetworkActiveMobile = mConnectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE ); // Mobile
			isMobileConnected = false;

			if ( checkNetworkActiveMobile != null )
			{
				isMobileConnected = checkNetworkActiveMobile.isConnected();
				try
				{
					subScribed = checkNetworkActiveMobile.getSubtypeName();
				}
				catch ( NullPointerException ex )
				{
					// keep the empty sub type
				}
			}

			// Reports the first connected type in the order Wi-Fi, WiMAX, mobile: with Wi-Fi and
			// mobile both connected the result is "WIFI"; mobile alone with subtype "LTE" gives
			// "Mobile(LTE)".
			if ( isWiFiConnected )
			{
				networkType = "WIFI";
			}
			else if ( isWiMaxConnected )
			{
				networkType = "WIMAX(" + wiMaxSubType + ")";
			}
			else if ( isMobileConnected )
			{
				networkType = "Mobile(" + subScribed + ")";
			}
			else
			{
				networkType = "No network";
			}

		} //if ( mConnectivityManager != null )

		return networkType;
	}

	public static boolean isOfflineMode()
	{
		return offlineMode;
	}

	public static int getRawScreenHeight()
	{
		// Measures once on first use; later calls return the cached size even after the device
		// rotates, until updateRawScreenSize is called again.
		if ( screenWidth == 0 || screenHeight == 0 )
		{
			updateRawScreenSize();
		}
		return screenHeight;
	}

	public static int getRawScreenWidth()
	{
		if ( screenWidth == 0 || screenHeight == 0 )
		{
			updateRawScreenSize();
		}
		return screenWidth;
	}

	/**
	 * Maps the display rotation and the current dimensions to an ActivityInfo screen orientation.
	 * @param activity
	 * @return int
	 */
	public static int getScreenOrientation( Activity activity )
	{
		// The current width-to-height relation tells whether the natural orientation is portrait
		// or landscape. Example: a portrait-natural phone at ROTATION_90 has width greater than
		// height and yields LANDSCAPE; a landscape-natural tablet at ROTATION_90 has height
		// greater than width and yields REVERSE_PORTRAIT. An unknown rotation value falls back to
		// PORTRAIT.
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics( metrics );
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		if ( rotation == Surface.ROTATION_0 )
		{
			return height > width ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		else if ( rotation == Surface.ROTATION_90 )
		{
			return height > width ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		else if ( rotation == Surface.ROTATION_180 )
		{
			return height > width ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
		else if ( rotation == Surface.ROTATION_270 )
		{
			return height > width ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * Below added method to convert the dp value to pixels
	 * @param d float
	 */
	public static float dpToPx(float d)
	{
		// Multiplies by the display density of the application resources; 16 dp at density 2.0
		// gives 32.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d,
		                                 CommonApplication.getAppContext().getResources().getDisplayMetrics());
	}

	/**
	 * @return boolean
	 */
	public static boolean isAppInstalled( String packageName )
	{
		PackageManager pm = CommonApplication.getAppContext().getPackageManager();
		try
		{
			// Any exception, including NameNotFoundException for an absent package, is logged as a
			// warning and gives false.
			pm.getApplicationInfo( packageName, PackageManager.GET_META_DATA );
			return true;

		}
		catch ( Exception ex )
		{
			LoggerHolder.logger.warning( DeviceUtils.class.getSimpleName(), "isInstalledApplication error : " + ex.toString() );
		}

		return false;
	}

	public static boolean isApplicationInstalled( Context context, String packageName )
	{
		try
		{
			// Unlike isAppInstalled, this uses the given context and catches only
			// NameNotFoundException, so other failures propagate to the caller.
			context.getPackageManager().getPackageInfo( packageName, 0 );
			if ( LoggerHolder.logger.infoEnabled )
			{
				LoggerHolder.logger.info( "isApplicationInstalled", StringUtils.concat( packageName, " was installed" ) );
			}
			return true;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			if ( LoggerHolder.logger.infoEnabled )
			{
				LoggerHolder.logger.info( "isApplicationInstalled", StringUtils.concat( packageName, " was NOT installed" ) );
			}
			return false;
		}
	}

	public static boolean isLargeScreen()
	{
		Configuration configuration = CommonApplication.getAppContext().getResources().getConfiguration();
		// 720 dp and wider, the point where isMediumScreen stops matching.
		return configuration.smallestScreenWidthDp >= 720;
	}

	public static boolean isHighDensity()
	{
		DisplayMetrics displayMetrics = CommonApplication.getAppContext().getResources().getDisplayMetrics();
		// DENSITY_XHIGH is 320 dpi; denser screens also count as high density.
		return displayMetrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH;
	}

	public static boolean isKoreanLanguage()
	{
		Configuration configuration = CommonApplication.getAppContext().getResources().getConfiguration();
		// configuration.locale is the deprecated primary locale; its language code is lower-cased
		// and compared with "ko", and an empty code gives false.
		String language = configuration.locale.getLanguage();
		LoggerHolder.logger.info( DeviceUtils.class.getSimpleName(), "isLanguageKorean language : " + language );

		if (!TextUtils.isEmpty(language) && language.toLowerCase().equals( "ko"))
		{
			return true;
		}
		return false;
	}

	/**
	 * @return String : return device phone Number
	 */
	@SuppressLint( "MissingPermission" )
	public static String getPhoneNumber()
	{
		TelephonyManager tMgr = (TelephonyManager) CommonApplication.getAppContext().getSystemService( Context.TELEPHONY_SERVICE );
		// A SIM that is not ready, or a null or empty line number, gives an empty string instead
		// of null.
		if( tMgr.getSimState() == TelephonyManager.SIM_STATE_READY )
		{
			String phoneNumber = tMgr.getLine1Number();

			if(!TextUtils.isEmpty(phoneNumber))
			{
				return phoneNumber;
			}
		}
		return "";
	}

	public static boolean canDrawOverlays()
	{
		// Below API 23 there is no runtime overlay check, so the method returns true.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			return Settings.canDrawOverlays( CommonApplication.getAppContext() );
		}
		return true;
	}

	/**
	 * Reads the raw display size through the hidden Display methods, falls back to the
	 * display size and swaps width and height for 90 / 270 degree rotations.
	 */
	@SuppressWarnings( "deprecation" )
	public static void updateRawScreenSize()
	{
		Display display = ((WindowManager) CommonApplication.getAppContext().getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();

		try
		{
			// A reflection failure is swallowed and leaves the previous cached values; if either
			// is still zero, the plain display size below is used.
			screenWidth = (Integer) Display.class.getMethod( "getRawWidth" ).invoke( display );
			screenHeight = (Integer) Display.class.getMethod( "getRawHeight" ).invoke( display );
		}
		catch ( IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e )
		{
			// fall back to the display size below
		}

		if ( screenWidth == 0 || screenHeight == 0 )
		{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		int rotation = display.getRotation();
		// Stores the size in the display's natural orientation: a raw 2400 × 1080 read at
		// ROTATION_90 is kept as width 1080 and height 2400.
		if ( rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 )
		{
			int width = screenWidth;
			screenWidth = screenHeight;
			screenHeight = width;
		}
	}

	/* matches Gear devices and Galaxy devices other than Buds */
	public static boolean isGearDevice(String deviceName)
	{
		// Lower-cases the name for each substring test, so matching ignores case; a null name
		// throws. The caller in this class passes only non-empty names.
		if(deviceName.toLowerCase().contains("gear") ||
			(deviceName.toLowerCase().contains("galaxy") && !deviceName.toLowerCase().contains("buds")))
		{
			return true;
		}
		return false;
	}

	public static boolean isNetworkAvailable()
	{
		// The offline flag short-circuits before any system service is touched.
		if ( isOfflineMode() )
		{
			return false;
		}

		ConnectivityManager manager = (ConnectivityManager) CommonApplication.getAppContext().getSystemService( Context.CONNECTIVITY_SERVICE );

		NetworkInfo info = manager.getActiveNetworkInfo();
		// Both the coarse and the detailed state must be CONNECTED; a network still connecting, or
		// one whose detailed state differs, returns false.
		if ( info == null || !info.getState().equals( NetworkInfo.State.CONNECTED) ||
				!info.getDetailedState().equals( NetworkInfo.DetailedState.CONNECTED))
		{
			if ( info != null )
			{
				Log.e( "MSGTF", "info.getTypeName(): " + info.getTypeName() + "/info.getReason(): " + info.getReason() +
						" /info.getState(): " + info.getState().toString() + " /info.getDetailedState(): "
						+ info.getDetailedState().toString() );
				try
				{
					// Failing checks are also written through FileLogger; an exception there is
					// caught, so the method still returns false.
					new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG).writeInfo("isNetworkAvailable","info.getTypeName(): " + info.getTypeName() + "/info.getReason(): " + info.getReason() +
									" /info.getState(): " + info.getState().toString() + " /info.getDetailedState(): "
									+ info.getDetailedState().toString());
				} catch (Exception e) {
					Log.e("isNetworkAvailable", "isNetworkAvailable Exception");
				}
			}
			return false;
		}
		return true;
	}

	public static boolean ensureWifiAvailable(Context context, String toastMsg)
	{
		// Shows toastMsg through ToastUtil when the check fails; the caller gets false and decides
		// what to skip.
		if ( !DeviceUtils.isWifiSignalGood() )
		{
			ToastUtil.showToastSafely( context, toastMsg );
			return false;
		}
		return true;
	}

	public static boolean isWifiSignalGood()
	{
		/*
		* check network is available or not
		* */
		boolean isWifiAvail = DeviceUtils.isNetworkAvailable();
		// No usable network returns false at once; a usable network that is not Wi-Fi falls
		// through to the final true.
		if( isWifiAvail )
		{
			//check connected to wifi
			isWifiAvail = DeviceUtils.isWifiConnected();
			if(isWifiAvail)
			{
				LoggerHolder.logger.info( DeviceUtils.class.getSimpleName(), "wifi connected" );

				Context context = CommonApplication.getAppContext().getApplicationContext();
				WifiManager wifiManager = (WifiManager)context.getSystemService( context.WIFI_SERVICE );

				if(wifiManager != null)
				{
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if(wifiInfo != null)
					{
						// getSSID is the value checked here; a null SSID ends the check with
						// false.
						String BSSID = wifiInfo.getSSID();
						if(BSSID == null)
						{
							LoggerHolder.logger.warning( DeviceUtils.class.getSimpleName(), "wifi connected, bssid null" );
							return false;
						}
						else
						{
							int maxLevel = 101 ;
							// With 101 levels calculateSignalLevel returns a value from 0 to 100;
							// 26 or more passes, so the weakest quarter of the scale is rejected.
							int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), maxLevel);
							if (level >= 26)
							{
								LoggerHolder.logger.info( DeviceUtils.class.getSimpleName(), "wifi connected, available, sig level " + level + "/ rssi " + wifiInfo.getRssi());
							}
							else
							{
								LoggerHolder.logger.warning( DeviceUtils.class.getSimpleName(), "wifi connected, weak sig, sig level " + level + "/ rssi " + wifiInfo.getRssi());
								return false;
							}
						}
					}
					else
					{
						LoggerHolder.logger.warning( DeviceUtils.class.getSimpleName(), "wifi connected, wifi info is null" );
						return false;
					}
				}
				else
				{
					LoggerHolder.logger.warning( DeviceUtils.class.getSimpleName(), "wifi connected, wifi manager is null" );
					return false;
				}
			}
			else
			{
				LoggerHolder.logger.info( DeviceUtils.class.getSimpleName(), "not wifi connected" );
			}
		}
		else
		{
			LoggerHolder.logger.warning( DeviceUtils.class.getSimpleName(), "network not available" );
			return false;
		}
		return true;
	}

	/**
	 * The UI mode type the device runs in (UiModeManager): 1 normal, 2 desk (docked), 3 car,
	 * 4 television, 6 watch.
	 */
	public static int getDeviceType(Context context) {
		android.app.UiModeManager uiModeManager = (android.app.UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		// A missing UiModeManager falls back to UI_MODE_TYPE_NORMAL.
		return uiModeManager == null ? android.content.res.Configuration.UI_MODE_TYPE_NORMAL : uiModeManager.getCurrentModeType();
	}

	/** True when a device administrator (an EMM agent) is active on the device. */
	public static boolean isManagedDevice() {
		android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager) CommonApplication.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
		// getActiveAdmins returns null when no admin is active, which the first check covers
		// before the list is tested again for emptiness.
		return dpm != null && dpm.getActiveAdmins() != null && !dpm.getActiveAdmins().isEmpty();
	}

	/**
	 * True while a phone call holds the audio (the audio mode is MODE_IN_CALL).
	 */
	public static boolean isInPhoneCall(Context context) {
		android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Ringing and VoIP modes such as MODE_IN_COMMUNICATION do not count, unlike isOnCall,
		// which also reports ringing.
		return audioManager != null && audioManager.getMode() == android.media.AudioManager.MODE_IN_CALL;
	}
}
