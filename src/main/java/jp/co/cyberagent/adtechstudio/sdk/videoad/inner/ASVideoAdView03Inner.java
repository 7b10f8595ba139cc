/*
 * Builds the player's view stack in code and forwards taps to a controller that is created from
 * the first ad set. Children stack in the order they are added: the video at the bottom, then the
 * trigger image, the remaining-seconds label and the two buttons on top. setVideoAd must run
 * before play, since play calls the controller directly.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase.ASVideoView;

/**
 * The player's views, built in code: the video, the remaining seconds, the trigger image and the
 * close and next buttons. Taps go to the controller.
 */
public class ASVideoAdView03Inner extends FrameLayout implements View.OnClickListener
{
	public ASVideoView _asVideoView;
	public TextView _lblRemainSec;
	protected ImageView _imgTrigger;
	protected Button _btnBatsu;
	protected Button _btnNext;
	/**
	 * Created lazily by setVideoAd and then kept, so one view reuses one controller across ads.
	 */
	protected ASVideoController _videoController;

	public ASVideoAdView03Inner(Context context)
	{
		super(context);

		_asVideoView = new ASVideoView(context);
		_asVideoView.setOnClickListener(this);
		// Centered, so the smaller aspect-fitted size ASVideoView measures leaves equal bars on
		// both sides.
		addView(_asVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		// Not clickable, so a tap on it reaches the video view below.
		_imgTrigger = new ImageView(context);
		_imgTrigger.setScaleType(ImageView.ScaleType.FIT_XY);
		_imgTrigger.setVisibility(View.INVISIBLE);
		addView(_imgTrigger, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		_lblRemainSec = new TextView(context);
		_lblRemainSec.setTextColor(Color.WHITE);
		// The black shadow keeps the white text readable over light video frames.
		_lblRemainSec.setShadowLayer(2, 1, 1, Color.BLACK);
		addView(_lblRemainSec, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		_btnBatsu = addButton(context, "Close", Gravity.TOP | Gravity.RIGHT);
		_btnNext = addButton(context, "Next", Gravity.BOTTOM | Gravity.RIGHT);
	}

	private Button addButton(Context context, String text, int gravity)
	{
		Button button = new Button(context);
		button.setText(text);
		// Both buttons share this view's listener; onClick tells them apart by identity.
		button.setOnClickListener(this);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return button;
	}

	/**
	 * The first ad creates the controller; a later one resets it.
	 */
	public void setVideoAd(ASVideoAd videoAd, Activity activity)
	{
		if (_videoController == null)
		{
			// The controller gets this view and the activity; setupUIPattern reaches the view
			// through a weak reference.
			_videoController = new ASVideoController(videoAd, this, activity);
		}
		else
		{
			_videoController.reset(videoAd);
		}
	}

	public void play()
	{
		_videoController.prepareToPlay();
	}

	public void pause()
	{
		// Before any ad is set there is no controller, and pausing does nothing.
		if (_videoController != null)
		{
			_videoController.pause();
		}
	}

	public void replaceImageViewVisible(Drawable drawable)
	{
		_imgTrigger.setImageDrawable(drawable);
		_imgTrigger.setVisibility(View.VISIBLE);
	}

	public void replaceImageViewInvisible()
	{
		_imgTrigger.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View view)
	{
		// Taps that arrive before the first setVideoAd are ignored.
		if (_videoController == null)
		{
			return;
		}

		if (view == _btnBatsu)
		{
			_videoController.onClickBatsuButton();
		}
		else if (view == _btnNext)
		{
			_videoController.onClickNextButton();
		}
		else
		{
			// Apart from the buttons, only the video view has this listener, so any other view
			// here is a video tap.
			_videoController.onClickVideo();
		}
	}
}
