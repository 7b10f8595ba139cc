/*
 * Routes player events, named by string, to the one host listener stored for each ad ID.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.sdk.videoad.ISDKPlayerEventDelegate;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

/**
 * Holds the listener of each ad and tells it of its ad's events.
 */
public class ASEventDelegateManager
{
	/**
	 * Static, so every player shares it; putting a listener under an existing ID replaces the old
	 * one.
	 */
	private static final HashMap<String, ISDKPlayerEventDelegate> _listeners = new HashMap<>();

	public static HashMap<String, ISDKPlayerEventDelegate> getListeners()
	{
		return _listeners;
	}

	public static void notifyEventAll(String eventType, ASVASTAd vastAd)
	{
		// Events for an ad with no listener are dropped.
		ISDKPlayerEventDelegate listener = _listeners.get(vastAd.videoAdID);
		if (listener == null)
		{
			return;
		}

		// An event name outside these six matches no case and is ignored.
		switch (eventType)
		{
			case "EVENT_TYPE_ON_START":
				listener.onStart(vastAd.videoAd);
				break;
			case "EVENT_TYPE_ON_STOP":
				listener.onStop(vastAd.videoAd);
				break;
			case "EVENT_TYPE_ON_FAIL_START":
				listener.onFailStart(vastAd.videoAd);
				break;
			case "EVENT_TYPE_ON_CLICK":
				listener.onClick(vastAd.videoAd);
				break;
			case "EVENT_TYPE_ON_CLOSE":
				listener.onClose(vastAd.videoAd);
				break;
			case "EVENT_TYPE_ON_CONVERSION":
				listener.onConversion(vastAd.videoAd);
				break;
		}
	}
}
