/*
 * Checks the two Unity plug-ins through what they leave behind: the intents they start, the log
 * lines recorded under the UnityPlayer tag as object.method(), and the analytics hits logged under
 * the Tracker tag.
 */
package com.beldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldavan.ad.CrossFieldInterstitial;
import com.beldavan.analytics.AnalyticsManager;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    Activity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Activity.class);
        // The plug-ins find their activity here; tests set it to null to cover the
        // missing-activity case.
        UnityPlayer.currentActivity = host;
    }

    static List<String> logs(String tag) {
        // Returns the messages of one tag, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void crossFieldInterstitialOpensTheFirstParam() {
        CrossFieldInterstitial interstitial = new CrossFieldInterstitial();
        // Only the part before the first comma is opened.
        interstitial.load("Ads", "https://example.com/game,x");
        interstitial.show();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/game", opened.getDataString());
        // After the load, a successful show reports success and then both close steps.
        assertEquals(Arrays.asList("Ads.onLoadSuccess()", "Ads.onShowSuccess()", "Ads.onCloseStart()", "Ads.onCloseSuccess()"), logs("UnityPlayer"));
    }

    @Test
    public void crossFieldInterstitialFailsWithoutParamsOrActivity() {
        CrossFieldInterstitial interstitial = new CrossFieldInterstitial();
        // Empty params fail the load, and show then fails too.
        interstitial.load("Ads", "");
        interstitial.show();
        interstitial.load("Ads", "no-app-opens-this");
        // Makes starting an unresolvable intent throw, so this load succeeds but show fails.
        shadowOf(host.getApplication()).checkActivities(true);
        interstitial.show();
        UnityPlayer.currentActivity = null;
        // Without an activity, even a valid URL fails to load.
        interstitial.load("Ads", "https://example.com/game");

        assertEquals(Arrays.asList("Ads.onLoadFailure()", "Ads.onShowFailure()", "Ads.onLoadSuccess()", "Ads.onShowFailure()", "Ads.onLoadFailure()"), logs("UnityPlayer"));
        // None of the attempts started an activity.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void analyticsSendsOneHitACall() {
        AnalyticsManager.sendScreenView("UA-1-1", "title");
        AnalyticsManager.sendEvent("UA-1-1", "cat", "act", "lbl");
        AnalyticsManager.measureTransaction("UA-1-1", "sku", "coins", 120.0, "T1");

        List<String> hits = logs("Tracker");
        // Each call produces one Tracker log line.
        assertEquals(3, hits.size());
        assertTrue(hits.get(0), hits.get(0).contains("cd=title") && hits.get(0).contains("t=screenview") && hits.get(0).contains("tid=UA-1-1"));
        // Hit parameters appear in key order, as in ea, ec, el.
        assertTrue(hits.get(1), hits.get(1).contains("ea=act, ec=cat, el=lbl") && hits.get(1).contains("t=event"));
        // A transaction is logged as a one-item purchase with quantity 1, whose price and revenue
        // both equal the given amount.
        assertTrue(hits.get(2), hits.get(2).contains("pa=purchase, pr1id=sku, pr1nm=coins, pr1pr=120.0, pr1qt=1")
                && hits.get(2).contains("ti=T1, tid=UA-1-1, tr=120.0"));
    }

    @Test
    public void analyticsWithoutIdOrActivityLogsTheError() {
        AnalyticsManager.sendScreenView("", "title");
        AnalyticsManager.sendEvent(null, "cat", "act", "lbl");
        UnityPlayer.currentActivity = null;
        AnalyticsManager.measureTransaction("UA-1-1", "sku", "coins", 120.0, "T1");

        // An empty ID, a null ID and a null activity each log one error under a tag named after
        // the method, and send no hit.
        assertEquals(0, logs("Tracker").size());
        assertEquals(1, logs("AnalyticsManager.sendScreenView").size());
        assertEquals(1, logs("AnalyticsManager.sendEvent").size());
        assertEquals(1, logs("AnalyticsManager.measureTransaction").size());
    }
}
