/*
 * Host-facing entry points: registering an event listener for each ad ID, and opening an ad's
 * landing page in whatever app handles the URL.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASEventDelegateManager;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

public class ASVideoAdSDK
{
	/**
	 * Registers the listener for the ad's events, replacing the one registered before.
	 */
	public static void addDelegate(String videoAdID, ISDKPlayerEventDelegate delegate)
	{
		ASEventDelegateManager.getListeners().put(videoAdID, delegate);
	}

	public static void showLandingPageActivity(String videoAdID, Activity activity)
	{
		// The ID must already be registered in the ad map; the URL comes from that ad.
		String landingPageURL = ASVASTAd.getAdMap().get(videoAdID).getLandingPageURLString();
		// With no landing page URL, nothing is started.
		if (landingPageURL != null)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingPageURL)));
		}
	}
}
