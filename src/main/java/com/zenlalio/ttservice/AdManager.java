/*
 * Packs an ad's tracking info and event into JSON and posts it with TTService.postReport on a new
 * thread named AdReport.
 */
package com.zenlalio.ttservice;

import android.content.Context;

import com.zenlalio.log.Logger;

import org.json.JSONObject;

/** Ad-tracking events, sent through the content server's report channel. */
public class AdManager {

	public static void reportEvent(Context context, String adTrackInfo, String event) {
		// The thread holds the application context rather than the caller's, so it does not keep
		// the caller's Context alive.
		final Context appContext = context.getApplicationContext();
		final JSONObject report = new JSONObject();
		try {
			report.put("adTrackInfo", adTrackInfo);
			report.put("event", event);
		} catch (Exception e) {
			Logger.logException("AdManager", e);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				TTService.postReport(appContext, TTService.REPORT_AD_EVENT, report.toString());
			}
		}, "AdReport").start();
	}
}
