/*
 * Concrete controller that maps player UI actions and playback completion to ad events and screen
 * transitions, built on the transition-support superclass. Close sends EVENT_TYPE_ON_CLOSE and
 * then leaves full screen. Next opens the landing page, and a tap in banner mode picks a
 * transition. On completion it either prepares a replay or shows the trigger image and sends
 * EVENT_TYPE_ON_STOP. reset rebinds the controller to another ad.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

public class ASVideoController extends ASVideoController05TransitionSupport
{
	public ASVideoController(ASVideoAd videoAd, ASVideoAdView03Inner asVideoAdView, Activity activity)
	{
		super(videoAd, asVideoAdView, activity);
		setupUIPattern(); //プレイヤーにボタンを付け加えるならここで
	}


	///////////////////
	//ボタンを付け加えるなら上書きする
	///////////////////

	@Override
	public void onClickBatsuButton()
	{
		ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_CLOSE", _vastAd);
		transition_Full2Back();
	}

	@Override
	public void onClickNextButton()
	{
		transition_Full2LP();
	}

	@Override
	public void onClickSoundButton()
	{
	}


	@Override
	public void onClickVideo()
	{
		DLOG.d("ログ onClickVideo");

		ASVASTAd destinationAd = _vastAd.vastDestination;

		// Taps do nothing in full-screen mode; a landing-page URL takes priority over a
		// destination ad.
		if (_isModeFullScreen == false)
		{
			if (isTransitionModeBanner2LP())
			{
				transition_Banner2LP(destinationAd);
			}
			else if (isTransitionModeBanner2FullScreen(destinationAd))
			{
				transition_Banner2Full(destinationAd);
			}
		}
	}

	/**
	 * 動画再生時間の更新
	 */
	@Override
	protected void onRemainTimeUpdate(int duration, int currentPosition)
	{
		// For example, a duration of 15000 and a position of 12400 leave 2600 ms, which is shown
		// as "2" because integer division truncates.
		int remainTime = duration - currentPosition;

		if (remainTime > 0)
		{
			_asVideoAdViewWeakRef.get()._lblRemainSec.setText(Integer.toString(remainTime / 1000));
		}
		else
		{
			_asVideoAdViewWeakRef.get()._lblRemainSec.setText("0");
		}
	}

	@Override
	protected void onPlayComplete(MediaPlayer mp)
	{
		int currentPositionMilliSec = getCurrentPositionMilliSec();

		onTimeTrackingComplete(currentPositionMilliSec);

		// terminate stops the timer and the video first; a replay keeps _isInitialStart false, so
		// EVENT_TYPE_ON_START is not sent again.
		terminate();

		if (_isAutoRepeat)
		{
			prepareToPlay();
		}
		else
		{
			replaceImageViewVisibleIfNeeded();
			Log.i("ASVideoAdSDK", "onPlayComplete 1");
			ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_STOP", _vastAd);
			Log.i("ASVideoAdSDK", "onPlayComplete 2");
		}
	}

	public void reset(ASVideoAd asVideoAd)
	{
		_vastAd = ASVASTAd.getVASTAd(asVideoAd);
		_isModeFullScreen = "full".equals(_vastAd.playType);
		_isAutoRepeat = _vastAd.isAutoRepeat;

		// Setting this makes the next start() send EVENT_TYPE_ON_START for the new ad.
		_isInitialStart = true;
	}

}
