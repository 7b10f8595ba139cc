package jp.co.cyberagent.adtechstudio.libs.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;

public class HttpUtil
{
	/**
	 * Sends a GET request for the URL on a new thread; the response body is not read.
	 */
	public static void getAsync(final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					DLOG.d("GET " + url + " " + connection.getResponseCode());
					connection.disconnect();
				}
				catch (IOException e)
				{
					DLOG.d("GET " + url + " failed: " + e);
				}
			}
		}).start();
	}
}
