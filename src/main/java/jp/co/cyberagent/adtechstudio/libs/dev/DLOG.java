/*
 * Writes debug messages to Logcat under one fixed SDK tag.
 */
package jp.co.cyberagent.adtechstudio.libs.dev;

import android.util.Log;

/**
 * デバッグログ
 */
public class DLOG
{
	public static void d(String message)
	{
		Log.d("ASVideoAdSDK", message);
	}
}
