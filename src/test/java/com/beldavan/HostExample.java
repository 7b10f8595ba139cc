/*
 * Runs the game's side end to end under Robolectric. It registers one reward ad against a local ad
 * server, plays it in the full-screen player by advancing the looper clock while the watcher's
 * timer thread runs, then drives the interstitial and analytics plug-ins. Results are printed, not
 * asserted: the ad server's requests, the opened intents, and the UnityPlayer and Tracker log
 * lines.
 */
package com.beldavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beldavan.ad.CrossFieldInterstitial;
import com.beldavan.analytics.AnalyticsManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.Consumer;

import adserver.AdServer;
import jp.co.cyberagent.adtechstudio.sdk.videoad.*;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The hosts' part, as the game does it: a full-screen reward ad played to its end, then the two
 * Unity plug-ins. Started by the README's start command, it prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** Registers a 15 s, 16:9 ad whose URLs point at the ad server, and its listener. */
    public static ASVASTAd registerAd(AdServer server, String id, String playType, ISDKPlayerEventDelegate listener) {
        ASVASTAd ad = new ASVASTAd();
        ad.videoAdID = id;
        ad.playType = playType;
        // 16 by 9, so getAspectRatio returns about 1.78.
        ad.videoAd = new ASVideoAd(id, 16, 9);
        ad.soundSetting = "ON";
        ad.volumeRatio = 0.5f;
        ad.orientation = "landscapeRight";
        ad.videoURL = server.url("/video.mp4");
        ad.landingPageURL = "https://example.com/" + id;
        // These are the five names that the watcher and onTimeTrackingComplete send.
        for (String name : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            ad.trackingURLs.put(name, server.url("/" + name));
        }
        ad.vastExtension = new ASVASTExtension();
        // Conversion happens 3 s into the 15 s video.
        ad.vastExtension.cvpointMilliSec = 3000;
        ad.vastExtension.rewardURL = server.url("/reward");
        // Players and ASVideoAdSDK find the ad through this map by its ID.
        ASVASTAd.getAdMap().put(id, ad);
        ASVideoAdSDK.addDelegate(id, listener);
        // Tells Robolectric's media player shadow that this URL plays for 15000 ms and finishes
        // preparing 100 ms after prepareAsync.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.videoURL), new ShadowMediaPlayer.MediaInfo(15000, 100));
        return ad;
    }

    /** A listener that hands on "ad-id event" for each event. */
    public static ISDKPlayerEventDelegate listener(Consumer<String> events) {
        // A dynamic proxy implements all six listener methods with one handler. Each method takes
        // the ad as its only argument, so args[0] holds it, and method.getName() gives names such
        // as onStart.
        return (ISDKPlayerEventDelegate) Proxy.newProxyInstance(HostExample.class.getClassLoader(), new Class<?>[] {ISDKPlayerEventDelegate.class},
                (proxy, method, args) -> {
                    events.accept(((ASVideoAd) args[0]).videoAdID + " " + method.getName());
                    // Returning null suffices, since every listener method returns void.
                    return null;
                });
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        Activity game = Robolectric.setupActivity(Activity.class);
        // The plug-ins reach the host activity through this field.
        UnityPlayer.currentActivity = game;
        registerAd(server, "reward-1", "full", listener(event -> System.out.println("listener: " + event)));

        Intent intent = new Intent(game, ASFullScreenPlayerActivity.class).putExtra("INTENT_KEY_VideoAdId", "reward-1");
        // setup drives the activity through create, start and resume.
        Activity player = Robolectric.buildActivity(ASFullScreenPlayerActivity.class, intent).setup().get();
        // Plays the 15 s video, a second of video for each 100 ms of this machine's time.
        for (int second = 0; second < 16; second++) {
            // idleFor moves the looper clock ahead and runs the tasks that fall due; the sleep
            // gives the real-time Timer thread a chance to post its ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ad server got: " + server.requests(6));
        // By the end, the player has opened the landing page and is finishing.
        System.out.println("player opened: " + shadowOf(player).getNextStartedActivity().toUri(0) + ", finishing: " + player.isFinishing());

        CrossFieldInterstitial interstitial = new CrossFieldInterstitial();
        // The first comma-separated part is the URL that show opens.
        interstitial.load("CrossField", "https://example.com/game,unused");
        interstitial.show();
        System.out.println("game opened: " + shadowOf(game).getNextStartedActivity().toUri(0));
        AnalyticsManager.sendScreenView("UA-1-1", "title");
        AnalyticsManager.sendEvent("UA-1-1", "menu", "tap", "start");
        AnalyticsManager.measureTransaction("UA-1-1", "coins_120", "120 coins", 120.0, "T1");
        // Only the plug-ins' log tags are printed.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            if (log.tag.equals("UnityPlayer") || log.tag.equals("Tracker")) {
                System.out.println(log.tag + ": " + log.msg);
            }
        }
        server.stop();
    }
}
