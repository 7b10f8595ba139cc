/*
 * Exercises the player end to end under Robolectric. Ads are registered against a local server
 * through HostExample, shown full screen or as banners, and timed by advancing the main looper
 * clock, with short sleeps so the watcher's Timer thread can post its ticks. Assertions read the
 * listener events, the media player shadows, the requested tracking paths and the started intents.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;
import com.beldavan.HostExample;
import jp.co.cyberagent.adtechstudio.libs.audio.AudioUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.*;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest
{
	AdServer server;
	/**
	 * Filled as "ad-id event" by the listener of every registered ad.
	 */
	final List<String> events = new ArrayList<>();
	/**
	 * Holds every created player's shadow in creation order, so index 1 is the second player made.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		server = new AdServer();
		// The ad map, the listeners and the reward flag are static, so each test empties or resets
		// them first.
		ASVASTAd.getAdMap().clear();
		ASEventDelegateManager.getListeners().clear();
		ASFullScreenPlayerActivity.dontSendRewardConversionEvent = false;
		// A -1 preparation delay means this URL never finishes preparing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/stalled.mp4")), new ShadowMediaPlayer.MediaInfo(15000, -1));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown()
	{
		// Home pauses every player, so no timer outlives the test.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// Delivers the broadcast before the server stops.
		idle(0);
		server.stop();
	}

	ASVASTAd ad(String id, String playType)
	{
		return HostExample.registerAd(server, id, playType, HostExample.listener(events::add));
	}

	ActivityController<ASFullScreenPlayerActivity> full(String id)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASFullScreenPlayerActivity.class).putExtra("INTENT_KEY_VideoAdId", id);
		ActivityController<ASFullScreenPlayerActivity> controller = Robolectric.buildActivity(ASFullScreenPlayerActivity.class, intent).setup();
		// 200 ms passes the 100 ms preparation delay, so playback has started by the time this
		// returns.
		idle(200);
		return controller;
	}

	static ASVideoAdView03Inner view(Activity activity)
	{
		// Relies on the player view being the first child of the content view's first child.
		return (ASVideoAdView03Inner) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	ASVideoAdView banner(Activity host, ASVASTAd vastAd)
	{
		ASVideoAdView view = new ASVideoAdView(host);
		view.setVideoAd(vastAd.videoAd, host);
		view.play();
		// Waits the same 200 ms as full does.
		idle(200);
		return view;
	}

	static void idle(long milliSec)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliSec));
	}

	// Lets the watcher's timer tick on its own thread, then runs the tick on the main thread.
	static void tick() throws InterruptedException
	{
		// 300 ms covers several 100 ms periods; idle(0) then runs the ticks that were posted.
		Thread.sleep(300);
		idle(0);
	}

	void assertEvents(String... expected)
	{
		assertEquals(Arrays.asList(expected), events);
	}

	@Test
	public void fullScreenAdPlaysWithItsVolumeAndOrientation()
	{
		ad("ad-1", "full");
		Activity activity = full("ad-1").get();

		assertEvents("ad-1 onStart");
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// With sound ON, the player uses the ad's volumeRatio of 0.5.
		assertEquals(0.5f, players.get(0).getLeftVolume(), 0);
		// landscapeRight maps to SCREEN_ORIENTATION_LANDSCAPE.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void soundAndOrientationFollowTheAdsSettings()
	{
		ASVASTAd vastAd = ad("ad-1", "full");
		Activity activity = full("ad-1").get();
		ASVideoController controller = view(activity)._videoController;

		vastAd.soundSetting = "default";
		// With "default", sound follows whether other music is active.
		assertEquals(false, controller.enableSound(vastAd));
		shadowOf(AudioUtil.getAudioManager(activity)).setIsMusicActive(true);
		assertEquals(true, controller.enableSound(vastAd));

		vastAd.orientation = "portraitUpsideDown";
		controller.changeOrientation(vastAd);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
		vastAd.orientation = "sideways";
		// An orientation name that matches nothing falls back to the sensor.
		controller.changeOrientation(vastAd);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
	}

	@Test
	public void bannerAdOpenedFullScreenFailsToStart()
	{
		// A banner ad cannot start in the full-screen player, so it fails and the activity
		// finishes.
		ad("ad-1", "banner");
		Activity activity = full("ad-1").get();

		assertEvents("ad-1 onFailStart");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closeButtonClosesTheAd()
	{
		ad("ad-1", "full");
		Activity activity = full("ad-1").get();
		view(activity)._btnBatsu.performClick();

		assertEvents("ad-1 onStart", "ad-1 onClose");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextButtonOpensTheLandingPage()
	{
		ad("ad-1", "full");
		Activity activity = full("ad-1").get();
		view(activity)._btnNext.performClick();

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/ad-1", opened.getDataString());
		// The next button reports a click, opens the landing page and finishes the activity.
		assertEvents("ad-1 onStart", "ad-1 onClick");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playingToTheEndOpensTheLandingPage() throws Exception
	{
		ad("ad-1", "full");
		Activity activity = full("ad-1").get();
		// Gives the 15000 ms video enough clock to complete, which sends /complete and onStop and
		// opens the landing page.
		idle(15000);

		assertEvents("ad-1 onStart", "ad-1 onStop");
		assertTrue(server.requests(2).contains("/complete"));
		assertEquals("https://example.com/ad-1", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void remainingSecondsCountDown() throws Exception
	{
		ad("ad-1", "full");
		Activity activity = full("ad-1").get();
		idle(3100);
		tick();

		assertEquals("11", view(activity)._lblRemainSec.getText().toString());
		// Called directly to check the value at the very end.
		view(activity)._videoController.onRemainTimeUpdate(15000, 15000);
		assertEquals("0", view(activity)._lblRemainSec.getText().toString());
	}

	@Test
	public void conversionPointSendsTheRewardOncePerAd() throws Exception
	{
		ASVASTAd vastAd = ad("ad-1", "full");
		ASFullScreenPlayerActivity activity = full("ad-1").get();
		idle(3000);
		// The tick at or past 3000 ms fires the watcher's conversion; the direct call below fires
		// a second onConversion event.
		tick();
		activity.onConversion(vastAd.videoAd);

		assertEvents("ad-1 onStart", "ad-1 onConversion", "ad-1 onConversion");
		// With the flag set, ad-2's conversion sends no reward.
		ASFullScreenPlayerActivity.dontSendRewardConversionEvent = true;
		activity.onConversion(ad("ad-2", "full").videoAd);
		Thread.sleep(300);
		// Only one /reward reached the server, despite two ad-1 conversions.
		assertEquals(Arrays.asList("/start", "/reward"), server.requests(2));
	}

	@Test
	public void trackingIsRequestedOncePerAdAndARepeatStartsOnce() throws Exception
	{
		ASVASTAd vastAd = ad("ad-1", "full");
		vastAd.isAutoRepeat = true;
		// With no extension, there are no conversion or reward requests.
		vastAd.vastExtension = null;
		Activity activity = full("ad-1").get();
		tick();
		for (int quarter = 0; quarter < 3; quarter++)
		{
			// Each 3750 ms step reaches the next quartile of the 15000 ms video.
			idle(3750);
			tick();
		}
		// Passes the end, which sends /complete and starts the repeat.
		idle(4000);
		tick();

		Thread.sleep(300);
		// The repeat's second player sends no second /start, since sentEvents already holds it.
		assertEquals(Arrays.asList("/start", "/firstQuartile", "/midpoint", "/thirdQuartile", "/complete"), server.requests(6));
		assertEvents("ad-1 onStart");
		// The repeat plays on a second player, and the activity stays open.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		assertEquals(false, activity.isFinishing());
	}

	@Test
	public void homeAndPauseStopPlayback()
	{
		ASVideoAdView view = banner(Robolectric.setupActivity(Activity.class), ad("ad-1", "banner"));
		// This broadcast pauses the playing banner.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		idle(0);
		assertEvents("ad-1 onStart", "ad-1 onStop");
		// A paused banner shows the trigger image over its video.
		assertEquals(View.VISIBLE, view._imgTrigger.getVisibility());
		assertEquals(32, view._imgTrigger.getDrawable().getIntrinsicWidth());

		ad("ad-2", "full");
		// Pausing the full-screen activity stops its player.
		full("ad-2").pause();
		assertEquals(Arrays.asList("ad-2 onStart", "ad-2 onStop"), events.subList(2, 4));
		assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(1).getState());
	}

	@Test
	public void playerErrorAndPreparationTimeoutFailTheStart()
	{
		ad("ad-1", "full");
		Activity activity = full("ad-1").get();
		// An error from the first player fails the start after it has begun, and the activity
		// finishes.
		players.get(0).invokeErrorListener(1, 0);
		assertEvents("ad-1 onStart", "ad-1 onFailStart");
		assertTrue(activity.isFinishing());

		ad("ad-2", "full").videoURL = server.url("/stalled.mp4");
		full("ad-2");
		// Counting the 200 ms spent in full, 4900 ms pass without an event.
		idle(4700);
		assertEquals(2, events.size());
		// At 5000 ms the unprepared start fails, and the ad closes.
		idle(100);
		assertEquals(Arrays.asList("ad-2 onFailStart", "ad-2 onClose"), events.subList(2, 4));
	}

	@Test
	public void bannerTapOpensTheLandingPageOrTheDestinationFullScreen()
	{
		Activity host = Robolectric.setupActivity(Activity.class);
		ASVideoAdView view = banner(host, ad("ad-1", "banner"));
		// Close and next are hidden outside full screen.
		assertEquals(View.GONE, view._btnBatsu.getVisibility());
		// The tap opens the landing page, reporting a click and then onStop.
		view._asVideoView.performClick();
		assertEquals("https://example.com/ad-1", shadowOf(host).getNextStartedActivity().getDataString());
		assertEvents("ad-1 onStart", "ad-1 onClick", "ad-1 onStop");

		ASVASTAd noLandingPage = ad("ad-2", "banner");
		noLandingPage.landingPageURL = null;
		// Without a landing page, the tap opens the destination ad full screen.
		noLandingPage.vastDestination = ad("ad-3", "full");
		banner(host, noLandingPage)._asVideoView.performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(ASFullScreenPlayerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("ad-3", opened.getStringExtra("INTENT_KEY_VideoAdId"));
	}

	@Test
	public void startingOneBannerPausesTheOtherAndANewAdStartsOnce()
	{
		Activity host = Robolectric.setupActivity(Activity.class);
		ASVideoAdView first = banner(host, ad("ad-1", "banner"));
		banner(host, ad("ad-2", "banner"));
		// Starting ad-2 stops the playing ad-1, but not ad-2 itself.
		assertEvents("ad-1 onStart", "ad-2 onStart", "ad-1 onStop");

		// Reusing the view resets its controller for ad-3, and starting ad-3 pauses ad-2.
		first.setVideoAd(ad("ad-3", "banner").videoAd, host);
		first.play();
		idle(200);
		assertEquals(Arrays.asList("ad-3 onStart", "ad-2 onStop"), events.subList(3, 5));
	}
}
