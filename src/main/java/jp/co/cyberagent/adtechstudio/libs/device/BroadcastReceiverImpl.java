/*
 * Adapts a BroadcastReceiver to a Callback, so code can react to one broadcast action without
 * subclassing.
 */
package jp.co.cyberagent.adtechstudio.libs.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.cyberagent.adtechstudio.libs.flow.Callback;

/**
 * Registers itself for one action and hands each received Intent to the callback.
 */
public class BroadcastReceiverImpl extends BroadcastReceiver
{
	private final Callback<Intent> _callback;

	public BroadcastReceiverImpl(Context context, String action, Callback<Intent> callback)
	{
		_callback = callback;
		// Registration happens in the constructor, so the receiver is live as soon as it is built.
		context.registerReceiver(this, new IntentFilter(action));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		_callback.completionBlock(intent);
	}
}
