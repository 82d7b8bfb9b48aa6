/*
 * Wraps android.util.Log at the info, error, warning and debug levels; each method writes only
 * when BuildConfig.DEBUG is true, so release builds log nothing.
 */
package com.privovo.health;

import android.util.Log;

public class AppLog {
	public static void logInfo(String tag, String message)
	{
		if(BuildConfig.DEBUG)
		{
			Log.i(tag, message);
		}
	}
	
	public static void logError(String tag, String message)
	{
		if(BuildConfig.DEBUG)
		{
			Log.e(tag, message);
		}
	}
	
	public static void logWarning(String tag, String message)
	{
		if(BuildConfig.DEBUG)
		{
			Log.w(tag, message);
		}
	}
	
	public static void logDebug(String tag, String message)
	{
		if(BuildConfig.DEBUG)
		{
			Log.d(tag, message);
		}
	}
}
