/*
 * Application subclass that holds process-wide services: static references to itself, an analytics
 * tracker built on first use and a Volley request queue built on first use. The static references
 * are set in onCreate, so getInstance and getContext return null before the application has been
 * created. Screens get the tracker through getDefaultTracker and send requests through
 * addToRequestQueue, which tags each request so cancelPendingRequests can drop requests as a
 * group.
 */
package com.calviza.madrid;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class SmartApplication extends Application {
	public String LOGFILENAME;

	public static final String TAG = SmartApplication.class.getSimpleName();

	public static SmartApplication REF_SMART_APPLICATION;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private String dbName;
	private int dbVersion;
	private String dbSql;
	private String appName;
	private Tracker mTracker;

	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mInstance = this;
		context = this;

		REF_SMART_APPLICATION = this;
		LOGFILENAME = getResources().getString(R.string.app_name) + ".sys";
		dbName = appName + ".db";
		dbVersion = 1;
		dbSql = appName + ".sql";

	}

	@Override
	public void onTerminate() {
		Log.e("asdf", "asdf");

		super.onTerminate();
	}

	private static final String PROPERTY_ID = "UA-XXXXXXXX-1";
	public static int GENERAL_TRACKER = 0;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
	}

	/**
	 * Synchronized so that concurrent first calls build only one tracker; a local dispatch period
	 * of 1800 seconds sends queued hits every 30 minutes.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setLocalDispatchPeriod(1800);
			mTracker = analytics.newTracker("UA-XXXXXXXX-2");
			// Provide unhandled exceptions reports
			mTracker.enableExceptionReporting(true);
			// Enable Remarketing, Demographics & Interests reports
			mTracker.enableAdvertisingIdCollection(true);
			// Enable automatic activity tracking for your app
			mTracker.enableAutoActivityTracking(true);
		}
		return mTracker;
	}

	private static SmartApplication mInstance;

	public static synchronized SmartApplication getInstance() {
		return mInstance;
	}

	/**
	 * Built on first use with the application context, so the queue outlives any single activity.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/**
	 * Does nothing if no request was ever queued, since the queue is only created on first use.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

}
