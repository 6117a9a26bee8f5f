package com.calviza.madrid.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calviza.madrid.SmartApplication;

public class NetworkReachability {
	
	// Method for getting network connection information
	public static boolean isNetworkAvailable() {
		// Creating object for connectivity manager
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) SmartApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	    // Returning network information
	    return info != null && info.isConnected();
	}

}
