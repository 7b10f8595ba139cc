/*
 * Looks up the platform AudioManager from any Context by casting the system service.
 */
package jp.co.cyberagent.adtechstudio.libs.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil
{
	public static AudioManager getAudioManager(Context context)
	{
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
