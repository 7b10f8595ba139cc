package jp.co.cyberagent.adtechstudio.libs.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one Handler, so a posted Runnable can be removed again.
 */
public class ThreadUtil
{
	private static final Handler _mainHandler = new Handler(Looper.getMainLooper());

	public static void RunOnMainThread(Runnable runnable)
	{
		_mainHandler.post(runnable);
	}

	public static void removeRunnable(Runnable runnable)
	{
		_mainHandler.removeCallbacks(runnable);
	}
}
