/*
 * A MediaPlayer subclass that adds no behavior of its own.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase;

import android.media.MediaPlayer;

public class CustomMediaPlayer extends MediaPlayer
{
}
