// Stand-in for Firebase's FirebaseInstanceId: this install's push token, a random UUID kept in the app's SharedPreferences.
package com.google.firebase.iid;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseInstanceId
{
	private static final String PREFS = "push_standin";
	private static final String KEY_TOKEN = "token";

	private static FirebaseInstanceId _instance;

	public static synchronized FirebaseInstanceId getInstance() {
		if (_instance == null) {
			_instance = new FirebaseInstanceId();
		}
		return _instance;
	}

	/**
	 * Made on the first call of this install and kept; null when no application is running yet.
	 */
	public synchronized String getToken() {
		Context context = currentApplication();
		if (context == null) {
			return null;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	/** getInstance() takes no Context, so the running Application is asked of the framework. */
	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
