package jp.co.cyberagent.adtechstudio.sdk.videoad;

/**
 * The host app's listener for the player events of one ad.
 */
public interface ISDKPlayerEventDelegate
{
	void onStart(ASVideoAd videoAd);

	void onStop(ASVideoAd videoAd);

	void onFailStart(ASVideoAd videoAd);

	void onClick(ASVideoAd videoAd);

	void onClose(ASVideoAd videoAd);

	void onConversion(ASVideoAd videoAd);
}
