/*
 * Full-screen Activity that plays one video ad and relays the player's callbacks to that ad's
 * registered listener. onCreate builds a full-screen FrameLayout and adds a video view for the ad
 * whose id arrives in the Intent's "INTENT_KEY_VideoAdId" extra. onResume either reports a start
 * failure and finishes when the ad's playType is not "full", or registers this activity as the
 * ad's delegate and starts playback through ThreadUtil.RunOnMainThread. onPause pauses the view
 * and onDestroy clears it. The static visible flag is true from onCreate until onDestroy, and
 * dontSendRewardConversionEvent gates reward conversions for every instance.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASEventDelegateManager;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASVideoAdView03Inner;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTExtension;

public class ASFullScreenPlayerActivity extends Activity implements ISDKPlayerEventDelegate
{
	//フルスクリーン表示中かを表す
	public static boolean visible = false;
	// trueの場合、コンバージョンイベント受信時にリワードのコンバージョンを送信しない
	public static boolean dontSendRewardConversionEvent = false;

	private ASVideoAdView03Inner 		_asVideoAdView;
	private FrameLayout					_frameLayout;
	private ASVASTAd            		_vastAd;

	/**
	 * Filled from ASEventDelegateManager by the ad's videoAdID on the first resume; each callback
	 * below forwards to it only when it is non-null.
	 */
	protected ISDKPlayerEventDelegate 		_mediaDelegate;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set before any view work and cleared only in onDestroy, so it stays true while the
		// activity is paused.
		ASFullScreenPlayerActivity.visible = true;

		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView below, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//Activityの表示内容 & フルスクリーンAPI追加処理
		_frameLayout = new FrameLayout(this);
		_frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		setContentView(_frameLayout);

		this.addVideoView(_frameLayout);
	}

	/**
	 * ベースとなるvastAdのplayTypeが"full"でない場合はこのActivityの表示は不要なのでfinishするようにしておく
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// A non-"full" ad is reported with EVENT_TYPE_ON_FAIL_START and the activity closes
		// without playing.
		if (!_vastAd.playType.equals("full"))
		{
			Log.i("ASVideoAdSDK", "ASFullScreenPlayerActivity onResume 1");
			ASEventDelegateManager.notifyEventAll("EVENT_TYPE_ON_FAIL_START", _vastAd);
			Log.i("ASVideoAdSDK", "ASFullScreenPlayerActivity onResume 2");
			finish();
			Log.i("ASVideoAdSDK", "ASFullScreenPlayerActivity onResume 3");
		}
		else
		{
			ThreadUtil.RunOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The listener is captured only once, so later resumes keep the first one
					// found.
					if (_mediaDelegate == null)
					{
						_mediaDelegate = ASEventDelegateManager.getListeners().get(_vastAd.videoAdID);
					}

					// Runs on every resume, so play() is called again after each pause in onPause.
					ASVideoAdSDK.addDelegate(_vastAd.videoAdID, ASFullScreenPlayerActivity.this);
					_asVideoAdView.setVideoAd(_vastAd.videoAd,ASFullScreenPlayerActivity.this);
					_asVideoAdView.play();

					// The Runnable removes itself through ThreadUtil once it has run.
					ThreadUtil.removeRunnable(this);
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	private void addVideoView(FrameLayout baseLayout)
	{
		// onResume reads playType from this ad, so the map must hold an entry for the id in the
		// Intent.
		String videoAdId = getIntent().getStringExtra("INTENT_KEY_VideoAdId");
		_vastAd = ASVASTAd.getAdMap().get(videoAdId);

		// 動画再生用Viewを作成して画面全体にAddViewする
		_asVideoAdView = new ASVideoAdView(getApplicationContext());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		_asVideoAdView.setLayoutParams(layoutParams);
		_asVideoAdView.setBackgroundColor(Color.BLACK);

		baseLayout.addView(_asVideoAdView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		DLOG.d("ログ フルスクリーン onPause()");
		// Paired with the play() issued in onResume.
		_asVideoAdView.pause();
	}

	@Override
	protected void onDestroy()
	{
		Log.i("AsVideoAdSDK", "ASFullScreenPlayerActivity onDestroy");

		super.onDestroy();

		ASFullScreenPlayerActivity.visible = false;

		DLOG.d("ログ フルスクリーン onDestroy()");

		// Drops this activity's views and its references to the video view and ad.
		_frameLayout.removeAllViews();

		_asVideoAdView = null;
		_vastAd = null;
	}

	/////////////////////////////////
	//ISDKPlayerEventDelegate
	/////////////////////////////////

	@Override
	public void onStart(ASVideoAd videoAd)
	{
		if (_mediaDelegate != null)
		{
			_mediaDelegate.onStart(videoAd);
		}
	}

	@Override
	public void onStop(ASVideoAd videoAd)
	{
		if (_mediaDelegate != null)
		{
			Log.i("ASVideoADSdk", "onStop");
			_mediaDelegate.onStop(videoAd);
		}
	}

	@Override
	public void onFailStart(ASVideoAd videoAd)
	{
		// Finishes before telling the listener, so a start failure closes the player whether or
		// not a listener is set.
		finish();

		if (_mediaDelegate != null)
		{
			_mediaDelegate.onFailStart(videoAd);
		}
	}

	@Override
	public void onClick(ASVideoAd videoAd)
	{
		if (_mediaDelegate != null)
		{
			_mediaDelegate.onClick(videoAd);
		}
	}

	@Override
	public void onClose(ASVideoAd videoAd)
	{
		if (_mediaDelegate != null)
		{
			_mediaDelegate.onClose(videoAd);
		}
	}

	@Override
	public void onConversion(ASVideoAd videoAd)
	{
		// The reward conversion is handled before the listener is told, and whether or not a
		// listener exists.
		sendRewardConversionEventIfNeeded(videoAd, dontSendRewardConversionEvent);
		if (_mediaDelegate != null)
		{
			_mediaDelegate.onConversion(videoAd);
		}
	}

	/**
	 * リワード広告のCVイベントを送信する条件を満たしている場合は送信する
	 * @param videoAd
	 * @param dontSendEvent trueの場合CVは送信しない
	 */
	private static void sendRewardConversionEventIfNeeded(ASVideoAd videoAd, boolean dontSendEvent)
	{
		if (!dontSendEvent)
		{
			ASVASTAd vastAd = ASVASTAd.getVASTAd(videoAd);
			// Looks up the VAST ad for this video ad and passes its cvpointMilliSec, cast to int,
			// to sendRewardEventOnlyOnce.
			ASVASTExtension.sendRewardEventOnlyOnce(vastAd, (int) vastAd.vastExtension.cvpointMilliSec);
		}
	}

}
