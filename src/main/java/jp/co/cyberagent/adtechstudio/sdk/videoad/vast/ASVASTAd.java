package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.HashSet;

import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;

/**
 * One ad as the player reads it. The host app registers each ad in getAdMap() under its ID.
 */
public class ASVASTAd
{
	private static final HashMap<String, ASVASTAd> _adMap = new HashMap<>();

	public String videoAdID;
	public String playType;                 // "full" or a banner
	public ASVideoAd videoAd;
	public boolean isAutoRepeat;
	public ASVASTAd vastDestination;        // the ad that a banner tap opens full screen
	public String soundSetting;             // "ON", "default" or off
	public float volumeRatio;
	public String orientation;
	public ASVASTExtension vastExtension;
	public String videoURL;
	public String landingPageURL;
	public String landingPageTransitionType;
	public HashMap<String, String> trackingURLs = new HashMap<>();   // tracking name -> URL
	public HashSet<String> sentEvents = new HashSet<>();             // what was sent once for this ad

	public static HashMap<String, ASVASTAd> getAdMap()
	{
		return _adMap;
	}

	public static ASVASTAd getVASTAd(ASVideoAd videoAd)
	{
		return _adMap.get(videoAd.videoAdID);
	}

	public String getVideoURL()
	{
		return videoURL;
	}

	public String getLandingPageURLString()
	{
		return landingPageURL;
	}

	public void setLandingPageTransitionType(String landingPageTransitionType)
	{
		this.landingPageTransitionType = landingPageTransitionType;
	}

	/**
	 * The image shown in place of a stopped banner video.
	 */
	public Drawable getTriggerDrawable()
	{
		return Drawable.createFromStream(ASVASTAd.class.getResourceAsStream("trigger.png"), "trigger.png");
	}
}
