/*
 * Adds the playback watcher, the cross-player pause and the screen transitions to the base
 * controller. A Timer ticks every 100 ms on its own thread and hands each tick to mHandler, where
 * onTimeEvent reads the player position, updates the remaining time and sends the start, quartile
 * and conversion events. Once-per-ad deduplication lives in the ad's sentEvents set, so it holds
 * across replays and across controllers for the same ad.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.device.BroadcastReceiverImpl;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.libs.net.HttpUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASFullScreenPlayerActivity;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdSDK;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

/**
 * Adds the button layout, the playback watcher (remaining time, tracking, conversion), pausing the
 * other players, and the transitions to the landing page and to full screen.
 */
public abstract class ASVideoController05TransitionSupport extends ASVideoController01Base
{
	private static final long TIMER_INTERVAL_MSEC = 100;
	private static final String ACTION_PAUSE_ALL_VIDEO = "jp.co.cyberagent.adtechstudio.sdk.videoad.PAUSE_ALL_VIDEO";
	/**
	 * Carries the sender's hashCode, so a controller can skip its own pause request.
	 */
	private static final String EXTRA_SENDER = "sender";

	/**
	 * Kept so that initializeEventLauncher registers at most one receiver per controller.
	 */
	private BroadcastReceiverImpl _pauseAllVideoReceiver;

	public ASVideoController05TransitionSupport(ASVideoAd videoAd, ASVideoAdView03Inner asVideoAdView, Activity activity)
	{
		super(videoAd, asVideoAdView, activity);
	}

	/**
	 * Close and next show in full screen only.
	 */
	protected void setupUIPattern()
	{
		ASVideoAdView03Inner asVideoAdView = _asVideoAdViewWeakRef.get();
		// GONE rather than INVISIBLE, so the hidden buttons take no layout space in a banner.
		int visibility = _isModeFullScreen ? View.VISIBLE : View.GONE;
		asVideoAdView._btnBatsu.setVisibility(visibility);
		asVideoAdView._btnNext.setVisibility(visibility);

		changeOrientation(_vastAd);
	}

//----------------------------------------------------------------
// 再生時間の監視
//----------------------------------------------------------------

	@Override
	protected void startTimeEventWatcher()
	{
		onResetState();
		// Called while _timer still refers to any earlier timer, before it is replaced below.
		stopTimerEvent();

		_timer = new Timer();
		// Delay 0 and period 100 ms: the first tick is immediate, and every run of the task
		// happens on the Timer's own thread.
		_timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Posted so that onTimeEvent touches the views and the player on mHandler's thread
				// rather than on the Timer thread.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						onTimeEvent();
					}
				});
			}
		}, 0, TIMER_INTERVAL_MSEC);
	}

	private void onTimeEvent()
	{
		ASVideoAdView03Inner asVideoAdView = _asVideoAdViewWeakRef.get();
		// A tick posted before the timer stopped does nothing.
		if (_timer == null || asVideoAdView == null)
		{
			return;
		}

		int duration = asVideoAdView._asVideoView.getDuration();
		int position = asVideoAdView._asVideoView.getCurrentPosition();

		onRemainTimeUpdate(duration, position);

		if (!_isMovieStarted)
		{
			_isMovieStarted = true;
			sendTrackingEventOnlyOnce("start", position);
		}
		// With duration 15000 the marks are 3750, 7500 and 11250 ms, and several can fire on one
		// tick. Multiplying first keeps precision: for a 10 ms duration, 10 * 3 / 4 is 7, while 10
		// / 4 * 3 would be 6.
		if (!_isMovieFirstQuartile && position >= duration / 4)
		{
			_isMovieFirstQuartile = true;
			sendTrackingEventOnlyOnce("firstQuartile", position);
		}
		if (!_isMovieMidpoint && position >= duration / 2)
		{
			_isMovieMidpoint = true;
			sendTrackingEventOnlyOnce("midpoint", position);
		}
		if (!_isMovieThirdQuartile && position >= duration * 3 / 4)
		{
			_isMovieThirdQuartile = true;
			sendTrackingEventOnlyOnce("thirdQuartile", position);
		}

		// sentEvents.add comes last, so the marker is taken only once the point is reached; after
		// that it returns false, so conversion fires once per ad. With cvpointMilliSec 3000, the
		// first tick at 3000 ms or later fires it.
		if (_vastAd.vastExtension != null && position >= _vastAd.vastExtension.cvpointMilliSec && _vastAd.sentEvents.add("conversion"))
		{
			ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_CONVERSION", _vastAd);
		}
	}

	/**
	 * Requests the ad's URL for this tracking name, once per ad.
	 */
	@Override
	protected void sendTrackingEventOnlyOnce(String trackingParameter, int positionMilliSec)
	{
		String url = _vastAd.trackingURLs.get(trackingParameter);
		// Checking the URL first leaves a name without a URL unmarked, and nothing is sent.
		if (url != null && _vastAd.sentEvents.add(trackingParameter))
		{
			DLOG.d("tracking " + trackingParameter + " at " + positionMilliSec + " ms");
			HttpUtil.getAsync(url);
		}
	}

	protected void onTimeTrackingComplete(int currentPositionMilliSec)
	{
		sendTrackingEventOnlyOnce("complete", currentPositionMilliSec);
	}

