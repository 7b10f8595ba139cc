package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.net.HttpUtil;

/**
 * The reward part of an ad: the conversion point and the URL told of it.
 */
public class ASVASTExtension
{
	public long cvpointMilliSec;
	public String rewardURL;

	public static void sendRewardEventOnlyOnce(ASVASTAd vastAd, int cvpointMilliSec)
	{
		if (vastAd.vastExtension.rewardURL != null && vastAd.sentEvents.add("reward"))
		{
			DLOG.d("reward at " + cvpointMilliSec + " ms");
			HttpUtil.getAsync(vastAd.vastExtension.rewardURL);
		}
	}
}
