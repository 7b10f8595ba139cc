package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

/**
 * Taps on the player view.
 */
public interface IVideoAdViewDelegate
{
	void onClickBatsuButton();

	void onClickNextButton();

	void onClickSoundButton();

	void onClickVideo();
}
