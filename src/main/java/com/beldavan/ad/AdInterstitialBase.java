package com.beldavan.ad;

import com.unity3d.player.UnityPlayer;

/**
 * What Unity calls on an interstitial: load, then show. Each outcome is sent back to the game
 * object that loaded it, as a message named after the outcome.
 */
public abstract class AdInterstitialBase {
    protected String gameObjectName = "";
    protected String params = "";

    public void load(String gameObjectName, String params) {
        this.gameObjectName = gameObjectName;
        this.params = params;
        loadCustom();
    }

    public void show() {
        showCustom();
    }

    protected abstract void loadCustom();

    protected abstract void showCustom();

    // The comma-separated params, or null when there are none.
    protected String[] getParamsToArray() {
        return params == null ? null : params.split(",");
    }

    protected void onLoadSuccess() {
        sendMessage("onLoadSuccess");
    }

    protected void onLoadFailure() {
        sendMessage("onLoadFailure");
    }

    protected void onShowSuccess() {
        sendMessage("onShowSuccess");
    }

    protected void onShowFailure() {
        sendMessage("onShowFailure");
    }

    protected void onCloseStart() {
        sendMessage("onCloseStart");
    }

    protected void onCloseSuccess() {
        sendMessage("onCloseSuccess");
    }

    private void sendMessage(String methodName) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, "");
    }
}
