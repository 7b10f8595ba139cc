/*
 * Plain data holder for an ad's ID and its video size.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

/**
 * The ad as the host app sees it.
 */
public class ASVideoAd
{
	public String videoAdID;
	public int videoWidth;
	public int videoHeight;

	public ASVideoAd(String videoAdID, int videoWidth, int videoHeight)
	{
		this.videoAdID = videoAdID;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	public float getAspectRatio()
	{
		// Float division: width 16 and height 9 give about 1.78; a zero height gives infinity.
		return (float) videoWidth / videoHeight;
	}
}
