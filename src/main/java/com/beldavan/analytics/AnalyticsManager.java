/*
 * Sends Google Analytics hits (screen views, events and purchases) from a Unity-hosted Android
 * app. Each public method gets a new Tracker from getTracker, which uses
 * UnityPlayer.currentActivity as its context, and then sends one hit. Every exception is caught
 * and logged under the method's name, so callers never see a failure.
 */
package com.beldavan.analytics;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.unity3d.player.UnityPlayer;

public class AnalyticsManager
{
	// getTracker
	private static Tracker getTracker(String trackingID)
	{
		Tracker t = null;

		if (UnityPlayer.currentActivity != null)
		{
			if(trackingID != null && trackingID.length() > 0)
			{
				try{
					GoogleAnalytics ga = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
					t = ga.newTracker(trackingID);

				}catch(Exception e){
				}
			}
		}

		return t;
	}

	//--------------------------------------------------------------------
	// 画面トラッキング
	//--------------------------------------------------------------------

	public static void sendScreenView(String trackingID, String label)
	{
		Tracker t = null;
		try
		{
			t = getTracker(trackingID);

			// If getTracker returned null, this call throws; the catch below logs it and no hit is
			// sent.
			t.setScreenName(label);
			t.setAppInstallerId("");
			t.send(new HitBuilders.AppViewBuilder().build());

		}catch(Exception e){
			Log.e("AnalyticsManager.sendScreenView", "AnalyticsManager.sendScreenView");
		}
	}

	//--------------------------------------------------------------------
	// イベントトラッキング
	//--------------------------------------------------------------------

	public static void sendEvent(String trackingID, String category, String action, String label)
	{

		Tracker t = null;
		try
		{
			t = getTracker(trackingID);

			t.send(new HitBuilders.EventBuilder()
					   .setCategory(category)
					   .setAction(action)
					   .setLabel(label)
					   .build());
		}catch(Exception e){
			Log.e("AnalyticsManager.sendEvent", "AnalyticsManager.sendEvent");
		}
	}

	//--------------------------------------------------------------------
	// 購入トラッキング
	//--------------------------------------------------------------------

	public static void measureTransaction(String trackingID, String sId, String name, double price, String transactionId)
	{
		Tracker t = null;
		try
		{
			// A product that was added to a shopping cart or purchased.
			Product product = new Product().setId(sId).setName(name).setPrice(price).setQuantity(1);

			ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
				.setTransactionId(transactionId)
				.setTransactionAffiliation("Android")
				.setTransactionRevenue(price);
			// The purchase is attached to a screen-view hit, and the screen name "transaction" is
			// set on the tracker just before sending.
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product)
																					   .setProductAction(productAction);

			t = getTracker(trackingID);

			t.setScreenName("transaction");
			t.send(builder.build());

		}catch(Exception e){
			Log.e("AnalyticsManager.measureTransaction", "AnalyticsManager.measureTransaction");
		}
	}

}
