/*
 * Turns an interstitial into a link: loading keeps the first parameter as a URL, and showing opens
 * it with a view intent on the current Unity activity, then reports show and close at once.
 */
package com.beldavan.ad;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class CrossFieldInterstitial extends AdInterstitialBase {
    protected  String url = "";

    @Override
    protected void  loadCustom() {

        Log.i("CrossFieldInterstitial.loadCustom", "CrossFieldInterstitial.loadCustom");
        // Cleared first so that a failed load leaves nothing for showCustom to open.
        url = null;

        String tempParams [] = getParamsToArray();
        // The load fails unless there is a non-empty first parameter and a live activity.
        if(tempParams!=null && tempParams.length > 0 && tempParams[0].length()>0 && UnityPlayer.currentActivity != null) {

            url = tempParams[0];

            onLoadSuccess();
        }
        else {
            onLoadFailure();
        }
    }

    @Override
    protected void showCustom() {
        Log.i("CrossFieldInterstitial.showCustom", "CrossFieldInterstitial.showCustom");

        if(UnityPlayer.currentActivity != null && url!=null && url.length()>0) {


            // Any exception from parsing or startActivity, such as no app handling the URI,
            // becomes a show failure.
            try {
                Uri uri = Uri.parse(url);
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                UnityPlayer.currentActivity.startActivity(launchIntent);

                onShowSuccess();

                // Close is signalled right after the launch, without waiting for the user to come
                // back.
                onCloseStart();
                onCloseSuccess();

            } catch (Exception e) {
                e.printStackTrace();
                onShowFailure();
            }
        }
        else {
            onShowFailure();
        }
    }


}
