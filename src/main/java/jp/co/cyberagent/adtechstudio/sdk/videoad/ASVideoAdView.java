package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.content.Context;

import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASVideoAdView03Inner;

/**
 * The video ad view that the host app places in its layout.
 */
public class ASVideoAdView extends ASVideoAdView03Inner
{
	public ASVideoAdView(Context context)
	{
		super(context);
	}
}
