package jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;

/**
 * Shows the video of its media player, keeping the video's aspect ratio.
 */
public class ASVideoView extends SurfaceView implements SurfaceHolder.Callback
{
	private CustomMediaPlayer _mediaPlayer;
	private SurfaceHolder _surfaceHolder;   // set while the surface exists
	private float _aspectRatio;

	public ASVideoView(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * Releases the player set before and shows the new one.
	 */
	public void setMediaPlayer(CustomMediaPlayer mediaPlayer)
	{
		if (_mediaPlayer != null)
		{
			_mediaPlayer.release();
		}
		_mediaPlayer = mediaPlayer;
		_mediaPlayer.setDisplay(_surfaceHolder);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
	{
		_mediaPlayer.setOnErrorListener(listener);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
	{
		_mediaPlayer.setOnPreparedListener(listener);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
	{
		_mediaPlayer.setOnCompletionListener(listener);
	}

	/**
	 * Starts preparing the video asynchronously, at volumeRatio with sound and muted without.
	 */
	public void prepare(String url, boolean sound, float volumeRatio, float aspectRatio)
	{
		_aspectRatio = aspectRatio;
		requestLayout();
		try
		{
			_mediaPlayer.setDataSource(url);
		}
		catch (IOException e)
		{
			DLOG.d("setDataSource failed: " + e);
			return;
		}
		float volume = sound ? volumeRatio : 0;
		_mediaPlayer.setVolume(volume, volume);
		_mediaPlayer.prepareAsync();
	}

	public void stop()
	{
		try
		{
			if (_mediaPlayer != null)
			{
				_mediaPlayer.stop();
			}
		}
		catch (IllegalStateException e)
		{
			// Not started or already in error: there is nothing to stop.
			DLOG.d("stop ignored: " + e);
		}
	}

	public int getCurrentPosition()
	{
		return _mediaPlayer.getCurrentPosition();
	}

	public int getDuration()
	{
		return _mediaPlayer.getDuration();
	}

	/**
	 * Fits the video's aspect ratio into the given size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (_aspectRatio > 0)
		{
			if (width / _aspectRatio <= height)
			{
				height = (int) (width / _aspectRatio);
			}
			else
			{
				width = (int) (height * _aspectRatio);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		_surfaceHolder = holder;
		if (_mediaPlayer != null)
		{
			_mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		_surfaceHolder = null;
		if (_mediaPlayer != null)
		{
			_mediaPlayer.setDisplay(null);
		}
	}
}
