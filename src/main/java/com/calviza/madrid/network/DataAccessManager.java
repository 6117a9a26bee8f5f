package com.calviza.madrid.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.calviza.madrid.R;

/**
 * This class is responsible  for Accessing data from shared preferences and store data to it
 */
public class DataAccessManager {

	public static final String SP_USERID = "userId";
	public static final String SP_USERNAME="username";
	public static final String SP_PASSWORD="password";
	
	public static final String SP_LANGUAGE="language";
	public static String getSPValueByKey(Context context, String key){
		//	Sting to store shared preference's fields into
		String res ="";
		
		//	get the shared preference object
		SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), 0);
		
		if(sp!= null ){	// if shared preference not null
			res = sp.getString(key, "");	//get the field's value from shared preference
		}
		return res;
	}
	
	public static void setSPValueByKey(Context context,String key,String value){
		//	get the shared preference object
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), 0);
		
		
		//	editor of shared preference 
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);								//	add new field to shared preference
		editor.commit();											//	submit the updated shared preference
	}
	

	public static boolean saveArray(String[] array, String arrayName, Context context) {
	      SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), 0);
	      SharedPreferences.Editor editor = prefs.edit();
	      editor.putInt(arrayName + "_size", array.length);
	      for(int i=0;i<array.length;i++)
	      editor.putString(arrayName + "_" + i, array[i]);
	      return editor.commit();
	      
	      
	      
	   }
	  
	  public static String[] loadArray(String arrayName, Context context) {
	      SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), 0);
	      int size = prefs.getInt(arrayName + "_size", 0);
	      String array[] = new String[size];
	      for(int i=0;i<size;i++)
	      array[i] = prefs.getString(arrayName + "_" + i, null);
	      return array;
	 }
	
	// saves the current user id in shared preferences
	public static void saveCurrentUserId(Context context, String userId) {
		setSPValueByKey(context, SP_USERID, userId);
	}
	
	// gets the current user id from shared preferances
	public static String getUserId(Context context) {
		return getSPValueByKey(context, SP_USERID);
	}
	
	// saves the current user email in shared preferences
	public static void saveCurrentUserEmail(Context context, String email) {
		setSPValueByKey(context, SP_USERNAME, email);
	}
	
	// gets the current user email from shared preferances
	public static String getUserEmail(Context context) {
		return getSPValueByKey(context, SP_USERNAME);
	}
	
	// saves the current user password in shared preferences
		public static void saveCurrentUserPassword(Context context, String password) {
			setSPValueByKey(context, SP_PASSWORD, password);
		}
		
		// gets the current user password from shared preferances
		public static String getUserPassword(Context context) {
			return getSPValueByKey(context, SP_PASSWORD);
		}
		
		
}
