/*
 * Abstract base that runs one video-ad playback cycle. prepareToPlay installs a CustomMediaPlayer
 * with error, prepared and completion listeners on the view, measures the view and asks it to
 * prepare the ad's URL. onPrepared leads to start(), which clears the preparation timeout, starts
 * the player and the subclass time watcher, and sends EVENT_TYPE_ON_START only on the first start.
 * terminate and pause stop the timer and the video, and a system broadcast receiver pauses
 * playback as well. The view is held through WeakReferenceImpl. Subclasses supply time tracking,
 * completion handling, the event launcher and the pause-all notification.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Timer;

import jp.co.cyberagent.adtechstudio.libs.audio.AudioUtil;
import jp.co.cyberagent.adtechstudio.libs.device.BroadcastReceiverImpl;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.libs.flow.WeakReferenceImpl;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdSDK;
import jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase.CustomMediaPlayer;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

public abstract class ASVideoController01Base implements IVideoAdViewDelegate
{
	/**
	 * Armed only in full-screen mode; if start() has not cleared _isTimeoutEnabled within 5000 ms,
	 * timeout() stops playback and reports fail-start and then close.
	 */
	private static final long TIMEOUT_MSEC = 5000;	//何秒待ってもプレイヤーの準備ができない場合にタイムアウト

	protected Handler mHandler = new Handler();
	protected HashMap<String, Callback<Object>> _customTimerMap;

	protected ASVASTAd _vastAd;

	public ASVideoController01Base(ASVideoAd videoAd, ASVideoAdView03Inner asVideoAdView,  Activity activity)
	{
		_customTimerMap = new HashMap<>();

		initializeBaseObjects(videoAd, asVideoAdView, activity);
	}

	/**
	 *  派生クラスのコンストラクタから呼び出して、コアになるオブジェクトを初期化する。
	 * @param videoAd
	 * @param asVideoAdView
	 * @param activity
	 */
	protected void initializeBaseObjects(ASVideoAd videoAd, ASVideoAdView03Inner asVideoAdView, Activity activity)
	{
		_asVideoAdViewWeakRef = new WeakReferenceImpl<>(asVideoAdView);
		_activity = activity;  //アクティビティ

		_vastAd = ASVASTAd.getVASTAd(videoAd);                      //VASTAD
		// "full".equals tolerates a null playType, which then counts as banner mode.
		_isModeFullScreen = "full".equals(_vastAd.playType);
		_isAutoRepeat = _vastAd.isAutoRepeat;                    //リピート
		_isTimeoutEnabled = false;

		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast by the system when, for example, Home is
		// pressed; the callback pauses playback through onEnterBackground.
		_homeButtonReceiver = new BroadcastReceiverImpl(activity.getApplicationContext(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS, new Callback<Intent>()
		{
			@Override
			public void completionBlock(Intent object)
			{
				super.completionBlock(object);
				onEnterBackground();
			}

		});
	}


//----------------------------------------------------------------
// ビデオ再生サイクル開始ポイント
//----------------------------------------------------------------

	/**
	 * 一時停止
	 */
	public void pause()
	{
		// terminate already stops the video; pause also restores the trigger image and sends
		// EVENT_TYPE_ON_STOP, but only while the view is still reachable.
		terminate();
		_asVideoAdViewWeakRef.executeIfNotNull(new Callback<ASVideoAdView03Inner>()
		{
			@Override
			public void completionBlock(ASVideoAdView03Inner asVideoAdView)
			{
				super.completionBlock(asVideoAdView);
				asVideoAdView._asVideoView.stop();
				replaceImageViewVisibleIfNeeded();
				Log.i("ASVideoAdSDK", "ASVideoController01Base pause 1");
				ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_STOP", _vastAd);
				Log.i("ASVideoAdSDK", "ASVideoController01Base pause 2");
			}
		});
	}


	protected void prepareToPlay()
	{
		// MediaPlayer Asynchronous preparation mode
		String contentURL = _vastAd.getVideoURL();
		// With no video URL, nothing is prepared and no event is sent.
		if (contentURL != null)
		{
			final ASVideoAdView03Inner asVideoAdViewInner = _asVideoAdViewWeakRef.get();

			asVideoAdViewInner._asVideoView.setMediaPlayer(new CustomMediaPlayer());
			asVideoAdViewInner._asVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					ASVideoAdView03Inner asVideoAdViewInner = _asVideoAdViewWeakRef.get();
					// Because onError returns false, MediaPlayer also calls the completion
					// listener, so that listener is cleared first to keep an error from counting
					// as a finished play.
					asVideoAdViewInner._asVideoView.setOnCompletionListener(null);

					//再生停止
					terminate();

					//再生エラーを通知（ISDKPlayerエラーイベントを通知）
					ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_FAIL_START", _vastAd);
					return false;
				}
			});

			asVideoAdViewInner._asVideoView.setOnPreparedListener(
				new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						// 必要ならトリガー画像を表示する
						replaceImageViewVisibleIfNeeded();

						//他にも音がならないようもする
						sendNotification_pauseAllVideo();

						start(mp);
					}

				}
			);

			asVideoAdViewInner._asVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// onPlayComplete runs first and may prepare a replay; the full-screen
					// landing-page step follows only without auto-repeat.
					onPlayComplete(mp);

					// 自動リピートしない場合のみ再生完了処理
					if (!_isAutoRepeat)
					{
						onPlayCompletion();
					}
				}
			});

			asVideoAdViewInner.requestLayout();
			// The video view is measured at exactly the container's current width, with its height
			// capped at the container's height, before preparing.
			int width = View.MeasureSpec.makeMeasureSpec(asVideoAdViewInner.getWidth(), View.MeasureSpec.EXACTLY);
			int height = View.MeasureSpec.makeMeasureSpec(asVideoAdViewInner.getHeight(), View.MeasureSpec.AT_MOST);
			asVideoAdViewInner._asVideoView.measure(width, height);

			// Whether sound is on is decided once here by enableSound, and passed along with the
			// ad's volume ratio and aspect ratio.
			_asVideoAdViewWeakRef.get()._asVideoView.prepare(contentURL, enableSound(_vastAd), _vastAd.volumeRatio, _vastAd.videoAd.getAspectRatio());

			//フルスクリーン時は準備完了までのタイムアウトを設定
			if (_isModeFullScreen == true)
			{
				// The posted Runnable is never cancelled; instead start() or terminate() clear
				// this flag, so a late timeout() does nothing.
				_isTimeoutEnabled = true;
				Handler hdrTimeout = new Handler();
				hdrTimeout.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						timeout();
					}
				}, TIMEOUT_MSEC);
			}
		}
	}

	private boolean _isTimeoutEnabled;

	//何秒待ってもプレイヤーの準備ができない場合にタイムアウト
	private void timeout()
	{
		if (_isTimeoutEnabled)
		{
			terminate();
			// Fail-start is sent before close.
			ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_FAIL_START", _vastAd);
			ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_CLOSE", _vastAd);
		}

	}

	private void start(MediaPlayer mp)
	{
		_isTimeoutEnabled = false;

		_asVideoAdViewWeakRef.get().replaceImageViewInvisible();

		initializeEventLauncher(_activity.getApplicationContext());

		mp.start();
		startTimeEventWatcher();

		// _isInitialStart is true only after construction or reset(), so an auto-repeat replay
		// does not send EVENT_TYPE_ON_START again.
		if (_isInitialStart)
		{
			_isInitialStart = false;
			ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_START", _vastAd);
		}
	}

	/**
	 * 再生状態をすべて停止
	 */
	public void terminate()
	{
		// Can be called repeatedly: stopTimerEvent does nothing once _timer is null, and the view
		// is stopped only if it is still reachable.
		_isTimeoutEnabled = false;

		stopTimerEvent();

		_asVideoAdViewWeakRef.executeIfNotNull(new Callback<ASVideoAdView03Inner>()
		{
			@Override
			public void completionBlock(ASVideoAdView03Inner object)
			{
				super.completionBlock(object);
				object._asVideoView.stop();
			}
		});
	}


	/**
	 * protected な実装部分
	 */
	protected void stopTimerEvent()
	{
		if (_timer != null)
		{
			_timer.cancel();
			_timer.purge();
			// Nulling the timer after cancel and purge lets later calls skip this block.
			_timer = null;
		}
	}

	/**
	 * These four playback flags are cleared together by onResetState.
	 */
	protected boolean                            _isMovieStarted;                //Initial Status
	protected boolean                            _isMovieThirdQuartile;          //４分の３地点通過フラグ
	protected boolean                            _isMovieMidpoint;               //中間地点通過フラグ
	protected boolean                            _isMovieFirstQuartile;          //４分の１地点通過フラグ
	protected Timer _timer;
	protected boolean                            _isModeFullScreen;              //フルスクリーンで再生中か
	protected WeakReferenceImpl<ASVideoAdView03Inner> _asVideoAdViewWeakRef;          //対象Viewの参照
	protected Activity _activity;                 //アクティビティ
	protected boolean                            _isAutoRepeat;                  //true:repeat
	protected boolean                            _isInitialStart = true;         //true:repeat実行時、リピートプレイかどうか判別する為のフラグが必要
	protected BroadcastReceiverImpl _homeButtonReceiver;


	/**
	 * 公開メソッド
	 */

	/**
	 * フルスクリーン再生時の動画再生完了時の処理
	 */
	public void onPlayCompletion()
	{
		//フルスクリーンの場合、Landing Pageを自動で表示
		if (_isModeFullScreen == true)
		{
			// 遷移種別を自動に設定する
			_vastAd.setLandingPageTransitionType("auto");

			// launchLandingPageActivity also finishes _activity, so the player activity closes
			// once the landing page is requested.
			launchLandingPageActivity(); //自動的にランディングページを表示するためにここで初期化&スタートさせる
		}
	}

	//LandingPageActivityに遷移
	protected void launchLandingPageActivity()
	{
		ASVideoAdSDK.showLandingPageActivity(_vastAd.videoAdID, _activity);
		_activity.finish();
	}

	/**
	 * 現在の再生位置のミリ秒を返す
	 */

	protected int getCurrentPositionMilliSec()
	{
		ASVideoAdView03Inner asVideoAdView = _asVideoAdViewWeakRef.get();
		if (asVideoAdView == null)
		{
			// Returns 0 once the view is no longer reachable.
			return 0;
		}
		else
		{
			return asVideoAdView._asVideoView.getCurrentPosition();
		}
	}


	protected boolean isTransitionModeBanner2FullScreen(ASVASTAd destinationAd)
	{
		// For example, banner mode with a non-null destination ad gives true, and full-screen mode
		// always gives false.
		return _isModeFullScreen == false && destinationAd != null;
	}

	protected boolean isTransitionModeBanner2LP()
	{
		return _vastAd.getLandingPageURLString() != null;
	}


	/**
	 * 音声ONの設定を行う
	 */
	public boolean enableSound(ASVASTAd vastAd)
	{
		boolean result = true;

		AudioManager audioManager = AudioUtil.getAudioManager(_activity.getApplicationContext());
		boolean musicActive = audioManager.isMusicActive();

		// "ON" always enables sound; "default" enables it only when other music is already
		// playing; any other value, including null, disables it.
		if ("ON".equals(vastAd.soundSetting))
		{
			result = true;
		}
		else if ("default".equals(vastAd.soundSetting) && musicActive)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}


	/**
	 * システムからの通知を受け取り、すべて停止
	 */
	//HOMEボタンの受信
	protected void onEnterBackground()
	{
		pause();
	}

	protected abstract void startTimeEventWatcher();


	///////////////////////////////////////////////////////////////////////////////
	// 再生状態
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * 再生状態の初期化
	 */
	protected void onResetState()
	{
		_isMovieThirdQuartile = false;
		_isMovieMidpoint = false;
		_isMovieFirstQuartile = false;
		_isMovieStarted = false;
	}

	/**
	 * 再生画面の向きを変更
	 *
	 * @param vastAd
	 */
	protected void changeOrientation(ASVASTAd vastAd)
	{
		// Orientation applies only to full-screen ads; an unmatched orientation value falls back
		// to SCREEN_ORIENTATION_SENSOR.
		if ("full".equals(vastAd.playType))
		{
			if (vastAd.orientation.equals("portrait"))
			{
				_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (vastAd.orientation.equals("portraitUpsideDown"))
			{
				_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
			else if (vastAd.orientation.equals("landscapeRight"))
			{
				_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if (vastAd.orientation.equals("landscapeLeft"))
			{
				_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			else
			{
				_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}

	protected void replaceImageViewVisibleIfNeeded()
	{
		// The trigger image is restored only in banner mode; in full-screen mode this does
		// nothing.
		if (_isModeFullScreen == false)
		{
			_asVideoAdViewWeakRef.executeIfNotNull(new Callback<ASVideoAdView03Inner>()
			{
				@Override
				public void completionBlock(ASVideoAdView03Inner object)
				{
					super.completionBlock(object);
					object.replaceImageViewVisible(_vastAd.getTriggerDrawable());
				}
			});
		}
	}

	protected abstract void sendNotification_pauseAllVideo();

	protected abstract void initializeEventLauncher(Context applicationContext);

	protected abstract void sendTrackingEventOnlyOnce(String trackingParameter, int positionMilliSec);

	protected abstract void onPlayComplete(MediaPlayer mp);


}
