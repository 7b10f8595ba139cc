// Stand-in for the Unity engine's UnityPlayer, the host that loads these plug-ins: it holds the
// current activity and logs each message sent to Unity instead of delivering it to a game object.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObjectName, String methodName, String message) {
        Log.i("UnityPlayer", gameObjectName + "." + methodName + "(" + message + ")");
    }
}
