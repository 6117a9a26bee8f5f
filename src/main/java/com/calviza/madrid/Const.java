/*
 * Gathers app-wide settings: server base addresses, endpoint path pieces, stored-preference keys,
 * process-wide flags, and a helper that broadcasts a text message for the UI to show.
 */
package com.calviza.madrid;

import android.content.Context;
import android.content.Intent;

public class Const {

	public static final Boolean IS_PAID_VERSION = false;

	public final static String BASE_URL = "http://api.guide-site.example:8080/tourist_rest/tourist/madrid/";
	public final static String BASE_URL_API = "http://api.guide-site.example:8080/tourist_rest/tourist/madrid/";

	static final String DISPLAY_MESSAGE_ACTION = "com.younique.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";

	// Transport
	public static final String METHOD_TRANSPORT_TAXI = "taxi/";
	public static final String METHOD_TRANSPORT_AIRPORT = "airport/";

	/**
	 * METHOD_CATALAN_PHRASES also serves as the method tag that CatalanPhrases compares, ignoring
	 * case, in its success callback.
	 */
	public static final String METHOD_INFOGRAPHICS = "infographics";
	public static final String METHOD_CONTACT_US = "notify/";
	public static final String METHOD_FILE = "file/";
	public static final String METHOD_LOCKED = "locked/";
	public static final String METHOD_CATALAN_PHRASES = "phrases";

	public static final String EMPTY_STRING = "";

	/**
	 * Keys for values that SplashScreenActivity reads and writes; the first-run key holds "RUNNED"
	 * once the splash has been shown.
	 */
	public static final String IS_FIRST_RUN = "IS_FIRST_RUN";
	public static final String START_PURCHASE = "START_PURCHASE";

	/**
	 * Broadcasts a message to be displayed by the UI.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed
	 */
	public static void displayMessage(Context context, String message) {
		// Receivers must listen for DISPLAY_MESSAGE_ACTION and read the text from the
		// EXTRA_MESSAGE extra; sendBroadcast does not wait for them.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	/**
	 * Mutable static flags shared by the whole process; each new process starts them at false
	 * again.
	 */
	public static boolean isFromPush = false;
	public static boolean isChange = false;
	public static boolean isFirstTime = false;
	public static boolean isUploaded = false;
	public static boolean isFriendOperation = false;

}