//----------------------------------------------------------------
// 他の動画の一時停止
//----------------------------------------------------------------

	@Override
	protected void initializeEventLauncher(Context applicationContext)
	{
		// A reset controller keeps its first receiver.
		if (_pauseAllVideoReceiver != null)
		{
			return;
		}

		_pauseAllVideoReceiver = new BroadcastReceiverImpl(applicationContext, ACTION_PAUSE_ALL_VIDEO, new Callback<Intent>()
		{
			@Override
			public void completionBlock(Intent intent)
			{
				super.completionBlock(intent);
				// Only a playing player pauses, and never for its own notification.
				if (_timer != null && intent.getIntExtra(EXTRA_SENDER, 0) != ASVideoController05TransitionSupport.this.hashCode())
				{
					// The sender also receives its own broadcast, which the hashCode check filters
					// out; a missing extra reads as 0.
					pause();
				}
			}
		});
	}

	@Override
	protected void sendNotification_pauseAllVideo()
	{
		Context context = _activity.getApplicationContext();
		// setPackage limits delivery to receivers in this app's package.
		context.sendBroadcast(new Intent(ACTION_PAUSE_ALL_VIDEO).putExtra(EXTRA_SENDER, hashCode()).setPackage(context.getPackageName()));
	}

//----------------------------------------------------------------
// 画面遷移
//----------------------------------------------------------------

	protected void transition_Full2Back()
	{
		_activity.finish();
	}

	protected void transition_Full2LP()
	{
		ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_CLICK", _vastAd);
		launchLandingPageActivity();
	}

	protected void transition_Banner2LP(ASVASTAd destinationAd)
	{
		ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_CLICK", _vastAd);
		// Playback is paused before leaving; ASVideoAdSDK reads the URL from the ad map by this
		// ad's ID.
		pause();
		ASVideoAdSDK.showLandingPageActivity(_vastAd.videoAdID, _activity);
	}

	protected void transition_Banner2Full(ASVASTAd destinationAd)
	{
		// The click is reported for this ad, while the full-screen player is opened for
		// destinationAd's ID.
		ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_CLICK", _vastAd);
		pause();
		Intent intent = new Intent(_activity, ASFullScreenPlayerActivity.class);
		intent.putExtra("INTENT_KEY_VideoAdId", destinationAd.videoAdID);
		_activity.startActivity(intent);
	}

	protected abstract void onRemainTimeUpdate(int duration, int currentPosition);
}
